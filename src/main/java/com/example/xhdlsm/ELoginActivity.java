package com.example.xhdlsm;

import android.app.Activity;

/**
 * 登录
 */
public class ELoginActivity extends Activity {
}
