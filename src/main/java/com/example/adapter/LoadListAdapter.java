/*
 * Turns a list of DeviceLoad readings into list rows whose layout and visible fields depend on a
 * device type string given to the constructor. getCount reports rows only when the list is
 * non-null and the type is non-empty, and getItem and getView then read that same list by
 * position. getView picks one of five row layouts from the type. It inflates that layout when no
 * recycled view is offered, caches its TextViews in a ViewHolder stored as the view's tag, and
 * fills only the fields that layout has. Only the constructor assigns the type, so every row this
 * adapter inflates comes from the same branch and its tag holds a matching holder.
 */
package com.example.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.model.DeviceLoad;
import com.example.util.Utils;
import com.example.xhdlsm.R;

import java.util.List;

/**
 * One instance serves one device type for its whole life.
 */
public class LoadListAdapter extends BaseAdapter {
    /**
     * Held by reference as passed and may be null, which getCount treats as no rows.
     */
    private List<DeviceLoad> list;
    /**
     * Built from the constructor's context and used for every row layout below.
     */
    private LayoutInflater inflater;
    private String TAG ="LoadListAdapter";
    /**
     * The type is compared with equals on every getView, so it must not be null. An empty type
     * has no row layout, so it counts no rows.
     */
    private String logo = "";

    /**
     * The type is matched in getView with equals, so values are exact and case-sensitive, and a
     * type outside the listed ones still gets a layout through the last non-empty branch.
     */
    public LoadListAdapter(Context context,
                              List<DeviceLoad> list, String type) {
        super();
        this.list = list;
        inflater = LayoutInflater.from(context);
        this.logo = type;
    }

    @Override
    public int getCount() {
        // A null list or an empty type counts as empty, so the list view requests no rows and
        // getItem is never reached.
        return list != null && !"".equals(logo) ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Expects a position below getCount, and getCount is non-zero only when the list exists.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID, so IDs shift when rows are inserted or removed.
        return position;
    }

    /**
     * Every branch follows the same steps: inflate and look up views when there is no recycled
     * row, otherwise reuse the cached holder, then bind each field the layout has. Inflating with
     * a null parent means the layout root's layout_ attributes are not applied, and the annotation
     * silences the lint warning about that.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Read once, before the type check, and used by whichever branch runs.
        DeviceLoad model = (DeviceLoad) getItem(position);
        // Types A21 and B34 use item_load_lista and show ten fields, all of the holder's fields
        // except the Ua and Ub voltages.
        if (logo.equals("A21")||logo.equals("B34")) {
            // A null convertView means no recycled row is available, so the findViewById lookups
            // run only here and not on every later bind of the same view.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_load_lista, null);
                holder.textID = (TextView) convertView
                        .findViewById(R.id.textID);
                holder.textTime = (TextView) convertView
                        .findViewById(R.id.textTime);
                holder.textIaValue = (TextView) convertView
                        .findViewById(R.id.textIaValue);
                holder.textIbValue = (TextView) convertView
                        .findViewById(R.id.textIbValue);
                holder.textIcValue = (TextView) convertView
                        .findViewById(R.id.textIcValue);
                holder.textUcValue = (TextView) convertView
                        .findViewById(R.id.textUcValue);
                holder.textstateValue = (TextView) convertView
                        .findViewById(R.id.textStateValue);

                holder.textbatteryVoltage = (TextView) convertView
                        .findViewById(R.id.textbatteryVoltageValue);
                holder.texttemperature = (TextView) convertView
                        .findViewById(R.id.texttemperatureValue);
                holder.textsignalStrength = (TextView) convertView
                        .findViewById(R.id.textsignalStrengthValue);

                // Storing the holder as the tag is what lets the else branch recover it when this
                // view comes back for another position.
                convertView.setTag(holder);
            } else {
                // The cast relies on every view this adapter inflates having had a ViewHolder tag
                // set in the branch above.
                holder = (ViewHolder) convertView.getTag();
            }
            // If getID returns an int, passing it straight to setText would pick the overload that
            // looks up a string resource, so String.valueOf turns it into text first.
            holder.textID.setText(String.valueOf(model.getID()));
            // Utils turns the raw timestamp from getDatatime into the displayed date text.
            holder.textTime.setText(Utils.timeStampToDate(model.getDatatime()));

            // Each bind overwrites the recycled row's previous text, so nothing from an earlier
            // position stays in a field this branch fills.
            holder.textIaValue.setText(model.getTextIaVaule());
            holder.textIbValue.setText(model.getTextIbVaule());
            holder.textIcValue.setText(model.getTextIcVaule());

            holder.textUcValue.setText(model.getTextUcVaule());
            holder.textstateValue.setText(model.getTextswitchStatus());

            holder.textbatteryVoltage.setText(model.getBatteryVoltageVaule());
            holder.texttemperature.setText(model.getTemperatureVaule());
            holder.textsignalStrength.setText(model.getSignalQualityVaule());


        }


        else if (logo.equals("B30") || logo.equals("B20")) {
            // Types B30 and B20 use item_load_list, the only layout that fills all twelve holder
            // fields, adding the Ua and Ub voltages.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_load_list, null);
                holder.textID = (TextView) convertView
                        .findViewById(R.id.textID);
                holder.textTime = (TextView) convertView
                        .findViewById(R.id.textTime);
                holder.textIaValue = (TextView) convertView
                        .findViewById(R.id.textIaValue);
                holder.textIbValue = (TextView) convertView
                        .findViewById(R.id.textIbValue);
                holder.textIcValue = (TextView) convertView
                        .findViewById(R.id.textIcValue);
                holder.textUaValue = (TextView) convertView
                        .findViewById(R.id.textUaValue);
                holder.textUbValue = (TextView) convertView
                        .findViewById(R.id.textUbValue);
                holder.textUcValue = (TextView) convertView
                        .findViewById(R.id.textUcValue);
                holder.textstateValue = (TextView) convertView
                        .findViewById(R.id.textStateValue);

                holder.textbatteryVoltage = (TextView) convertView
                        .findViewById(R.id.textbatteryVoltageValue);
                holder.texttemperature = (TextView) convertView
                        .findViewById(R.id.texttemperatureValue);
                holder.textsignalStrength = (TextView) convertView
                        .findViewById(R.id.textsignalStrengthValue);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textID.setText(String.valueOf(model.getID()));
            holder.textTime.setText(Utils.timeStampToDate(model.getDatatime()));

            holder.textIaValue.setText(model.getTextIaVaule());
            holder.textIbValue.setText(model.getTextIbVaule());
            holder.textIcValue.setText(model.getTextIcVaule());

            holder.textUaValue.setText(model.getTextUaVaule());
            holder.textUbValue.setText(model.getTextUbVaule());
            holder.textUcValue.setText(model.getTextUcVaule());
            holder.textstateValue.setText(model.getTextswitchStatus());

            holder.textbatteryVoltage.setText(model.getBatteryVoltageVaule());
            holder.texttemperature.setText(model.getTemperatureVaule());
            holder.textsignalStrength.setText(model.getSignalQualityVaule());

        } else if (logo.equals("620")) {
            // Type 620 uses item_load_list6 with seven fields and has no battery, temperature or
            // signal views, so those holder fields stay null and are not read in this branch.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_load_list6, null);
                holder.textID = (TextView) convertView
                        .findViewById(R.id.textID);
                holder.textTime = (TextView) convertView
                        .findViewById(R.id.textTime);
                holder.textIaValue = (TextView) convertView
                        .findViewById(R.id.textIaValue);
                holder.textIbValue = (TextView) convertView
                        .findViewById(R.id.textIbValue);
                holder.textIcValue = (TextView) convertView
                        .findViewById(R.id.textIcValue);
                holder.textUcValue = (TextView) convertView
                        .findViewById(R.id.textUcValue);
                holder.textstateValue = (TextView) convertView
                        .findViewById(R.id.textStateValue);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textID.setText(String.valueOf(model.getID()));
            holder.textTime.setText(Utils.timeStampToDate(model.getDatatime()));

            holder.textIaValue.setText(model.getTextIaVaule());
            holder.textIbValue.setText(model.getTextIbVaule());
            holder.textIcValue.setText(model.getTextIcVaule());

            holder.textUcValue.setText(model.getTextUcVaule());
            holder.textstateValue.setText(model.getTextswitchStatus());

        } else if (logo.equals("120") || logo.equals("220")  || logo.equals("特频源")) {
            // These three types share item_load_list1 and show six fields: ID, time, the three
            // currents and Uc, with no switch state.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_load_list1, null);
                holder.textID = (TextView) convertView
                        .findViewById(R.id.textID);
                holder.textTime = (TextView) convertView
                        .findViewById(R.id.textTime);
                holder.textIaValue = (TextView) convertView
                        .findViewById(R.id.textIaValue);
                holder.textIbValue = (TextView) convertView
                        .findViewById(R.id.textIbValue);
                holder.textIcValue = (TextView) convertView
                        .findViewById(R.id.textIcValue);
                holder.textUcValue = (TextView) convertView
                        .findViewById(R.id.textUcValue);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textID.setText(String.valueOf(model.getID()));
            holder.textTime.setText(Utils.timeStampToDate(model.getDatatime()));

            holder.textIaValue.setText(model.getTextIaVaule());
            holder.textIbValue.setText(model.getTextIbVaule());
            holder.textIcValue.setText(model.getTextIcVaule());

            holder.textUcValue.setText(model.getTextUcVaule());

        }else if (!logo.equals("")) {
            // Any other non-empty type uses item_load_list_other and fills the same ten fields as
            // the A21 and B34 branch.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_load_list_other, null);
                holder.textID = (TextView) convertView.findViewById(R.id.textID);
                holder.textTime = (TextView) convertView.findViewById(R.id.textTime);
                holder.textIaValue = (TextView) convertView.findViewById(R.id.textIaValue);
                holder.textIbValue = (TextView) convertView.findViewById(R.id.textIbValue);
                holder.textIcValue = (TextView) convertView.findViewById(R.id.textIcValue);

                holder.textUcValue = (TextView) convertView.findViewById(R.id.textUcValue);
                holder.textstateValue = (TextView) convertView.findViewById(R.id.textStateValue);

                // This layout names its battery, temperature and signal views text_battery,
                // text_temper and text_signal instead of the ids in the first two branches, so
                // these lookups differ while the holder fields they fill are the same.
                holder.textbatteryVoltage = (TextView) convertView.findViewById(R.id.text_battery);
                holder.texttemperature = (TextView) convertView.findViewById(R.id.text_temper);
                holder.textsignalStrength = (TextView) convertView.findViewById(R.id.text_signal);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }
            holder.textID.setText(String.valueOf(model.getID()));
            holder.textTime.setText(Utils.timeStampToDate(model.getDatatime()));

            holder.textIaValue.setText(model.getTextIaVaule());
            holder.textIbValue.setText(model.getTextIbVaule());
            holder.textIcValue.setText(model.getTextIcVaule());
            holder.textUcValue.setText(model.getTextUcVaule());
            holder.textstateValue.setText(model.getTextswitchStatus());

            holder.textbatteryVoltage.setText(model.getBatteryVoltageVaule());
            holder.texttemperature.setText(model.getTemperatureVaule());
            holder.textsignalStrength.setText(model.getSignalQualityVaule());

        } else {
            // no layout for an empty device type
            return null;
        }

        // This is either the newly inflated view or the recycled one, now showing this position's
        // reading.
        return convertView;
    }

    /**
     * Holds every view any branch looks up, and each branch fills only the subset its layout has,
     * leaving the rest null.
     */
    public static class ViewHolder {
        public TextView textID;
        public TextView textTime;
        public TextView textIaValue;
        public TextView textIbValue;
        public TextView textIcValue;
        public TextView textUaValue;
        public TextView textUbValue;
        public TextView textUcValue;
        public TextView textstateValue;
        public TextView textbatteryVoltage;
        public TextView texttemperature;
        public TextView textsignalStrength;
    }

}
