/*
 * RecyclerView adapter that shows each sample path as a Glide-loaded thumbnail with a selection
 * mark and passes item clicks to an optional OnItemClickListener. The adapter itself is the click
 * listener of every item view. bindItem stores the item position in the view's tag, and onClick
 * reads it back to report which item was tapped.
 */
package com.landevio.mpdetector.rvsp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.landevio.mpdetector.R;

import java.util.ArrayList;

public class SampleAdapter extends RecyclerView.Adapter implements View
        .OnClickListener {
    private Context context;
    private ArrayList<String> paths;
    /**
     * Kept by reference, so changes the caller makes to this list show up after the next
     * notifyDataSetChanged.
     */
    private ArrayList<String> selectedPaths;
    private OnItemClickListener itemClickListener = null;

    public SampleAdapter(Context context, ArrayList<String> paths,
                         ArrayList<String> selectedPaths) {
        this.context = context;
        this.paths = paths;
        this.selectedPaths = selectedPaths;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int
            position) {
        bindItem((SampleItemHolder) holder, position);
    }

    public void bindItem(SampleItemHolder holder, int position) {
        final String path = paths.get(position);
        Glide.with(context).load
                (path).into(holder.thumbnail);
        // The mark is set in both branches because holders are recycled and would otherwise keep
        // the previous item's visibility.
        if (selectedPaths
                .contains(path)) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.INVISIBLE);
        }

        // The tag is refreshed on each bind, so a recycled view reports its current position when
        // clicked.
        holder.itemView.setTag(position);
    }

    /**
     * 设置Item点击监听
     */
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public SampleItemHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout
                .mp_rvsp_recyclerview_item, parent, false);
        SampleItemHolder holder = new SampleItemHolder(v);

        holder.thumbnail = (ImageView) v.findViewById(R.id.image);
        holder.selectedMark = (ImageView) v.findViewById(R.id
                .imgSelect);

        // One listener serves all items: the position comes from the tag written in bindItem, not
        // from the holder.
        v.setOnClickListener(this);

        return holder;
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until setItemClickListener supplies a listener.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (int) v.getTag());
        }
    }


    public class SampleItemHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        ImageView selectedMark;

        public SampleItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * 单击点击监听
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
