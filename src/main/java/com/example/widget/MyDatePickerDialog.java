/*
 * Passes an activity, a listener and a preselected date straight to the platform date picker;
 * monthOfYear is zero-based, so 0 means January.
 */
package com.example.widget;

import android.app.DatePickerDialog;
import android.support.v4.app.FragmentActivity;

/**
 * 日期选择对话框，月份从0开始
 */
public class MyDatePickerDialog extends DatePickerDialog {

    public MyDatePickerDialog(FragmentActivity activity, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(activity, listener, year, monthOfYear, dayOfMonth);
    }
}
