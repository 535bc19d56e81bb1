package com.example.xhdlsm;

import android.app.Activity;

/**
 * 线路单线图
 */
public class LineSvgScreenActivity extends Activity {
}
