/*
 * Binds the theme LockItem list to grid cells, each showing an image plus a blur layer and a tick.
 * The selected item shows both layers, and the others hide them. Cell sizes are screen percentages
 * worked out through the owning SetThemeActivitySS, so its readScreenSize must run before the grid
 * is drawn.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alvatra.door.lock.fingerprint.pattern.lock.R;
import com.alvatra.door.lock.fingerprint.pattern.lock.activities.SetThemeActivitySS;
import com.alvatra.door.lock.fingerprint.pattern.lock.model.LockItem;

import java.util.ArrayList;

public class ThemeGridAdapter extends ArrayAdapter<LockItem> {
    ArrayList<LockItem> items;

    /**
     * Supplies toPixels, which depends on the screen size the activity stored.
     */
    SetThemeActivitySS activity;

    public ThemeGridAdapter(Context context, int resourceId,
                            ArrayList<LockItem> items, SetThemeActivitySS setThemeActivitySS) {
        super(context, resourceId, items);
        this.items = items;
        activity = setThemeActivitySS;
    }

    /**
     * Width comes from screen width, while height and margins come from screen height, and the
     * cell is centered horizontally.
     */
    public RelativeLayout.LayoutParams createLayoutParams(float height,
                                                          float width, float marginLeft,
                                                          float marginTop, float marginRight,
                                                          float marginBottom, View view) {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(activity.toPixels("w", width),
                activity.toPixels("h", height));

            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.setMargins(activity.toPixels("h", marginLeft),
                activity.toPixels("h", marginTop),
                activity.toPixels("h", marginRight),
                activity.toPixels("h", marginBottom));
        return params;
    }

    @Override
    public int getCount() {

        return items.size();
    }

    /**
     * Every item reports id 0, so click handling has to go by position, as SetThemeActivitySS
     * does.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {

        // This holder is used only for a freshly inflated cell; a recycled cell replaces it with
        // the one from its tag.
        GridViewHolder holder = new GridViewHolder();
        LayoutInflater mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.grid_item, null);
            convertView.setTag(holder);

            holder.gridImage = (ImageView) convertView.findViewById(R.id.grid_image);
            holder.blurImage = (ImageView) convertView.findViewById(R.id.blur_image);
            holder.tickImage = (ImageView) convertView.findViewById(R.id.grid_tick);

            // The 46% sizes are set only at inflation; a recycled cell keeps the sizes it already
            // has.
            holder.gridImage.setLayoutParams(createLayoutParams(46f, 46f,
                    0f, 0f, 0f, 0f, null));
            holder.blurImage.setLayoutParams(createLayoutParams(46f, 46f,
                    0f, 0f, 0f, 0f, null));


        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        // Image, tick and visibility are set on every bind, so a recycled cell never shows the
        // previous item's selection.
        LockItem item = items.get(position);

        holder.gridImage.setImageResource(item.getImageResId());
        holder.tickImage.setImageResource(item.getTickResId());
        if (item.isEnabled()) {
            holder.blurImage.setVisibility(View.VISIBLE);
            holder.tickImage.setVisibility(View.VISIBLE);
        }  else {
            // INVISIBLE rather than GONE keeps the layers' space, so cells do not change layout
            // when the selection moves.
            holder.blurImage.setVisibility(View.INVISIBLE);
            holder.tickImage.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the three image views of one cell, kept as the cell's tag.
     */
    public static class GridViewHolder {
        public ImageView gridImage;
        public ImageView blurImage;
        public ImageView tickImage;

    }
}
