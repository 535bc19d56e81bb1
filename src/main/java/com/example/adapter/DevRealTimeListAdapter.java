/*
 * Binds a list of DeviceLoad rows to item_dev_realtime rows, putting each row's Ia, Ib and Ic
 * strings into its three text views. Rows are counted and fetched straight from the list passed to
 * the constructor, so that list must not be null and must be non-empty for anything to show.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.model.DeviceLoad;
import com.example.xhdlsm.R;

import java.util.List;

/**
 * 实时数据表，每行三格，取自DeviceLoad的Ia、Ib、Ic
 */
public class DevRealTimeListAdapter extends BaseAdapter {
    private Context mContext;
    private List<DeviceLoad> list;

    public DevRealTimeListAdapter(Context context, List<DeviceLoad> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when rows above it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Only a fresh row is inflated, and a recycled one is reused. Without a holder, the
            // three views are looked up again with findViewById on every bind.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dev_realtime, parent, false);
        }
        DeviceLoad deviceLoad = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_realtime_a)).setText(deviceLoad.getTextIaVaule());
        ((TextView) convertView.findViewById(R.id.tv_realtime_b)).setText(deviceLoad.getTextIbVaule());
        ((TextView) convertView.findViewById(R.id.tv_realtime_c)).setText(deviceLoad.getTextIcVaule());
        return convertView;
    }
}
