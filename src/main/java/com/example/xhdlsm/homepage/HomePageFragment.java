/*
 * Fragment that keeps the MainEntranceActivity given through setmContext, which stays null until
 * that call.
 */
package com.example.xhdlsm.homepage;

import android.support.v4.app.Fragment;

import com.example.xhdlsm.MainEntranceActivity;

/**
 * 首页
 */
public class HomePageFragment extends Fragment {
    private MainEntranceActivity mContext;

    public void setmContext(MainEntranceActivity mContext) {
        this.mContext = mContext;
    }
}
