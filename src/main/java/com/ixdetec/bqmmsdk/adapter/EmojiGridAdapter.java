/*
 * Supplies grid cells for a collection of emojis, each cell built by KeyboardItemFactory with a
 * single image view. A cell whose emoji code is "delete_flag" shows the bundled delete drawable,
 * whose resource id MResource looks up by name; every other cell shows the emoji's thumbnail
 * loaded by Glide. On first inflation the factory's id-map tag is swapped for a holder, so
 * recycled cells skip the id lookup.
 */
package com.ixdetec.bqmmsdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.layout.KeyboardItemFactory;
import com.ixdetec.bqmmsdk.MResource;
import com.bumptech.glide.Glide;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class EmojiGridAdapter extends BaseAdapter {

    private List<Emoji> emojis;
    private Context context;

    public EmojiGridAdapter(Context context, AbsListView gridView,
                            Collection<Emoji> emojis) {
        this.context = context;
        // The collection is cast rather than copied, so it must really be a List or the
        // constructor throws ClassCastException.
        this.emojis = (List<Emoji>) emojis;
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    public Object getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder viewHolder = null;

        if (null == convertView) {
            convertView = KeyboardItemFactory.createKeyboardItemView(context);

            Map<String, Integer> idMap = (Map<String, Integer>) convertView
                    .getTag();

            viewHolder = new GridViewHolder();
            viewHolder.imageView = (ImageView) convertView.findViewById(idMap
                    .get("keyboardimageview"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) convertView.getTag();
        }

        // Every emoji needs a non-null code here, since equals is called on it directly.
        if (emojis.get(position).getEmoCode().equals("delete_flag")) {

            Glide.with(context)
                    .fromResource()
                    .load(MResource.getIdByName(context, "drawable",
                            "bqmm_emoji_delete_img")).into(
                    viewHolder.imageView);

        } else {

            Glide.with(context).load(emojis.get(position).getPathofThumb())
                    .into(viewHolder.imageView);
        }

        return convertView;
    }

    private static class GridViewHolder {
        ImageView imageView;
    }
}
