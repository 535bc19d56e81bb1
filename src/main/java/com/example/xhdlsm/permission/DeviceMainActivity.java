package com.example.xhdlsm.permission;

import android.app.Activity;

/**
 * 需要权限的设备操作
 */
public class DeviceMainActivity extends Activity {
}
