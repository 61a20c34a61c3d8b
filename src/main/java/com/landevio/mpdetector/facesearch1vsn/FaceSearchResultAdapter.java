/*
 * List adapter that shows each record of one face-search result as a row: the record's image
 * loaded by Glide, its name and its similarity. Rows are recycled: a new row is inflated once, and
 * its child views are cached in a ViewHolder kept in the view's tag.
 */
package com.landevio.mpdetector.facesearch1vsn;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.landevio.mpdetector.R;
import com.landevio.sdk.mpfacesearch.FaceSearchResult;

public class FaceSearchResultAdapter extends BaseAdapter {
	
	private FaceSearchResult result;
	private Context context;

	public FaceSearchResultAdapter(Context context, FaceSearchResult result) {
		this.context = context;
		this.result = result;
	}

	@Override
	public int getCount() {
		// Count and items come straight from result.records, so result and its list must be
		// non-null. An empty list shows no rows.
		return result.records.size();
	}

	@Override
	public Object getItem(int position) {
		return result.records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they are not stable when the records change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View view = convertView;
		if(convertView == null)
		{
			// With a null parent, layout parameters from the row's root XML element are not
			// applied.
			view = LayoutInflater.from(context).inflate(
					R.layout.mp_facesearch_1_vs_n_activity_listview_adapter_item,
					null);
			holder=new ViewHolder();
			holder.imageView = (ImageView)view.findViewById(R.id.img_facesearch_1_vs_n_listview_item);
			holder.nameView = (TextView)view.findViewById(R.id.tv_facesearch_1_vs_n_listview_item_name);
			holder.similarityView = (TextView) view.findViewById(R.id.tv_facesearch_1_vs_n_listview_item_similary);

			// The holder is stored in the tag so that a recycled row skips the findViewById
			// lookups.
			view.setTag(holder);
		}
		else
		{
			holder=(ViewHolder)convertView.getTag();
		}
		Log.d("", "==============" + result.records.get(position).imageUrl);
		// Glide loads the image asynchronously. Loading into a reused ImageView replaces any
		// request still pending for that view's previous row.
		Glide.with(context).load(result.records.get(position).imageUrl).into(holder.imageView);
		holder.nameView.setText(result.records.get(position).name);
		// Adding "" turns the similarity value into its string form for display.
		holder.similarityView.setText(result.records.get(position).similarity + "");
		
		return view;
	}
	
	static class ViewHolder{
		private ImageView imageView;
		private TextView nameView;
		private TextView similarityView;
	}
}
