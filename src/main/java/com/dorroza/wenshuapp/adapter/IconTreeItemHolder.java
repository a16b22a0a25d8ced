/*
 * Builds the row for one node of a case-reason tree drawn by the TreeNode library. The row is a
 * padded name label that takes all free width, prefixed with "+ " when the item has children,
 * followed by a check box. The check box starts from the node's selected flag and writes every
 * change back to the node. Selection therefore lives in the TreeNode and is restored whenever the
 * view is built again.
 */
package com.dorroza.wenshuapp.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorroza.wenshuapp.vo.CaseReason;
import com.unnamed.b.atv.model.TreeNode;

import net.dorroza.mobilelib.utils.ScreenUtils;

/**
 * 案由树节点：名称(点击展开，有下级时前面为"+")和选择框
 */
public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

    public IconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, IconTreeItem value) {
        // 10 dp in pixels, e.g. 25 px at density 2.5 (10*2.5+0.5 truncated).
        int padding = ScreenUtils.dipTopx(context, 10.0f);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        TextView tvName = new TextView(context);
        tvName.setPadding(padding, padding, padding, padding);
        tvName.setText((value.hasSub ? "+ " : "") + value.text.getName());
        // Width 0 with weight 1 gives the label whatever width the check box leaves.
        row.addView(tvName, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        CheckBox cbSel = new CheckBox(context);
        cbSel.setChecked(node.isSelected());
        cbSel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                node.setSelected(isChecked);
            }
        });
        row.addView(cbSel);
        return row;
    }

    /**
     * Value carried by each TreeNode: the CaseReason whose name is shown, and whether it has
     * children, which here only adds the "+ " prefix.
     */
    public static class IconTreeItem {
        public CaseReason text;
        public boolean hasSub;

        public IconTreeItem(CaseReason text, boolean hasSub) {
            this.text = text;
            this.hasSub = hasSub;
        }
    }
}
