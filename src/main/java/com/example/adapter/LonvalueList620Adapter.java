/*
 * Shows a list of DeviceAttribute entries as rows of number, name and value in one fixed layout,
 * recycling row views through a ViewHolder kept in each view's tag. getCount treats a null list as
 * empty, and getView reads the entry at the given position, renumbers its ID and trims its name
 * before binding.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.model.DeviceAttribute;
import com.example.xhdlsm.R;

import java.util.List;

public class LonvalueList620Adapter extends BaseAdapter{
    private List<DeviceAttribute> list;
    private LayoutInflater inflater;

    public LonvalueList620Adapter(Context context,
                                  List<DeviceAttribute> list) {
        super();
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID, so IDs shift when rows move.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // getTextName must not return null, because contains is called on it below outside any
        // try.
        DeviceAttribute model = (DeviceAttribute) getItem(position);
        if (convertView == null) {
            holder = new ViewHolder();

            convertView = inflater.inflate(R.layout.item_lonvalue_list, null);
            holder.textID = (TextView) convertView
                    .findViewById(R.id.textID);

            holder.textName = (TextView) convertView
                    .findViewById(R.id.textName);
            holder.textValue = (TextView) convertView
                    .findViewById(R.id.textValue);

            convertView.setTag(holder);
        } else {
            // Only one layout is ever inflated here, so a recycled view's tag is this holder type.
            holder = (ViewHolder) convertView.getTag();

        }
        try {
            // IDs are zero-based number strings and are shown plus one, so "4" shows as 5. A null
            // or non-numeric ID is shown as it is.
            holder.textID.setText(String.valueOf(Integer.parseInt(model.getID())+1));
        }catch (Exception e){
            holder.textID.setText(model.getID());
        }

        // show only the part after the "!" separator
        String str = model.getTextName();
        if (str.contains("!")){
            // indexOf finds the first "!", so "a!b!c" shows as "b!c", and a name ending in "!"
            // shows as empty text.
            int nameStart = str.indexOf("!")+1;
            str = str.substring(nameStart);
        }
        holder.textName.setText(str);
        holder.textValue.setText(model.getTextValue());
        return convertView;
    }

    public static class ViewHolder {
        public TextView textID;
        public TextView textName;
        public TextView textValue;
    }
}
