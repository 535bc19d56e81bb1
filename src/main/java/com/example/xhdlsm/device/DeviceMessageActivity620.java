package com.example.xhdlsm.device;

import android.support.v4.app.FragmentActivity;

/**
 * 设备详情
 */
public class DeviceMessageActivity620 extends FragmentActivity {
}
