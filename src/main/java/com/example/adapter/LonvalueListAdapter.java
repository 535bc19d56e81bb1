/*
 * Shows a two-level list in which each ValueModel becomes a row holding its type text and a nested
 * ListView of that model's thresholds as name and value rows. The outer getView gives the nested
 * list a new ChildAdapter for its model, then sets the nested list's height from a measured child
 * row times the row count. Both levels use the outer inflater and the same ViewHolder class, each
 * filling only its own fields.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.model.ValueModel;
import com.example.xhdlsm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 过流/零流阈值
 */
public class LonvalueListAdapter extends BaseAdapter {
    /**
     * The empty initial list is replaced by the constructor argument, which may be null, and
     * getCount treats null as no rows.
     */
    private List<ValueModel> list = new ArrayList<ValueModel>();
    private LayoutInflater inflater;
    private Context context;

    public LonvalueListAdapter(Context context,
                               List<ValueModel> list) {
        super();
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.context = context;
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
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_lonvalue_1_list, null);
            holder.value_type = (TextView) convertView.findViewById(R.id.value_type);
            holder.childList = (ListView) convertView.findViewById(R.id.value_child);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Any failure while binding or sizing is caught, so the row keeps whatever text and height
        // it had before.
        try {
            holder.value_type.setText(list.get(position).getType());
            // A new ChildAdapter is set on every bind, so a recycled row's nested list shows only
            // this position's thresholds.
            holder.childList.setAdapter(new ChildAdapter(list.get(position)));

            // size the nested list to fit all its rows
            View item = holder.childList.getAdapter().getView(0, null, holder.childList);
            // Only the first child row is measured, and the height assumes every child row is as
            // tall as it. With no thresholds, ChildAdapter.getView catches its own failure, the
            // count is 0, and the list gets height 0.
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int allHeight = item.getMeasuredHeight() * holder.childList.getAdapter().getCount();
            ViewGroup.LayoutParams layoutParams = holder.childList.getLayoutParams();
            // With three rows of 40 px and 1 px dividers, the height is 3 × 40 + 2 × 1 = 122 px.
            // Math.max keeps the divider term at zero instead of negative when there are no rows.
            layoutParams.height = allHeight + holder.childList.getDividerHeight() * Math.max(holder.childList.getAdapter().getCount() - 1, 0);
            holder.childList.setLayoutParams(layoutParams);
        } catch (Exception e) {
        }

        return convertView;
    }

    /**
     * Used by both levels: outer rows fill value_type and childList, and child rows fill name and
     * value.
     */
    public static class ViewHolder {
        public TextView value_type;
        public ListView childList;
        public TextView name;
        public TextView value;
    }

    /**
     * An inner class so it can use the outer inflater, with one instance per outer row bound to
     * one ValueModel.
     */
    class ChildAdapter extends BaseAdapter {
        ValueModel valueModel;

        public ChildAdapter(ValueModel valueModel) {
            this.valueModel = valueModel;
        }

        @Override
        public int getCount() {
            // Checks both the model and its threshold list, so either being null gives no child
            // rows.
            return valueModel != null && valueModel.getThresholds() != null
                    ? valueModel.getThresholds().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Expects a position below getCount, which is non-zero only when both the model and
            // its thresholds exist.
            return valueModel.getThresholds().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_lonvalue_2_list, null);
                holder.name = (TextView) convertView.findViewById(R.id.textName);
                holder.value = (TextView) convertView.findViewById(R.id.textValue);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Any failure here is caught and leaves the row's texts as they were.
                holder.name.setText(valueModel.getThresholds().get(position).getName());
                holder.value.setText(valueModel.getThresholds().get(position).getValue());
            } catch (Exception e) {
            }
            return convertView;
        }
    }
}
