/*
 * Fills one list row per emoji, showing a Glide-loaded thumbnail in an ImageView when the main
 * image name ends in ".png", or an animated GifMovieView when it ends in ".gif". Rows are built by
 * HorListItemLayoutFactory, whose root tag holds a map from view names to ids. getView reads the
 * two child views through that map once, then replaces the tag with a ViewHolder that recycled
 * rows hand back. A click on the shown view goes to the listener given through setClickListener
 * and is then reported as a clickPopupEmoji analytics event carrying the emoji's package id and
 * guid.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.layout.HorListItemLayoutFactory;
import com.ixdetec.bqmmsdk.sdk.EmojiListeners;
import com.ixdetec.bqmmsdk.sdk.analytics.AnalyticsFacade;
import com.ixdetec.bqmmsdk.widget.GifMovieView;
import com.ixdetec.sop.api.models.open.forms.BQMMEventParam;
import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

public class EmojiAdapter extends BaseAdapter {

	/**
	 * The list is kept as passed in, so getCount and getView follow later changes to it; it must
	 * not be null.
	 */
	private List<Emoji> emojis;
	private Context context;
	private EmojiListeners.EmojiListener clickListener;

	public EmojiAdapter(Context context, List<Emoji> emojis) {
		this.context = context;
		this.emojis = emojis;
	}

	@Override
	public int getCount() {
		return emojis.size();
	}

	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = HorListItemLayoutFactory.createHorListItemView(context);
			// The factory's tag is read here, before the holder overwrites it, so a recycled row
			// only ever carries the holder and never the id map.
			Map<String, Integer> ids = (Map<String, Integer>) convertView
					.getTag();
			viewHolder.gifView = (GifMovieView) convertView.findViewById(ids
					.get("horListItemGifMovieViewGIF"));
			viewHolder.imageView = (ImageView) convertView.findViewById(ids
					.get("horListItemImageViewPNG"));
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rows whose image path is null or empty are left as they were, including any views and
		// content recycled from another position.
		if (emojis.get(position).getPathofImage() != null && !emojis.get(position).getPathofImage().equals("")) {
			// The view type is chosen from the main image's extension, but the png branch loads
			// the thumb path while the gif branch plays the image path; a name ending in neither
			// changes nothing.
			if (emojis.get(position).getMainImage().endsWith(".png")) {
				viewHolder.gifView.setVisibility(View.GONE);
				viewHolder.imageView.setVisibility(View.VISIBLE);
				Glide.with(context)
						.load(emojis.get(position).getPathofThumb())
                        .into(viewHolder.imageView);
			} else if (emojis.get(position).getMainImage().endsWith(".gif")) {
				viewHolder.imageView.setVisibility(View.GONE);
				viewHolder.gifView.setVisibility(View.VISIBLE);
				viewHolder.gifView.setMovieResourceByUri(emojis.get(position).getPathofImage());
			}
		}
		// The listener goes on whichever view the branch above left visible: a gone image view
		// means the gif is showing, and the reverse.
		if (viewHolder.imageView.getVisibility() == View.GONE) {
			viewHolder.gifView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Without a listener the click does nothing, and no analytics event is sent
					// either.
					if (clickListener != null) {
						clickListener.onEmojiClick(emojis.get(position));
						BQMMEventParam bqmmEventParam = new BQMMEventParam();
						bqmmEventParam.setPackageId(emojis.get(position).getPackageId());
						bqmmEventParam.setEmojiId(emojis.get(position).getGuid());
						AnalyticsFacade.onEvent(context, AnalyticsFacade.EventType.clickPopupEmoji.toString(), bqmmEventParam);
					}
				}
			});
		} else if (viewHolder.gifView.getVisibility() == View.GONE) {
			viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					if (clickListener != null) {
						clickListener.onEmojiClick(emojis.get(position));
						BQMMEventParam bqmmEventParam = new BQMMEventParam();
						bqmmEventParam.setPackageId(emojis.get(position).getPackageId());
						bqmmEventParam.setEmojiId(emojis.get(position).getGuid());
						AnalyticsFacade.onEvent(context, AnalyticsFacade.EventType.clickPopupEmoji.toString(), bqmmEventParam);
					}
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		private GifMovieView gifView;
		private ImageView imageView;
	}
	
	/**
	 * Can be set after rows already exist, because the click handlers read the field when clicked
	 * rather than capturing it when bound.
	 */
	public void setClickListener(EmojiListeners.EmojiListener clickListener) {
		this.clickListener = clickListener;
	}

}
