/*
 * Shows saved Wi-Fi networks in the platform's one-line list row, one TextView per item.
 */
package com.dortevio.upen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dortevio.upen.model.WifiInfoModel;

import java.util.List;

/**
 * Rows of saved Wi-Fi networks, showing each SSID.
 */
public class WifiInfoAdapter extends ArrayAdapter<WifiInfoModel> {

    public WifiInfoAdapter(Context context, List<WifiInfoModel> list) {
        super(context, android.R.layout.simple_list_item_1, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ArrayAdapter inflates or reuses simple_list_item_1, itself a TextView, so the cast
        // holds; its default toString text is then replaced by the network name.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).name);
        return view;
    }
}
