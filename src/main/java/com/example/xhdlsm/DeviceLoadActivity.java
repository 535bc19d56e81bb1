package com.example.xhdlsm;

import android.support.v4.app.FragmentActivity;

/**
 * 设备负荷
 */
public class DeviceLoadActivity extends FragmentActivity {
}
