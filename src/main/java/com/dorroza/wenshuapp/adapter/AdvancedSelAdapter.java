/*
 * Feeds a ListView from a list of SearchVO items. Each row shows the item's key, and the filled-in
 * value with the item's type string as its hint. The list is kept by reference, so changes the
 * caller makes to it appear only after notifyDataSetChanged.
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

import java.util.List;

/**
 * 高级搜索项适配器：每行为搜索项名称和已填的值，未填时为提示
 */
public class AdvancedSelAdapter extends BaseAdapter {
    private Context mContext;
    private List<SearchVO> mList;

    public AdvancedSelAdapter(Context context, List<SearchVO> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list gives an empty list view rather than an exception.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Inflates a row only when the ListView has no recycled one; both texts and the hint
            // are reset below for every position.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_searchlist, viewGroup, false);
        }
        SearchVO svo = mList.get(i);
        TextView tvValue = (TextView) convertView.findViewById(R.id.li_searchlist_value_tv);
        ((TextView) convertView.findViewById(R.id.li_searchlist_key_tv)).setText(svo.getKey());
        tvValue.setText(svo.toString());
        // TextView shows the hint only while the value text is empty, so an unfilled item displays
        // its type string instead.
        tvValue.setHint(svo.getTypeStr());
        return convertView;
    }
}
