/*
 * Lists the child entries held inside one SearchVO, and each row shows an entry's key, a
 * full-width colon and the entry's toString text. Tapping a row removes that entry from the
 * parent's list, tells the SearchVOChangeListener, then refreshes the list. Rows reuse their views
 * through a ViewHolder stored under a tag keyed by the row layout id.
 */
package com.dorroza.wenshuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.vo.SearchVO;

/**
 * 查询列表适配器
 */
public class SearchListAdapter extends BaseAdapter {
    /**
     * Caches a row's two text views so recycled rows skip findViewById.
     */
    public static class  ViewHolder {
        public TextView tvKey;
        public TextView tvValue;
    }

    private Context mContext;
    private SearchVO mSearchVO;
    private SearchVOChangeListener mListener;

    public SearchListAdapter(Context c, SearchVO svo, SearchVOChangeListener listener) {
        mContext = c;
        mSearchVO = svo;
        mListener = listener;
    }

    public SearchVO getSearchVO() {
        return mSearchVO;
    }

    public void setData(SearchVO svo) {
        mSearchVO = svo;
        notifyDataSetChanged();
    }

    /**
     * Acts only when remove actually finds the entry, so a null entry or a second tap on a stale
     * row changes nothing and fires no callback. The listener is told before the list redraws.
     */
    private void delSearchList(SearchVO svo) {
        if (svo != null && mSearchVO != null && mSearchVO.getList() != null
                && mSearchVO.getList().remove(svo)) {
            if (mListener != null) {
                mListener.onChange();
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mSearchVO != null && mSearchVO.getList() != null ? mSearchVO.getList().size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return (mSearchVO != null && mSearchVO.getList() != null && i >= 0 && i < mSearchVO.getList().size()) ?
                mSearchVO.getList().get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // With no list or an out-of-range position, the id is 0 instead of an exception.
        return (mSearchVO != null && mSearchVO.getList() != null && i >= 0 && i < mSearchVO.getList().size()) ?
                i : 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder vh;
        // The tag is keyed by the layout id, so a recycled view without that tag is not reused and
        // a fresh row is inflated.
        if (convertView != null && convertView.getTag(R.layout.listview_item_searchlist) != null) {
            vh = (ViewHolder) convertView.getTag(R.layout.listview_item_searchlist);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_searchlist, null);
            vh = buildHolder(convertView);
            convertView.setTag(R.layout.listview_item_searchlist, vh);
        }
        final SearchVO svo = (SearchVO)getItem(i);
        vh.tvKey.setText(svo.getKey() + " ：");
        vh.tvValue.setText(svo.toString());
        // A new listener is set on every bind, so a recycled view removes the entry it now shows,
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delSearchList(svo);
            }
        });
        return convertView;
    }

    private ViewHolder buildHolder(View convertView) {
        ViewHolder vh = new ViewHolder();
        vh.tvKey = (TextView)convertView.findViewById(R.id.li_searchlist_key_tv);
        vh.tvValue = (TextView)convertView.findViewById(R.id.li_searchlist_value_tv);
        return vh;
    }

    public interface SearchVOChangeListener {
        void onChange();
    }
}
