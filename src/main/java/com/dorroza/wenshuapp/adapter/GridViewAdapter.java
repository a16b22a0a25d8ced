/*
 * Shows a list of strings as grid cells in a RecyclerView. Each cell is inflated from
 * gridview_item, its text view gets one string, and a tap on the cell's RelativeLayout is passed
 * to an optional OnRecyclerItemClickListener with the cell's position. The adapter keeps the
 * caller's list by reference, so the caller must make any change to it and then notify the
 * adapter.
 */
package com.dorroza.wenshuapp.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorroza.wenshuapp.R;

import java.util.ArrayList;

public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.ViewHolder> {

    private ArrayList<String> data;
    private Context context;
    private OnRecyclerItemClickListener onRecyclerItemClickListener;

    public GridViewAdapter(ArrayList<String> data, Context context) {
        this.data = data;
        this.context = context;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Passing the parent with attachToRoot false gives the cell the grid's layout params while
        // leaving it to RecyclerView to add the view.
        View itemView = LayoutInflater.from(context).inflate(R.layout.gridview_item,viewGroup,false);
        return new ViewHolder(itemView);

    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder,final int position) {
        viewHolder.textView.setText(data.get(position));
        viewHolder.rlContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is optional, and taps do nothing until
                // setOnRecyclerItemClickListener has been called.
                if (onRecyclerItemClickListener!= null){
                    onRecyclerItemClickListener.OnItemClickListener(view,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero items, so the adapter can be built before any data exists.
        return data == null ?0:data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView textView;
        RelativeLayout rlContent;
        public ViewHolder(View itemView) {

            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
            rlContent = (RelativeLayout) itemView.findViewById(R.id.rl_content);
        }
    }

    public interface OnRecyclerItemClickListener {
        void OnItemClickListener(View view, int position);
    }

    public OnRecyclerItemClickListener getOnRecyclerItemClickListener() {
        return onRecyclerItemClickListener;
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener onRecyclerItemClickListener) {
        this.onRecyclerItemClickListener = onRecyclerItemClickListener;
    }
}
