package com.example.xhdlsm.fault;

import android.app.Activity;

/**
 * 故障线路图
 */
public class FaultLineSvgActivity extends Activity {
}
