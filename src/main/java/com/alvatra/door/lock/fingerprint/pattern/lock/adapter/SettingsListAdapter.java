/*
 * Draws the settings list rows from a list of LockEntry items and sends their actions to the
 * settings activity. Row and divider sizes are screen percentages taken from LockFlags. Tapping a
 * row reports its position through onLevelChanged, except at positions 0, 3 and 4, which act
 * through their check boxes. The box at 0 reports through onToggled, while the boxes at 3 and 4
 * write "isSound" and "is_12" to "lock_prefs".
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatra.door.lock.fingerprint.pattern.lock.R;
import com.alvatra.door.lock.fingerprint.pattern.lock.activities.SettingActivitySS;
import com.alvatra.door.lock.fingerprint.pattern.lock.callbacks.OnLevelChangedListener;
import com.alvatra.door.lock.fingerprint.pattern.lock.callbacks.OnToggleListener;
import com.alvatra.door.lock.fingerprint.pattern.lock.model.LockEntry;
import com.alvatra.door.lock.fingerprint.pattern.lock.security.LockFlags;

import java.util.ArrayList;

public class SettingsListAdapter extends ArrayAdapter<LockEntry>{
    LayoutInflater inflater;
    private ArrayList<LockEntry> items;
    private ArrayList<String> names;
    Context context;
    SettingActivitySS activity;
    SharedPreferences prefs;
    Typeface myriadTypeface,gothamTypeface;
    /**
     * Both listeners are the same settings activity, which must implement both callback
     * interfaces.
     */
    OnLevelChangedListener itemClickListener;
    OnToggleListener switchListener;
    public SettingsListAdapter(Context context, SettingActivitySS activitySS, int textViewResourceId,
                               ArrayList<LockEntry> entries) {
        super(context, textViewResourceId, entries);
        inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        this.items = entries;
        this.context = context;
        this.activity = activitySS;
        names = new ArrayList<String>();
        // This is the same preferences file that ClockDisplay reads "is_12" from.
        prefs = context.getSharedPreferences("lock_prefs", Context.MODE_PRIVATE);
        myriadTypeface = Typeface.createFromAsset(context.getAssets(), "MyriadPro-Regular_0.otf");
        gothamTypeface = Typeface.createFromAsset(context.getAssets(), "GOTHAM-LIGHT.OTF");
        itemClickListener = activitySS;
        switchListener = activitySS;
    }

    /**
     * Converts a percentage of the screen to pixels. "w" uses LockFlags.screenWidth and any other
     * string uses screenHeight, which SetThemeActivitySS.readScreenSize fills.
     * The cast truncates: 33.3 of 1080 gives 359.
     */
    public int toPixels(String dimension, float percentage) {
        return (int) ((dimension.equals("w")) ? (percentage / 100)
                * LockFlags.screenWidth : (percentage / 100) * LockFlags.screenHeight);
    }

    /**
     * Unlike the theme screen's version, this adds no centering rule; width comes from screen
     * width, while height and margins come from screen height.
     */
    public RelativeLayout.LayoutParams createLayoutParams(float height, float width,
                                           float marginLeft, float marginTop, float marginRight,
                                           float marginBottom, String bottom) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(toPixels("w", width),
                toPixels("h", height));
        params.setMargins(toPixels("h", marginLeft),
                toPixels("h", marginTop), toPixels("h", marginRight),
                toPixels("h", marginBottom));
        return params;
    }

    /**
     * With a single view type, the switch in getView always takes case 0.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        switch (getItemViewType(position)) {
            case 0:
                try {
                    SettingViewHolder viewHolder;
                    // A fresh row is inflated and its holder stored as the tag; a recycled row
                    // returns its holder from the tag.
                    if (convertView == null) {
                        view = inflater.inflate(R.layout.setting_list_view_item, parent,
                                false);

                        viewHolder = new SettingViewHolder();
                        viewHolder.icon = (ImageView) view
                                .findViewById(R.id.icon);
                        viewHolder.label = (TextView) view
                                .findViewById(R.id.item_name);
                        viewHolder.checkBox = (CheckBox) view.findViewById(R.id.isEnabled);
                        viewHolder.row = (RelativeLayout) view.findViewById(R.id.list_row);
                        viewHolder.bottomLine = view.findViewById(R.id.bottomLine);
                        view.setTag(viewHolder);
                    } else {
                        viewHolder = (SettingViewHolder) convertView.getTag();
                        view = convertView;
                    }

                    // A new listener is set on each bind so that it carries this row's position,
                    // not the one the view showed before.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(position!=0&&position!=3&&position!=4)
                                itemClickListener.onLevelChanged(position);
                        }
                    });
                    LockEntry rowItem = items.get(position);
                    // Both heights are percentages of the screen height, at full screen width.
                    viewHolder.row.setLayoutParams(createLayoutParams(rowItem.rowHeight,
                            100f, 0.0f, 0.0f, 0.0f, 0.0f, null));
                    viewHolder.bottomLine.setLayoutParams(createLayoutParams(rowItem.lineHeight,
                            100f, 0.0f, 0.0f, 0.0f, 0.0f, "true"));
                    viewHolder.label
                            .setTypeface(gothamTypeface);
                    // The divider shows only for entries whose line height is exactly 5.
                    if(rowItem.lineHeight ==5){
                        viewHolder.bottomLine.setVisibility(View.VISIBLE);
                    }
                    else
                        viewHolder.bottomLine.setVisibility(View.GONE);
                    if (rowItem != null) {

                        if (viewHolder.icon != null)
                            viewHolder.icon
                                    .setBackgroundResource(rowItem.imageResId);

                        if (viewHolder.label != null)
                            viewHolder.label.setText(rowItem.title);

                        if (rowItem.hasCheckBox) {
                            viewHolder.checkBox.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.checkBox.setVisibility(View.GONE);
                        }
                        // A recycled box still holds the last row's listener and state: the
                        // listener goes first, so setting this row's state calls no other row.
                        if (viewHolder.checkBox != null) {
                            viewHolder.checkBox.setOnCheckedChangeListener(null);
                            viewHolder.checkBox.setChecked(rowItem.checked);

                        }
                        // A final copy is needed so the inner listener can reach this holder.
                        final SettingViewHolder clickHolder = viewHolder;
                        viewHolder.checkBox.

                                setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                                    @Override
                                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                        // Kept in the entry, so the row shows it when bound again.
                                        rowItem.checked = isChecked;
                                        // Position 0 passes the new state to the activity through
                                        // onToggled.
                                        if(position==0){
                                            if (isChecked) {

                                                // Setting the state the box already has does not
                                                // fire this listener again.
                                                clickHolder.checkBox.setChecked(true);


                                                switchListener.onToggled(true);

                                            } else {
                                                clickHolder.checkBox.setChecked(false);

                                                switchListener.onToggled(false);

                                            }

                                        }else if(position==3) {
                                            // Position 3 stores the box state as "isSound".
                                            clickHolder.checkBox.setChecked(isChecked);
                                            if (isChecked){
                                                prefs.edit().putBoolean("isSound", true).commit();}
                                            else
                                                prefs.edit().putBoolean("isSound", false).commit();
                                        }else if(position==4){
                                            // Position 4 stores the box state as "is_12", which
                                            // ClockDisplay.update uses to choose 12-hour display.
                                            clickHolder.checkBox.setChecked(isChecked);
                                            if (isChecked)
                                                prefs.edit().putBoolean("is_12", true).commit();
                                            else
                                                prefs.edit().putBoolean("is_12", false).commit();

                                        }
                                    }
                                });
                    }
                } catch (Exception e) {
                    // Any failure while binding is logged and the row is returned as null.
                    Log.e("SellerDashBoardActivity", "ItemAdapter=" + e);
                    view = null;

                }
                break;
            default:
                view = null;
        }
        return view;
    }

    /**
     * Caches the row's subviews so that a recycled row does not repeat the findViewById lookups.
     */
    public static class SettingViewHolder {
        public RelativeLayout row;
        public ImageView icon;
        public TextView label;
        public CheckBox checkBox;
        public View bottomLine;
    }
}
