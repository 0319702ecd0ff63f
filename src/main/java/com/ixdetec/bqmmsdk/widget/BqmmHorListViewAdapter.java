/*
 * Supplies the item views for a horizontal strip of emoji images, which Bqmm_Editview uses inside
 * its suggestion popup. Each new item view comes from CodeXml_StoreDetail, and its two image views
 * are found through a name-to-id map carried in the view's tag; that tag is then replaced by a
 * holder so recycled views skip the lookup. Clicking an image passes the emoji at that position to
 * the listener given to setFaceSelectListener.
 */
package com.ixdetec.bqmmsdk.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.codexml.CodeXml_StoreDetail;
import com.ixdetec.bqmmsdk.sdk.ISdkLitener;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class BqmmHorListViewAdapter extends BaseAdapter {

	private Context mContext;
	private List<Emoji> mdata;
	private ISdkLitener.IEditListener mlistener;
	public BqmmHorListViewAdapter(Context context,List<Emoji> data){
		this.mContext=context;
		this.mdata=data;
	}
	@Override
	public int getCount() {
		// The list is stored as given rather than copied, so the count follows whatever the
		// caller's list holds when the adapter is asked.
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView= CodeXml_StoreDetail.createHorListItemView(mContext);
			// The new view's tag carries the map of view ids, so it must be read here, before
			// setTag(holder) below overwrites it.
			Map<String,Integer> horhandle=(Map<String, Integer>) convertView.getTag();
			holder.gif=(GifMovieView) convertView.findViewById(horhandle.get("hor_gif"));
			holder.png=(ImageView) convertView.findViewById(horhandle.get("hor_png"));
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// The image is only loaded when the path is non-null and non-empty; otherwise the
		// ImageView is left as it was.
		if (mdata.get(position).getPathofImage()!=null&&!mdata.get(position).getPathofImage().equals("")) {
			Glide.with(mContext).load(mdata.get(position).getPathofImage()).into(holder.png);
		}
		
		// The listener is rebound on every call, so a recycled view reports its current position,
		// and mlistener is read at click time, so a listener set later still applies.
		holder.png.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mlistener!=null) {
					mlistener.sendsingleface(mdata.get(position));
				}
				
			}
		});
		
		return convertView;
	}
	
	private static class ViewHolder {
		private GifMovieView gif;
		private ImageView png;
	}
	
	public void setFaceSelectListener(ISdkLitener.IEditListener listener){
		this.mlistener=listener;
	}
	
	
}
