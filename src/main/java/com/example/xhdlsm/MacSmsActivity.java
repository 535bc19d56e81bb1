package com.example.xhdlsm;

import android.app.Activity;

/**
 * 更换注册设备的短信验证
 */
public class MacSmsActivity extends Activity {
}
