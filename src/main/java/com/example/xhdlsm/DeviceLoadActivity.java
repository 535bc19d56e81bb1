/*
 * Shows the load records of one device, passed in the launching Intent under the extra "device".
 * onCreate sets the title, clears the shared name and value lists, reuses or adds the list
 * fragment, and then requests the load data. The response arrives on the main thread as a
 * DEVICE_LOAD message, whose text DeviceUtil parses before the fragment is told to redraw.
 */
package com.example.xhdlsm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.example.util.NetworkUtil;
import com.example.util.OverallSituationData;
import com.example.views.TitleBarView;
import com.example.xhdlsm.device.DeviceLoadListFragment;
import com.example.xhdlsm.device.DeviceUtil;
import com.example.xhdlsm.model.DeviceInfo;

/**
 * 设备负荷
 */
public class DeviceLoadActivity extends FragmentActivity {
    private static final int DEVICE_LOAD = 1;
    private DeviceLoadListFragment loadFragment;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == DEVICE_LOAD) {
                DeviceUtil.analysisLoadMsg(msg.obj.toString());
                // The platform flag picks how to redraw: on TAS5 the fragment rebuilds its view,
                // otherwise only the list is refreshed.
                if (OverallSituationData.isTas5()) {
                    loadFragment.setView();
                } else {
                    loadFragment.refreshList();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_load);
        DeviceInfo device = (DeviceInfo) getIntent().getSerializableExtra("device");
        ((TitleBarView) findViewById(R.id.title_bar)).setTitleContent(device.getPoleName());
        // 上一台设备的表格不再显示
        DeviceUtil.nameList.clear();
        DeviceUtil.valueList.clear();
        // 系统重建的界面已带回原来的负荷列表
        loadFragment = (DeviceLoadListFragment) getSupportFragmentManager().findFragmentById(R.id.ly_content);
        // Only a fresh start creates the fragment and sets its logo from the product model; a
        // fragment restored by the system keeps what it had.
        if (loadFragment == null) {
            loadFragment = new DeviceLoadListFragment();
            loadFragment.setLogo(device.getProductModel());
            getSupportFragmentManager().beginTransaction().add(R.id.ly_content, loadFragment).commit();
        }
        // The request goes out last, so the handler finds loadFragment already assigned when the
        // reply arrives.
        NetworkUtil.getDeviceLoadData(handler, DEVICE_LOAD, device.getDeviceId(), this);
    }
}
