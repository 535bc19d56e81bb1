/*
 * Shows a device load table in one of two modes chosen by OverallSituationData.isTas5(). When it
 * is false, a LoadListAdapter over DeviceUtil.deviceLoadList fills a layout picked by the logo
 * string kept in the fragment arguments, and onResume and refreshList redraw it. When it is true,
 * the table is built in code: createHeaderView turns DeviceUtil.nameList into a row of column
 * titles, and ListAdapter turns each DeviceUtil.valueList string, split on "@@@", into one row.
 * setView, first run from onViewCreated and callable again later, switches between the table and a
 * no-data hint and either attaches or refreshes the list.
 */
package com.example.xhdlsm.device;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.LoadListAdapter;
import com.example.util.LogUtils;
import com.example.util.OverallSituationData;
import com.example.util.PublicFunction;
import com.example.xhdlsm.R;

import java.util.ArrayList;

public class DeviceLoadList620Fragment extends Fragment {
    /**
     * Set only when isTas5() was false in onCreate; in the other mode it stays null and
     * listAdapter is used instead.
     */
    private LoadListAdapter adapter;
    private String logo;
    private static final String TAG="DeviceLoadListFragment";

    /**
     * tvNoData, scrollView and mLoadList are set only on the isTas5() path of onCreateView, so
     * they stay null in the other mode and before a view exists.
     */
    private TextView tvNoData;
    private HorizontalScrollView scrollView;
    /**
     * Created by the first setView call that finds data for the current ListView; later calls
     * reuse it.
     */
    private ListAdapter listAdapter;
    private ListView mLoadList;
    /**
     * Taken in onCreate and used to build every header and row cell, so those views can only be
     * built after onCreate.
     */
    private Context mContext;

    /**
     * Must be called before onCreate, since the adapter captures logo when it is created and
     * onCreateView branches on it. It is kept in the arguments, so a fragment the system
     * recreates gets it back.
     */
    public void setLogo(String logo) {
        this.logo = logo;
        Bundle args = new Bundle();
        args.putString("logo", logo);
        setArguments(args);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading the value back from the arguments means a fragment the system recreated, on
        // which setLogo was never called, still gets it.
        logo = getArguments().getString("logo");
        mContext = getContext();

        // isTas5() is checked again in onCreateView, onViewCreated and onResume, so it must give
        // the same answer for the fragment's whole life or the adapter and views will not match.
        if(!OverallSituationData.isTas5()) {
            adapter = new LoadListAdapter(getActivity(), DeviceUtil.deviceLoadList, logo);
        }

        LogUtils.d(TAG, "onCreate : " + DeviceUtil.deviceLoadList.size());

    }

    //更新数据
    public void refreshList() {
        // Needs the mode where isTas5() is false, the only one in which onCreate sets adapter.
        adapter.notifyDataSetChanged();
        LogUtils.d(TAG,"refreshList");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Each group of logo values gets its own layout and title view id; every branch gives the
        // title row the same colour and attaches the same adapter. Inflating with a null root
        // means layout_ attributes on each layout's root element are ignored.
        if(!OverallSituationData.isTas5()) {
            if ((logo.equals("A21")) || (logo.equals("B34"))) {
                LogUtils.d(TAG, "onCreateView A21/B34");
                View view = inflater.inflate(R.layout.fragment_device_load_lista, null);
                ViewGroup vg = (ViewGroup) view.findViewById(R.id.fg_dev_load_table_titlea);
                ListView listview = (ListView) view.findViewById(R.id.loadList);
                vg.setBackgroundColor(Color.rgb(100, 149, 237));
                listview.setAdapter(adapter);
                return view;

            } else if ((logo.equals("B30")) || (logo.equals("B20"))) {
                LogUtils.d(TAG, "onCreateView B30/B20");
                View view = inflater.inflate(R.layout.fragment_device_load_list, null);
                ViewGroup vg = (ViewGroup) view.findViewById(R.id.fg_dev_load_table_title);
                ListView listview = (ListView) view.findViewById(R.id.loadList);
                vg.setBackgroundColor(Color.rgb(100, 149, 237));
                listview.setAdapter(adapter);
                return view;
            } else if (logo.equals("620")) {
                LogUtils.d(TAG, "onCreateView 620");
                View view = inflater.inflate(R.layout.fragment_device_load_list6, null);
                ViewGroup vg = (ViewGroup) view.findViewById(R.id.fg_dev_load_table_title6);
                ListView listview = (ListView) view.findViewById(R.id.loadList);
                vg.setBackgroundColor(Color.rgb(100, 149, 237));
                listview.setAdapter(adapter);
                return view;
            } else if ((logo.equals("120")) || (logo.equals("220")) || (logo.equals("特频源"))) {
                LogUtils.d(TAG, "onCreateView 120/220/特频源");
                View view = inflater.inflate(R.layout.fragment_device_load_list1, null);
                ViewGroup vg = (ViewGroup) view.findViewById(R.id.fg_dev_load_table_title1);
                ListView listview = (ListView) view.findViewById(R.id.loadList);
                vg.setBackgroundColor(Color.rgb(100, 149, 237));
                listview.setAdapter(adapter);
                return view;
            } else if (!logo.equals("")) {
                LogUtils.d(TAG, "onCreateView other");
                View view = inflater.inflate(R.layout.fragment_device_load_list_other, null);
                ViewGroup vg = (ViewGroup) view.findViewById(R.id.fg_dev_load_itemtitle_other);
                ListView listview = (ListView) view.findViewById(R.id.loadList);
                vg.setBackgroundColor(Color.rgb(100, 149, 237));
                listview.setAdapter(adapter);
                return view;
            } else
                return null;
        }else{
            // Only the containers are looked up here; the header and rows are filled in later by
            // setView once data exists.
            View  view = inflater. inflate( R.layout.fragment_device_load_list_620_new, null);
            tvNoData = (TextView) view.findViewById(R.id.tv_no_data);
            scrollView = (HorizontalScrollView) view.findViewById(R.id.scrollView);
            mLoadList = (ListView) view.findViewById(R.id.loadList);
            return view;
        }

    }

    @Override
    public void onViewCreated (View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.d(TAG,"onViewCreated()");
        // Runs after onCreateView, so mLoadList, tvNoData and scrollView are already set when
        // setView reads them.
        if(OverallSituationData.isTas5()){
            setView();
        }
    }
    @Override
    public void onResume(){
        super.onResume();
        if(!OverallSituationData.isTas5()) {
            // Redraws the rows each time the fragment returns to the foreground, so data changed
            // meanwhile is shown.
            adapter.notifyDataSetChanged();
        }
    }

    //显示无数据提示
    public void noData(boolean isHasData) {
        LogUtils.d(TAG,"isHasData = "+isHasData);
        // The else belongs to the isHasData check, so when these views are null the call only
        // logs.
        if (tvNoData != null && scrollView != null)
            if (isHasData) {
                tvNoData.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
                scrollView.setVisibility(View.GONE);
            }
    }

    /**
     * Can be called repeatedly. The first call that finds data for a view attaches the header and
     * adapter, and later calls only notify. With no data it only shows the hint and leaves the
     * list as it is.
     */
    public void setView() {
        //根据是否有数据切换无数据提示
        noData(DeviceUtil.valueList.size() > 0);
        //如果无数据，则直接返回
        if (DeviceUtil.valueList.size() <= 0)
            return;
        // A newly inflated ListView has no adapter, so this branch runs once per view; after
        // addHeaderView the ListView wraps the adapter, and getAdapter stays non-null from then
        // on.
        if (mLoadList.getAdapter() == null) {
            listAdapter = new ListAdapter();
            mLoadList.addHeaderView(createHeaderView());
            mLoadList.setAdapter(listAdapter);
        } else {
            // The header is not rebuilt here, so the titles from the first call stay even if
            // DeviceUtil.nameList changes later.
            listAdapter.notifyDataSetChanged();
        }
    }

    private View createHeaderView() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // AbsListView.LayoutParams because this layout is added to the ListView as a header row.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(params);
        // One title per name, with widths matching the row cells made in ViewHolder (first column
        // 110dp, the rest 80dp) so titles line up over values.
        for (int i = 0; i < DeviceUtil.nameList.size(); i++) {
            TextView tv = new TextView(mContext);
            if (i == 0)
                tv.setWidth(PublicFunction.dip2px(mContext,110));
            else
                tv.setWidth(PublicFunction.dip2px(mContext,80));
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
            tv.setTextColor(Color.BLACK);
            tv.setBackground(mContext.getDrawable(R.drawable.shape_bg_tv_blue));
            tv.setText(DeviceUtil.nameList.get(i));
            tv.setPadding(PublicFunction.dip2px(mContext,5),PublicFunction.dip2px(mContext,5),PublicFunction.dip2px(mContext,5),PublicFunction.dip2px(mContext,5));
            layout.addView(tv);
        }
        return layout;
    }

    /**
     * Reads DeviceUtil.valueList on every call, so notifyDataSetChanged from setView is enough to
     * show a changed list.
     */
    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return DeviceUtil.valueList.size();
        }

        @Override
        public String getItem(int i) {
            return DeviceUtil.valueList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids are not stable when the list changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            LogUtils.d(TAG, "getView()");
            ViewHolder viewHolder;
            View layout;
            // Only a new row has its cells styled and added; a recycled row gets its ViewHolder
            // back from the tag and only has its text replaced.
            if (view == null) {
                // The column count is fixed from DeviceUtil.nameList when the row is built, and a
                // recycled row keeps that count.
                viewHolder = new ViewHolder(DeviceUtil.nameList.size());
                layout = new LinearLayout(mContext);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
                layout.setLayoutParams(params);
                ((LinearLayout) layout).setBaselineAligned(false);
                for (int j = 0; j < DeviceUtil.nameList.size(); j++) {
                    TextView tv = viewHolder.list.get(j);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                    // Grey set here overrides the black set in the ViewHolder constructor, so row
                    // text shows grey.
                    tv.setTextColor(Color.GRAY);
                    tv.setBackground(mContext.getDrawable(R.drawable.shape_bg_tv_gary));
                    ((LinearLayout) layout).addView(tv);
                }
                layout.setTag(viewHolder);
            } else {
                layout = view;
                viewHolder = (ViewHolder) view.getTag();
            }
            // Looping over the holder's own cells keeps the index inside the cells this row
            // actually has.
            int count = viewHolder.list.size();
            String s = DeviceUtil.valueList.get(i);
            // Fields past the end of the entry show empty; extra fields are ignored.
            // String.split drops trailing empty fields, so "a@@@b@@@" gives ["a","b"], two fields
            // rather than three.
            String sl[] = s.split("@@@");
            for (int k = 0; k < count; k++) {
                TextView tv = viewHolder.list.get(k);
                // With three columns and the entry "10@@@20", the cells show 10, 20 and an empty
                // cell.
                tv.setText(k < sl.length ? sl[k] : "");
            }
            return layout;
        }
    }

    /**
     * Builds one cell per column with the same widths as the header and a fixed 45dp height;
     * getView styles them and adds them to the row.
     */
    public class ViewHolder{
        ArrayList<TextView> list = new ArrayList<>();
        ViewHolder(int count){
            for(int i = 0; i < count; i++){
                TextView tv = new TextView(mContext);
                if(i == 0)
                    tv.setWidth(PublicFunction.dip2px(mContext,110));
                else
                    tv.setWidth(PublicFunction.dip2px(mContext,80));
                tv.setHeight(PublicFunction.dip2px(mContext,45));
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.BLACK);
                tv.setPadding(PublicFunction.dip2px(mContext,5),PublicFunction.dip2px(mContext,5),PublicFunction.dip2px(mContext,5),PublicFunction.dip2px(mContext,5));
                list.add(tv);
            }
        }
    }
}
