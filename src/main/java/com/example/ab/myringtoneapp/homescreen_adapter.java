/*
 * Adapts the tune names to a grid, one text cell per name; each item is the name and each id is
 * the index.
 */
package com.example.ab.myringtoneapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One grid cell per tune name. ringtone is parallel to ringname (see HomeScreen).
 */
public class homescreen_adapter extends BaseAdapter {

    Context context;
    Integer[] ringtone;
    String[] ringname;

    public homescreen_adapter(Context context, Integer[] ringtone, String[] ringname) {
        this.context = context;
        this.ringtone = ringtone;
        this.ringname = ringname;
    }

    @Override
    public int getCount() {
        // The count comes from ringname alone, so ringtone is stored but never read here.
        return ringname.length;
    }

    @Override
    public Object getItem(int position) {
        return ringname[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused; the cast holds because the root of simple_list_item_1 is a
        // TextView.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(ringname[position]);
        return convertView;
    }
}
