package com.example.xhdlsm;

import android.support.v4.app.FragmentActivity;

/**
 * 站的线路列表
 */
public class StationListActivity2 extends FragmentActivity {

    public static void putInMap(String key, String value) {
    }

    public String getStationId() {
        return getIntent().getStringExtra("stationId");
    }

    public void setIndexLine(int index) {
    }

    public void getMacSms() {
    }

    public void getMacSms(int type) {
    }
}
