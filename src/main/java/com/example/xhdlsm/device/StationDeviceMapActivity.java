package com.example.xhdlsm.device;

import android.app.Activity;

/**
 * 站内设备地图
 */
public class StationDeviceMapActivity extends Activity {
}
