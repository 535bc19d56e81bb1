package com.example.xhdlsm.fragment;

import android.support.v4.app.Fragment;

/**
 * 站
 */
public class StationFragment extends Fragment {
}
