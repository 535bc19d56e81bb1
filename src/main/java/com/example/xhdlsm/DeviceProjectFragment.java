package com.example.xhdlsm;

import android.support.v4.app.Fragment;

/**
 * 项目列表
 */
public class DeviceProjectFragment extends Fragment {
}
