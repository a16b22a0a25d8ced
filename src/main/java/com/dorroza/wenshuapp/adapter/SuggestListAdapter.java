/*
 * Feeds a suggestion list whose rows are grouped under key headers. The full source list is kept
 * apart from the displayed list. setData swaps the source and runs SuggestFilter, whose
 * performFiltering builds the filtered list and whose publishResults makes it the displayed one.
 * Header rows are SuggestVO objects with only a key set, and getView tells them apart by their
 * empty value. Android's Filter works asynchronously, so the displayed list changes only when
 * results are published.
 */
package com.dorroza.wenshuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.util.L;
import com.dorroza.wenshuapp.vo.SuggestVO;

import java.util.ArrayList;
import java.util.List;

import net.dorroza.mobilelib.utils.StringUtil;

/**
 * 联想适配器
 */
public class SuggestListAdapter extends BaseAdapter implements Filterable {
    private Context mContext;
    /**
     * The list actually shown; it stays null until a filter result with at least one row is
     * published.
     */
    private List<SuggestVO> mData;
    /**
     * The unfiltered source list; only the filter reads it.
     */
    private List<SuggestVO> mAllData;
    private SuggestFilter mFilter;

    public SuggestListAdapter(Context context, List<SuggestVO> data) {
        mContext = context;
        mAllData = data;
    }

    public void setData(List<SuggestVO> data, String keyword) {
        mAllData = data;
        // The filter's results arrive later, so this refresh still shows the previous displayed
        // list.
        getFilter().filter(keyword);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int ret = 0;
        if (mData != null) {
            ret = mData.size();
        }
        L.d("SuggestListAdapter", "getCount:" + ret);
        return ret;
    }

    @Override
    public Object getItem(int position) {
        return (mData != null && position >= 0 && position < mData.size()) ?
                mData.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_suggest, null);
        TextView tvkey = (TextView)convertView.findViewById(R.id.li_suggest_key);
        TextView tvvalue = (TextView)convertView.findViewById(R.id.li_suggest_value);
        final SuggestVO svo = mData.get(i);
        // Header rows carry an empty value and show only the key; ordinary suggestions show only
        // the value.
        if (StringUtil.isEmpty(svo.getValue())) {
            tvkey.setVisibility(View.VISIBLE);
            tvvalue.setVisibility(View.GONE);
            tvkey.setText(svo.getKey());
        } else {
            tvvalue.setVisibility(View.VISIBLE);
            tvkey.setVisibility(View.GONE);
            tvvalue.setText(svo.getValue());
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new SuggestFilter();
        }
        return mFilter;
    }

    private class SuggestFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            L.d("SuggestFilter", "performFiltering:" + constraint + "");
            FilterResults fr = new FilterResults();
            if (mAllData != null && !mAllData.isEmpty()) {
                // Key of the last header emitted; a new group starts whenever the key changes
                // between matching entries.
                String tmpkey = "";
                ArrayList<SuggestVO> svos = new ArrayList<>();
                for (int i = 0; i < mAllData.size(); i++) {
                    final SuggestVO svo = mAllData.get(i);
                    // Entries missing a key or a value are dropped, because headers need the key
                    // and matching needs the value.
                    if (!StringUtil.isEmpty(svo.getKey()) && !StringUtil.isEmpty(svo.getValue())) {
                        if (StringUtil.isEmpty(constraint) || svo.getValue().contains(constraint)) {
                            // Example with an empty constraint: entries (A,x1), (A,x2), (B,y1)
                            // give header A, (A,x1), (A,x2), header B, (B,y1). Only the previous
                            // key is compared, so a key that returns after another key gets a
                            // second header.
                            if (StringUtil.isEmpty(tmpkey) || !svo.getKey().equals(tmpkey)) {
                                tmpkey = svo.getKey();
                                SuggestVO tsvo = new SuggestVO();
                                tsvo.setKey(tmpkey);
                                svos.add(tsvo);
                            }
                            svos.add(svo);
                        }
                    }
                }
                fr.count = svos.size();
                fr.values = svos;
            }
            return fr;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // An empty or absent result, which includes an empty source list, sets the displayed
            // list to null and invalidates the view, so getCount returns 0.
            mData = (filterResults == null || filterResults.count == 0) ? null :
                    (List<SuggestVO>)filterResults.values;
            if (mData != null && mData.size() > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
