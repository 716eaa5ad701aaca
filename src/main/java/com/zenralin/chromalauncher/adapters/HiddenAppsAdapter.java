/*
 * Builds one row per entry for a list of hidden apps. Each row is a TextView inflated from
 * hidden_apps_list_item, labelled with the app name and filled with the app's color, with the app
 * icon as its start compound drawable.
 */
package com.zenralin.chromalauncher.adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenralin.chromalauncher.R;
import com.zenralin.chromalauncher.model.AppEntry;
import com.zenralin.chromalauncher.model.Utils;

import java.util.List;

public class HiddenAppsAdapter extends BaseAdapter {

    private List<AppEntry> appEntries;

    public HiddenAppsAdapter(List<AppEntry> appEntries) {
        this.appEntries = appEntries;
    }

    @Override
    public int getCount() {
        return appEntries.size();
    }

    @Override
    public AppEntry getItem(int position) {
        return appEntries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppEntry entry = getItem(position);

        TextView textView = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hidden_apps_list_item, parent, false);
        textView.setText(entry.label);

        // compoundDrawablesRelative is used to get the bounds of the start compound drawable
        Drawable[] compoundDrawablesRelative = textView.getCompoundDrawablesRelative();
        // paramIcon is a clone of the app icon with the same bounds as the start compound drawable
        Drawable paramIcon = entry.icon.getConstantState().newDrawable();
        // The row layout must define a start compound drawable, because its bounds size the icon;
        // newDrawable returns a separate instance, so setting bounds leaves the shared entry.icon
        // unchanged.
        paramIcon.setBounds(compoundDrawablesRelative[0].getBounds());
        textView.setCompoundDrawablesRelative(paramIcon,
                compoundDrawablesRelative[1], compoundDrawablesRelative[2], compoundDrawablesRelative[3]);

        // The background takes the app color, and the text color is computed from that same color.
        textView.setBackgroundColor(entry.color);
        textView.setTextColor(Utils.foregroundColor(entry.color));

        return textView;
    }
}
