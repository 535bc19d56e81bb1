/*
 * Builds device JSON the way a web page hands it to NativePlugin.toDeviceDetail or toDeviceLoad,
 * follows the intent the plugin starts into the device screen, and checks what the pages show:
 * realtime values, load rows, thresholds and the map marker. The JSON keys depend on
 * OverallSituationData.isTas5, so a test must set tas5 before it calls open. open keeps the
 * ActivityController so that tests can recreate the screen and check that its fragments show the
 * same data again. Pages are found by the tag FragmentPagerAdapter gives them, and cells are drawn
 * through the adapter's getView, not read from laid-out rows.
 */
package com.example.xhdlsm.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CoordinateConverter;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.example.adapter.LoadListAdapter;
import com.example.model.ValueModel;
import com.example.util.OverallSituationData;
import com.example.xhdlsm.AppTestBase;
import com.example.xhdlsm.DeviceLoadActivity;
import com.example.xhdlsm.NativePlugin;
import com.example.xhdlsm.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The three device hosts, started as NativePlugin starts them, against the stand-in. */
public class DeviceHostsTest extends AppTestBase {
    /**
     * Controller of the screen opened last; open replaces it, and recreate acts on it.
     */
    private ActivityController<? extends Activity> controller;

    /** The page's device JSON through NativePlugin.toDeviceDetail / toDeviceLoad, then the screen it starts. */
    @SuppressWarnings("unchecked")
    private FragmentActivity open(boolean load, String deviceId, String factoryNum, String model) throws Exception {
        // The key names switch with tas5: deviceCode holds the factory number under tas5 but the
        // device id otherwise, and the model goes under forwardIP or productModel.
        boolean tas5 = OverallSituationData.isTas5();
        JSONObject d = new JSONObject();
        d.put("poleName", "东湖1号杆");
        d.put("latitude", 30.5);
        d.put("longitude", 114.3);
        d.put("deviceTimestamp", 0L);
        d.put(tas5 ? "forwardIP" : "productModel", model);
        d.put(tas5 ? "deviceCode" : "factoryNum", factoryNum);
        d.put(tas5 ? "deviceId" : "deviceCode", deviceId);
        // A plain activity hosts the plugin, so the intent the plugin starts can be captured with
        // shadowOf(page).
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        NativePlugin plugin = new NativePlugin(page, null);
        if (load) {
            JSONObject js = new JSONObject();
            // The load call wraps the device JSON in an object with type 1.
            js.put("type", 1);
            js.put("device", d);
            plugin.toDeviceLoad(js.toJSONString());
        } else {
            plugin.toDeviceDetail(d.toJSONString());
        }
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The screen class is taken from the intent, so each test lands wherever the plugin sent
        // it and then asserts that class.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(screen, intent).setup();
        return (FragmentActivity) controller.get();
    }

    /** Switches the pager to the page and returns the view of the fragment the pager shows there. */
    private static View page(FragmentActivity activity, int index) throws Exception {
        final ViewPager pager = activity.findViewById(R.id.viewpager);
        // The adapter is set only once the data has arrived, so switching pages before that would
        // act on an empty pager.
        waitFor(() -> pager.getAdapter() != null);
        pager.setCurrentItem(index);
        // Idling lets the pager commit its fragment transaction before the fragment is looked up
        // by tag.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView();
    }

    /** A row with fewer fields than columns, its last one empty, shows the missing cells empty. */
    private static void shortRowShowsEmptyCells(ListView load, int position) {
        // The row is appended to the static list after the list is shown; the adapter reads that
        // list at the given position. The row has a time, 1.0, and a trailing separator with
        // nothing after it, so cell 2 must come out empty.
        DeviceUtil.valueList.add("2020-05-01 10:00@@@1.0@@@");
        ViewGroup row = (ViewGroup) load.getAdapter().getView(position, null, load);
        assertEquals("1.0", ((TextView) row.getChildAt(1)).getText());
        assertEquals("", ((TextView) row.getChildAt(2)).getText());
    }

    private static ListView list(View root, int id) throws Exception {
        final ListView list = root.findViewById(id);
        // The data arrives after the view is made, so this waits for an adapter that has at least
        // one row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /** The text of a view in row i of the list, as its adapter draws the row. */
    private static String cell(ListView list, int i, int id) {
        // With no convertView each call inflates a fresh row, so rows outside the visible area can
        // be read as well.
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void detail620ShowsNewestRowLoadThresholdsAndMap() throws Exception {
        // Model 620 with this factory number opens DeviceMessageActivity620.
        FragmentActivity activity = open(false, "2001", "016220010007", "620");
        assertEquals(DeviceMessageActivity620.class, activity.getClass());
        View realtime = page(activity, 0);
        // An empty state label here contrasts with the B30 case below, whose newest row is four
        // hours old.
        assertEquals("", text(realtime, R.id.device_realtime_state));
        assertEquals("30.2", cell(list(realtime, R.id.devicerealtimetI), 1, R.id.tv_realtime_a));
        // An asterisk marks a value that was not measured.
        assertEquals("*", cell(list(realtime, R.id.devicerealtimetD), 1, R.id.tv_realtime_b));
        ListView load = list(page(activity, 1), R.id.loadList);
        assertEquals(1, load.getAdapter().getCount());
        // Without tas5 the load page has one row and no header row.
        assertEquals("分", cell(load, 0, R.id.textStateValue));
        ListView thresholds = list(page(activity, 2), R.id.lonvalueList);
        assertEquals(3, thresholds.getAdapter().getCount());
        assertEquals("1", cell(thresholds, 0, R.id.textID));
        // The three thresholds are numbered 1 to 3 in the ID column.
        assertEquals("3", cell(thresholds, 2, R.id.textID));

        // the marker (red, installType 2) sits at the GPS point converted for AMap
        MapView mapView = page(activity, 3).findViewById(R.id.devicemap);
        AMap aMap = mapView.getMap();
        LatLng gps = new LatLng(30.5, 114.3);
        // The expected position is computed with the same GPS conversion and compared within 1e-6.
        LatLng converted = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(gps).convert();
        LatLng marker = aMap.getMapScreenMarkers().get(0).getPosition();
        assertEquals(converted.latitude, marker.latitude, 1e-6);
        assertEquals(converted.longitude, marker.longitude, 1e-6);
        // a tap on the marker shows the popup with the pole name; its map entry asks MapUtil's question
        Point p = aMap.getProjection().toScreenLocation(marker);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the marker's screen point make a tap.
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // Idling for 500 ms of looper time lets click handling that was posted with a delay run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("东湖1号杆", text(popup.getContentView(), R.id.poptitle));
        popup.getContentView().findViewById(R.id.popmap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The popup's map entry opens a dialog asking whether to open the location in a map app.
        assertEquals("是否用地图应用打开该位置?", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_dialog_message));

        // turned on the map page: the screen is made again and its pages keep what they show
        controller.recreate();
        activity = (FragmentActivity) controller.get();
        // The rebuilt map page places its marker at the same converted point.
        marker = ((MapView) page(activity, 3).findViewById(R.id.devicemap)).getMap().getMapScreenMarkers().get(0).getPosition();
        assertEquals(converted.latitude, marker.latitude, 1e-6);
        assertEquals(3, list(page(activity, 2), R.id.lonvalueList).getAdapter().getCount());
        assertEquals("30.2", cell(list(page(activity, 0), R.id.devicerealtimetI), 1, R.id.tv_realtime_a));
    }

    @Test
    public void detail620Tas5ShowsTableAndThresholdsFromOne() throws Exception {
        // Set before open, because open picks the JSON keys from it.
        OverallSituationData.tas5 = true;
        FragmentActivity activity = open(false, "2001", "016220010007", "620");
        ListView load = list(page(activity, 1), R.id.loadList);
        // header row (titles) and one row
        assertEquals(2, load.getAdapter().getCount());
        // Child 1 of the header row is the Ia column title; the same child of row 1 holds the
        // value.
        assertEquals("Ia", ((TextView) ((ViewGroup) load.getAdapter().getView(0, null, load)).getChildAt(1)).getText());
        assertEquals("30.2", ((TextView) ((ViewGroup) load.getAdapter().getView(1, null, load)).getChildAt(1)).getText());
        ListView thresholds = list(page(activity, 2), R.id.lonvalueList);
        assertEquals("1", cell(thresholds, 0, R.id.textID));
        // Under tas5 each threshold row also carries a name.
        assertEquals("过流定值", cell(thresholds, 0, R.id.textName));
        // to the map page and back: the table's view is made again and shows the table again
        page(activity, 3);
        load = list(page(activity, 1), R.id.loadList);
        assertEquals(2, load.getAdapter().getCount());
        // Position 2 is past the header row and the one data row.
        shortRowShowsEmptyCells(load, 2);
    }

    @Test
    public void detailOtherDevicesShowNewestRowInTheirModelsLayout() throws Exception {
        // Model A21 opens DeviceMessageActivity2 instead of the 620 screen.
        FragmentActivity activity = open(false, "1001", "183220010001", "A21");
        assertEquals(DeviceMessageActivity2.class, activity.getClass());
        View realtime = page(activity, 0);
        assertEquals("", text(realtime, R.id.device_realtime_state));
        assertEquals("12.5", cell(list(realtime, R.id.devicerealtimetI), 1, R.id.tv_realtime_a));
        ListView load = list(page(activity, 1), R.id.loadList);
        assertEquals(3, load.getAdapter().getCount());
        // The temperature column belongs to this model's row layout.
        assertEquals("28", cell(load, 0, R.id.texttemperatureValue));
        // the thresholds of the older reply show as one group (零序过流定值 has no value)
        ListView thresholds = list(page(activity, 2), R.id.lonvalueList);
        // Without tas5 the older reply gives a single group that holds all four thresholds.
        assertEquals(4, ((ValueModel) thresholds.getAdapter().getItem(0)).getThresholds().size());
        controller.recreate();
        // After recreate the load page still shows its three rows.
        assertEquals(3, list(page((FragmentActivity) controller.get(), 1), R.id.loadList).getAdapter().getCount());

        // B30: newest row 4 hours old, item_load_list with Ua ("*": not measured)
        activity = open(false, "1002", "183420010002", "B30");
        // A newest row four hours old shows the communication-fault state.
        assertEquals("通信异常", text(page(activity, 0), R.id.device_realtime_state));
        // Row 1 of B30's layout has a Ua column, shown as an asterisk.
        assertEquals("*", cell(list(page(activity, 1), R.id.loadList), 1, R.id.textUaValue));
    }

    @Test
    public void detailOtherDevicesTas5GroupsThresholdsAndTable() throws Exception {
        OverallSituationData.tas5 = true;
        FragmentActivity activity = open(false, "1001", "183220010001", "A21");
        ListView thresholds = list(page(activity, 2), R.id.lonvalueList);
        // 零序过流定值 ("——") is dropped from its group
        assertEquals(2, thresholds.getAdapter().getCount());
        ValueModel group = (ValueModel) thresholds.getAdapter().getItem(0);
        assertEquals("保护定值", group.getType());
        // The protection group keeps two thresholds once the empty one has been dropped.
        assertEquals(2, group.getThresholds().size());
        View table = page(activity, 1);
        assertEquals(3, list(table, R.id.loadList).getAdapter().getCount());
        // The header row holds 11 column views.
        assertEquals(11, ((ViewGroup) ((ViewGroup) table.findViewById(R.id.title_load)).getChildAt(0)).getChildCount());
        // the table's view made again (as on return from the back stack) shows the table again
        Fragment loadFragment = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1");
        activity.getSupportFragmentManager().beginTransaction().detach(loadFragment).commitNow();
        // Detaching and attaching destroys and rebuilds the fragment's view while keeping the
        // fragment itself.
        activity.getSupportFragmentManager().beginTransaction().attach(loadFragment).commitNow();
        table = loadFragment.getView();
        assertEquals(11, ((ViewGroup) ((ViewGroup) table.findViewById(R.id.title_load)).getChildAt(0)).getChildCount());
        // Position 3 follows the list's three existing rows.
        shortRowShowsEmptyCells(list(table, R.id.loadList), 3);
    }

    @Test
    public void loadScreenShowsRowsInModelsLayout() throws Exception {
        // The load path, with model B30, starts DeviceLoadActivity rather than a pager screen.
        final FragmentActivity activity = open(true, "1002", "183420010002", "B30");
        assertEquals(DeviceLoadActivity.class, activity.getClass());
        // The load fragment is added to ly_content asynchronously, so this waits for it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.ly_content) != null);
        shadowOf(Looper.getMainLooper()).idle();
        ListView load = list(activity.findViewById(R.id.ly_content), R.id.loadList);
        assertEquals(2, load.getAdapter().getCount());
        // Row 1 of B30's load layout shows Ia.
        assertEquals("8.4", cell(load, 1, R.id.textIaValue));
        // a device type with no row layout shows no rows
        ListView empty = new ListView(activity);
        empty.setAdapter(new LoadListAdapter(activity, DeviceUtil.deviceLoadList, ""));
        // Measure and layout are forced so the list asks its adapter for rows; zero children means
        // none were drawn.
        empty.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        empty.layout(0, 0, 400, 400);
        assertEquals(0, empty.getChildCount());
        // made again by the system, the screen keeps its one load list
        controller.recreate();
        // After recreate the restored fragment is the only one, so no second load list is added on
        // top of it.
        assertEquals(1, ((FragmentActivity) controller.get()).getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void loadScreenTas5UnknownDeviceShowsNoData() throws Exception {
        OverallSituationData.tas5 = true;
        // A leftover row in the static list, which the unknown device's start must clear.
        DeviceUtil.valueList.add("left over@@@1");
        final FragmentActivity activity = open(true, "9999", "183220019999", "A21");
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.ly_content) != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.scrollView).getVisibility());
        // Device 9999 gets no data: the empty notice is shown, the table is hidden and both static
        // lists are emptied.
        assertEquals(0, DeviceUtil.valueList.size() + DeviceUtil.deviceLoadList.size());
    }
}
