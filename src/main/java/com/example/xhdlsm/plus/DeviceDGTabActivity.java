package com.example.xhdlsm.plus;

import android.app.Activity;

/**
 * 分界开关
 */
public class DeviceDGTabActivity extends Activity {
}
