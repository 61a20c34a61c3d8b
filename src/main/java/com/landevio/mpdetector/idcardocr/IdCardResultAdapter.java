/*
 * RecyclerView adapter that shows one thumbnail per ImageItem path, loading each file with Glide.
 * Every row is inflated from a single item layout into an ItemViewHolder, and bindItem fills its
 * image view. onClick passes the view's tag, as a String, to an ItemClickListener when one is set.
 */
package com.landevio.mpdetector.idcardocr;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.landevio.mpdetector.R;

import java.util.ArrayList;

public class IdCardResultAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    public ArrayList<ImageItem> items;
    public Context context;
    private ItemClickListener clickListener;

    public IdCardResultAdapter(ArrayList<ImageItem> data, Context context) {
        this.clickListener = null;
        this.items = data;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter works even without data.
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        return this.inflateItemHolder(viewGroup, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int index) {
        this.bindItem((ItemViewHolder) holder, index);
    }

    public void bindItem(ItemViewHolder holder, int index) {
        ImageItem item = this.items.get(index);
        // Both Glide caches are bypassed, so every bind decodes the file afresh, and a new image
        // written to the same path appears instead of a cached copy.
        Glide.with(this.context).load(item.path).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(holder.thumbnail);
    }

    public void onClick(View view) {
        if (this.clickListener != null) {
            // The tag must be a String or null; any other tag type throws ClassCastException.
            String tag = (String) view.getTag();
            this.clickListener.onItemClick(view, tag);
        }

    }

    public IdCardResultAdapter.ItemViewHolder inflateItemHolder(ViewGroup parent, int index) {

        // With no parent passed, the item root's layout attributes are not applied, and
        // RecyclerView supplies default layout params.
        View view = LayoutInflater.from(this.context).inflate(R.layout.mp_idcardocr_result_recylerview, null);
        return new ItemViewHolder(view);
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.recy_item_im);
        }
    }

    public interface ItemClickListener {
        void onItemClick(View view, String buttonText);
    }
}
