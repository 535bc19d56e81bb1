/*
 * Shows one device's details as pager pages, which are built only after the device's load record
 * arrives. onCreate reads the DeviceLoad extra for the title and requests load data using the
 * separate deviceid extra. The handler parses the reply into DeviceUtil, whose deviceModel then
 * chooses the real-time page layout and the load list logo. It then sets an adapter with the
 * real-time, load and value pages.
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
public class DeviceMessageActivity2 extends FragmentActivity {
    private static final int DEVICE_LOAD = 1;
    private DeviceLoad device;
    private ViewPager viewPager;

    /**
     * 负荷记录返回后才建各页：布局由返回的设备型号决定
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DEVICE_LOAD) {
                DeviceUtil.analysisLoadMsg(msg.obj.toString());
                DeviceLoadListFragment loadFragment = new DeviceLoadListFragment();
                loadFragment.setLogo(DeviceUtil.deviceModel);
                // The pager stays empty until this runs; a repeated DEVICE_LOAD message would
                // replace the adapter with new fragments.
                viewPager.setAdapter(new DevicePagerAdapter(getSupportFragmentManager(),
                        new DeviceRealTimeData620Fragment(DeviceMessageActivity2.this, DeviceUtil.deviceModel), loadFragment,
                        new DeviceIonvalueFragment(device)));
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
        NetworkUtil.getDeviceLoadData(handler, DEVICE_LOAD, getIntent().getStringExtra("deviceid"), this);
    }
}
