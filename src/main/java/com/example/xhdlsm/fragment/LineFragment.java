package com.example.xhdlsm.fragment;

import android.support.v4.app.Fragment;

/**
 * 线路
 */
public class LineFragment extends Fragment {
}
