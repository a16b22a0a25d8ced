/*
 * Shows saved search-history strings in a list, followed by one extra row that clears the history.
 * getView picks the layout by position: positions below the list size show an entry's toString,
 * and the last position shows the clear row. Clearing goes through SearchHistoryUtil and then
 * reloads the list it returns, so the adapter follows the stored history.
 */
package com.dorroza.wenshuapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.util.SearchHistoryUtil;

import java.util.List;

/**
 * 搜索历史适配器
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private List<?> mList;
    Context mContext;

    public SearchHistoryAdapter(Context context, List<?> list) {
        this.mList = list;
        this.mContext = context;
    }

    public void setNewDataList(List<?> newlist) {
        this.mList = newlist;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: three entries give a count of 4, the fourth being the clear row; an empty or
        // null list gives 0, so no clear row appears either.
        return (mList != null && mList.size() > 0) ? mList.size() + 1 : 0;
    }

    @Override
    public Object getItem(int i) {
        // The clear row's position equals the list size, so it falls outside this range and yields
        // null.
        return (mList != null && i >= 0 && i < mList.size())
                ? mList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        if (i < mList.size()) {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_str, null);
            TextView contentTV = (TextView) contentView.findViewById(R.id.li_str_content_tv);
            final Object obj = mList.get(i);
            contentTV.setText(obj.toString());
        } else {
            contentView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_clearhistory, null);
            TextView clearTV = (TextView) contentView.findViewById(R.id.li_clearhistory_tv);
            clearTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SearchHistoryUtil shu = SearchHistoryUtil.getInstance(mContext);
                    shu.removeAllData();
                    setNewDataList(shu.getDataList());
                }
            });
        }
        return contentView;
    }
}
