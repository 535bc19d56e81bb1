package com.example.xhdlsm.setvalue;

import android.app.Activity;

/**
 * 620设备的定值整定
 */
public class DeviceFVOperation620Activity extends Activity {
}
