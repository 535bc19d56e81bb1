/*
 * Exposes four static longs that other code can read or set as timestamps for the stages of
 * startup.
 */
package com.example.xhdlsm;

import android.app.Activity;

/**
 * 启动页，time1-time4记录启动各阶段的时间
 */
public class SplashActivity extends Activity {
    public static long time1;
    public static long time2;
    public static long time3;
    public static long time4;
}
