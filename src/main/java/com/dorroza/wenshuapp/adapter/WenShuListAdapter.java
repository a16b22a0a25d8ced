/*
 * Binds judgment-document list rows. Each row shows the case name with each non-overlapping
 * occurrence of the current keyword colored red, the court name, the case number, the formatted
 * judgment date and up to three related-document links. Rows are recycled through a ViewHolder
 * stored under a tag keyed by the row layout id. Tapping a related link starts
 * WenShuDetailActivity with the related document's id under "docid" and the adapter's keyword
 * under "keyword". setData replaces the list and the keyword together, since both the highlighting
 * and the detail screen read the keyword.
 */
package com.dorroza.wenshuapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorroza.wenshuapp.R;
import com.dorroza.wenshuapp.ui.WenShuDetailActivity;
import com.dorroza.wenshuapp.vo.WenShuListVO;

import java.util.ArrayList;
import java.util.List;

import net.dorroza.mobilelib.utils.StringUtil;
import net.dorroza.mobilelib.utils.TimeUtil;

/**
 * 文书列表适配器
 */
public class WenShuListAdapter extends BaseAdapter {
    private Context mContext;
    private List<WenShuListVO> mData;
    /**
     * Search keyword used for highlighting and passed to the detail screen; null or empty turns
     * highlighting off.
     */
    private String mKeyword;

    /**
     * Holds one row's views, including the three fixed related-link slots.
     */
    public static class  ViewHolder {
        public TextView tvCaseName;
        public TextView tvCourtName;
        public TextView tvCaseno;
        public TextView tvPublicdate;
        public View vRelate;
        public TextView tvRelate1;
        public TextView tvRelate2;
        public TextView tvRelate3;
    }

    public WenShuListAdapter(Context context, List<WenShuListVO> data, String keyword) {
        mContext = context;
        mData = data;
        mKeyword = keyword;
    }

    public void setData(List<WenShuListVO> data, String keyword) {
        mData = data;
        mKeyword = keyword;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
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
        ViewHolder vh;
        if (convertView != null && convertView.getTag(R.layout.listview_item_wenshulist) != null) {
            vh = (ViewHolder) convertView.getTag(R.layout.listview_item_wenshulist);
        } else {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.listview_item_wenshulist, null);
            vh = buildHolder(convertView);
            convertView.setTag(R.layout.listview_item_wenshulist, vh);
        }
        WenShuListVO wslvo = mData.get(i);
        setTextViewKeyWordRed(vh.tvCaseName, wslvo.getCasename(), mKeyword);
        vh.tvCourtName.setText(wslvo.getCourtname());
        vh.tvCaseno.setText(wslvo.getCaseno());
        vh.tvPublicdate.setText(TimeUtil.getCommonDateStr(wslvo.getJudgmentdate()));
        ArrayList<WenShuListVO> relatewslvo = wslvo.getRelatewenshus();
        // For rows with no related documents, hiding the whole container is enough; the individual
        // slots keep whatever state they had.
        if (relatewslvo == null || relatewslvo.isEmpty()) {
            vh.vRelate.setVisibility(View.GONE);
        } else {
            vh.vRelate.setVisibility(View.VISIBLE);
            // Only three slots exist, so related documents beyond the third are not shown.
            TextView[] relateviews = new TextView[]{vh.tvRelate1, vh.tvRelate2, vh.tvRelate3};
            for (int p = 0; p < relatewslvo.size() && p < relateviews.length; p++) {
                relateviews[p].setVisibility(View.VISIBLE);
                relateviews[p].setText(relatewslvo.get(p).getRelateString());
                final String wenshuid = relatewslvo.get(p).getWenshuid();
                relateviews[p].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // mKeyword is read when the link is tapped, so it carries the keyword
                        // current at that moment, not the one from bind time.
                        Intent it = new Intent(mContext, WenShuDetailActivity.class);
                        it.putExtra("docid", wenshuid);
                        it.putExtra("keyword", mKeyword);
                        mContext.startActivity(it);
                    }
                });
            }
            // Hides slots left visible by a recycled row; with three or more related documents
            // this loop does not run.
            for (int p = relatewslvo.size(); p < relateviews.length; p++) {
                relateviews[p].setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Does nothing for a null view. With empty text or an empty keyword it sets the plain string
     * without spans.
     */
    private static void setTextViewKeyWordRed(TextView textView, String str, String strKeyword) {
        if (textView != null) {
            if (StringUtil.isEmpty(str) || StringUtil.isEmpty(strKeyword)) {
                textView.setText(str);
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder(str);
                int red= 0xFFFF0000;//标准红色;
                int len = strKeyword.length();
                // Scanning resumes at index + len, so matches never overlap. Example: str "ABAB",
                // keyword "AB", len 2: spans cover 0–2 and 2–4, then the search from 4 returns -1
                // and the loop ends.
                int index = str.indexOf(strKeyword);
                while (index > -1) {
                    builder.setSpan(new ForegroundColorSpan(red), index, index + len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index = str.indexOf(strKeyword, index + len);
                }
                textView.setText(builder);
            }
        }
    }

    private ViewHolder buildHolder(View convertView) {
        ViewHolder vh = new ViewHolder();
        vh.tvCaseName = (TextView)convertView.findViewById(R.id.li_wsl_casename_tv);
        vh.tvCourtName = (TextView)convertView.findViewById(R.id.li_wsl_courtname_tv);
        vh.tvCaseno = (TextView)convertView.findViewById(R.id.li_wsl_caseno_tv);
        vh.tvPublicdate = (TextView)convertView.findViewById(R.id.li_wsl_publicdata_tv);
        vh.vRelate = convertView.findViewById(R.id.li_wsl_relate_ll);
        vh.tvRelate1 = (TextView)convertView.findViewById(R.id.li_wsl_relate_1_tv);
        vh.tvRelate2 = (TextView)convertView.findViewById(R.id.li_wsl_relate_2_tv);
        vh.tvRelate3 = (TextView)convertView.findViewById(R.id.li_wsl_relate_3_tv);
        return vh;
    }
}
