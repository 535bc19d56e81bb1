/*
 * Creates the single UpdateApp and stores it in a static field when the process starts, before any
 * activity runs.
 */
package com.example.xhdlsm;

import android.app.Application;

public class MyApplication extends Application {
    public static UpdateApp updateApp;

    @Override
    public void onCreate() {
        super.onCreate();
        updateApp = new UpdateApp();
    }
}
