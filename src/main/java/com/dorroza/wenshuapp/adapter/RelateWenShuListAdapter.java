/*
 * Lists related WenShuListVO records, one TextView per row holding the case name on the first line
 * and the related-info string on the second. setData swaps the whole list and refreshes the view.
 * getCount and getItem tolerate a null list or a position out of range, while getView indexes the
 * list directly.
 */
package com.dorroza.wenshuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.vo.WenShuListVO;

import java.util.ArrayList;

/**
 * 关联文书适配器：每行为案件名称及审判程序、法院、案号、日期
 */
public class RelateWenShuListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<WenShuListVO> mData;

    public RelateWenShuListAdapter(Context context, ArrayList<WenShuListVO> data) {
        mContext = context;
        mData = data;
    }

    /**
     * Keeps the given list by reference without copying; notifyDataSetChanged makes the ListView
     * query count and rows again.
     */
    public void setData(ArrayList<WenShuListVO> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing for a null list or a position outside 0..size-1, e.g.
        // position 3 on a 3-item list.
        return (mData != null && position >= 0 && position < mData.size()) ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            // Reuses a recycled row when given; its text is overwritten below.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_str, viewGroup, false);
        }
        WenShuListVO wslvo = mData.get(i);
        ((TextView) convertView.findViewById(R.id.li_str_content_tv))
                .setText(wslvo.getCasename() + "\n" + wslvo.getRelateString());
        return convertView;
    }
}
