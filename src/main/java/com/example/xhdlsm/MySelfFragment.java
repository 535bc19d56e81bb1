/*
 * Holds a reference to the hosting main activity, set through the constructor or setmContext; the
 * no-argument constructor leaves it null.
 */
package com.example.xhdlsm;

import android.support.v4.app.Fragment;

/**
 * 我的
 */
public class MySelfFragment extends Fragment {
    private MainEntranceActivity mContext;

    public MySelfFragment() {
    }

    public MySelfFragment(MainEntranceActivity mContext) {
        this.mContext = mContext;
    }

    public void setmContext(MainEntranceActivity mContext) {
        this.mContext = mContext;
    }
}
