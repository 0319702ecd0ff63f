/*
 * Builds one horizontal-list item in code. The root fills its parent and holds a 100×100dp box
 * with 5dp padding. In that box a centre-cropped image and a GIF view overlap at the bottom
 * centre. Both children get fixed ids, and a name-to-id map is stored as the root's tag so an item
 * holder can find them by name without layout XML.
 */
package com.ixdetec.bqmmsdk.layout;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.bqmmsdk.widget.GifMovieView;

import java.util.HashMap;
import java.util.Map;

public class HorListItemLayoutFactory {

	public static View createHorListItemView(Context context) {
		// Maps each child's name to the id it was given. For example, a caller casts the root's
		// tag to Map<String, Integer>, gets 0x1c000002 for "horListItemGifMovieViewGIF", and
		// passes that to findViewById.
		Map<String, Integer> addedViewIdMap = new HashMap<String, Integer>();

		RelativeLayout listItemRootRelativeLayout = new RelativeLayout(context);
		// The root uses AbsListView params, which is the params type a list view's children carry.
		listItemRootRelativeLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.MATCH_PARENT));

		RelativeLayout listItemRelativeLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams listItemRelativeLayoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dip2px(context, 100),
                DensityUtils.dip2px(context, 100));
		listItemRelativeLayout
				.setPadding(
                        DensityUtils.dip2px(context, 5),
                        DensityUtils.dip2px(context, 5),
                        DensityUtils.dip2px(context, 5),
                        DensityUtils.dip2px(context, 5));
		listItemRelativeLayout.setMinimumWidth(DensityUtils.dip2px(context, 65));
		listItemRelativeLayout.setLayoutParams(listItemRelativeLayoutParams);

		ImageView horListItemImageViewPNG = new ImageView(context);
		RelativeLayout.LayoutParams horListItemImageViewPNGParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		horListItemImageViewPNGParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		horListItemImageViewPNGParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		horListItemImageViewPNG.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The same literal is passed to setId and to the map, so changing one without the other
		// breaks lookups by name.
		horListItemImageViewPNG.setId(0x1c000001);
		addedViewIdMap.put("horListItemImageViewPNG",
				0x1c000001);
		horListItemImageViewPNG.setLayoutParams(horListItemImageViewPNGParams);

		GifMovieView horListItemGifMovieViewGIF = new GifMovieView(
				context);
		RelativeLayout.LayoutParams horListItemGifMovieViewGIFParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		horListItemGifMovieViewGIFParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		horListItemGifMovieViewGIFParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		horListItemGifMovieViewGIF.setId(0x1c000002);
		addedViewIdMap.put("horListItemGifMovieViewGIF",
				0x1c000002);
		horListItemGifMovieViewGIF.setLayoutParams(horListItemGifMovieViewGIFParams);

		// Add order is drawing order, so the GIF view, added second, draws over the image where
		// the two overlap.
		listItemRelativeLayout.addView(horListItemImageViewPNG);
		listItemRelativeLayout.addView(horListItemGifMovieViewGIF);
		listItemRootRelativeLayout.addView(listItemRelativeLayout);

		listItemRootRelativeLayout.setTag(addedViewIdMap);
		return listItemRootRelativeLayout;
	}

}
