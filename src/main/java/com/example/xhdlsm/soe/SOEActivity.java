package com.example.xhdlsm.soe;

import android.app.Activity;

/**
 * SOE事件
 */
public class SOEActivity extends Activity {
}
