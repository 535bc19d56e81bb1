/*
 * A version of the device detail screen fixed to model 620, with a fourth page showing a map. As
 * on the generic screen, the pages are created only in the handler, after the load record is
 * parsed into DeviceUtil. The load list gets the 620 logo, and the map fragment receives the
 * activity, the device's position and its install type before the adapter is set.
 */
package com.example.xhdlsm.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.example.model.DeviceLoad;
import com.example.util.NetworkUtil;
import com.example.views.TitleBarView;
import com.example.xhdlsm.R;

/**
 * 设备详情
 */
public class DeviceMessageActivity620 extends FragmentActivity {
    private static final int DEVICE_LOAD = 1;
    private DeviceLoad device;
    private ViewPager viewPager;

    /**
     * 负荷记录返回后才建各页：实时数据在onResume读取数据，地图要在建视图前setData
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DEVICE_LOAD) {
                DeviceUtil.analysisLoadMsg(msg.obj.toString());
                DeviceLoadList620Fragment loadFragment = new DeviceLoadList620Fragment();
                loadFragment.setLogo("620");
                DeviceMap620Fragment mapFragment = new DeviceMap620Fragment();
                mapFragment.setActivity(DeviceMessageActivity620.this);
                // Longitude and latitude arrive as strings and are parsed here; a null or
                // non-numeric value throws, and then no pages are built.
                mapFragment.setData(Double.parseDouble(device.getLongitude()), Double.parseDouble(device.getLatitude()),
                        "", DeviceUtil.installType, device.getPloeName());
                viewPager.setAdapter(new DevicePagerAdapter(getSupportFragmentManager(),
                        new DeviceRealTimeData620Fragment(DeviceMessageActivity620.this, "620"), loadFragment,
                        new DeviceIonvalue620Fragment(device), mapFragment));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_message);
        device = (DeviceLoad) getIntent().getSerializableExtra("device");
        ((TitleBarView) findViewById(R.id.title_bar)).setTitleContent(device.getPloeName());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The request uses the deviceid extra rather than the DeviceLoad object, so the launching
        // Intent must supply both extras.
        NetworkUtil.getDeviceLoadData(handler, DEVICE_LOAD, getIntent().getStringExtra("deviceid"), this);
    }
}
