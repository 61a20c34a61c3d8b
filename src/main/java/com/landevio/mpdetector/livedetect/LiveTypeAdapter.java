/*
 * Binds detection-type cards into a RecyclerView. Each card's image is loaded with Glide from the
 * item's drawable id, and its button shows the item name, which is also stored as the button's
 * tag. A single adapter-wide click handler reads that tag back and passes it to the registered
 * ItemClickListener, so listeners get the card name and not its position.
 */
package com.landevio.mpdetector.livedetect;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.landevio.mpdetector.R;

import java.util.ArrayList;

public class LiveTypeAdapter extends
		RecyclerView.Adapter implements View.OnClickListener {
	public ArrayList<LiveTypeItem> items;
	public Context context;
	
	
	private ItemClickListener listener = null;
	
	public LiveTypeAdapter(ArrayList<LiveTypeItem> items,Context context){
		this.items = items;
		this.context = context;
	}
	
	@Override
	public int getItemCount() {
	    // A null list is counted as empty.
	    return  items == null? 0:items.size();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		    
		    return createItemHolder(parent,viewType);
		
	}
	
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		
		// Every holder comes from createItemHolder, which is why the cast to ItemViewHolder
		// matches.
		bindItemHolder((ItemViewHolder) holder,position);
	}
	
	public void bindItemHolder(ItemViewHolder holder,int position){
		 
		 Glide.with(context)
	        .load(items.get(position).imageResId)
	        .diskCacheStrategy(DiskCacheStrategy.ALL)
	        .into(holder.imageView);
		 holder.button.setText(items.get(position).name);
		 // onClick reads this tag and hands it to the listener, so the text and the tag must
		 // change together.
		 holder.button.setTag(items.get(position).name);
		 
		 Log.i("adapter", "===== position ="+ position);
	 }
	
	
public void setItemClickListener(ItemClickListener listener){
		
		this.listener = listener;
		
	}
	
	public interface ItemClickListener{
		void onItemClick(View view,String itemName);
	}

	/**
	 * The adapter itself is the click listener on every card button, so all clicks go through
	 * onClick.
	 */
	public ItemViewHolder createItemHolder(ViewGroup parent,int viewType){
        	
        	ItemViewHolder holder;
    	    LayoutInflater layoutInflater = LayoutInflater.from(context);
    	    // Inflating with a null parent means layout attributes on the item layout's root are
    	    // not applied.
    	    View view = layoutInflater.inflate(R.layout.mp_recylerview_item, null);
    	    holder = new ItemViewHolder(view);
    		holder.button.setOnClickListener(this);
    		return holder;

    }
	
	
	
	public class ItemViewHolder extends RecyclerView.ViewHolder{
		
		public ImageView imageView;
        public Button button;
		
		public ItemViewHolder(View itemView) {
			super(itemView);
			imageView = (ImageView)itemView.findViewById(R.id.recy_item_im);
			button = (Button)itemView.findViewById(R.id.recy_item_btn);
			
		}
		
	}

	@Override
	public void onClick(View v) {
		// Clicks that happen before setItemClickListener is called are ignored.
		if (null != listener) {
			listener.onItemClick(v,(String) v.getTag());
		}
		
	}
	
	
	
	
	
}
