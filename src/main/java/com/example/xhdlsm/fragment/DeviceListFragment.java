package com.example.xhdlsm.fragment;

import android.support.v4.app.Fragment;

/**
 * 设备列表
 */
public class DeviceListFragment extends Fragment {
}
