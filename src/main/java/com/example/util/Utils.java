/*
 * Stateless helpers for display metrics, hiding the soft keyboard, and converting between date
 * strings, milliseconds and floats rounded to three decimals.
 */
package com.example.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    public static DisplayMetrics getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** 隐藏软键盘 */
    public static boolean hideSoftInput(View view, int flags) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns the input method manager's result, which is false when nothing was hidden, for
        // example when the keyboard was not showing.
        return imm.hideSoftInputFromWindow(view.getWindowToken(), flags);
    }

    /** yyyy-MM-dd 转为毫秒 */
    public static long getcurrenttime(String date) {
        try {
            // Parses the text as midnight at the start of that day in the default time zone; text
            // that does not begin with a yyyy-MM-dd date makes parse throw, and the method returns
            // 0.
            return new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** 当前时间(毫秒) */
    public static long getcurrenttime() {
        return System.currentTimeMillis();
    }

    /** 毫秒转为 yyyy-MM-dd HH:mm:ss */
    public static String timeStampToDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    /** 保留三位小数 */
    public static float formatFloat(double value) {
        // Rounds to the nearest thousandth: 1.23456 becomes 1234.56, Math.round gives 1235, and
        // dividing gives 1.235.
        return Math.round(value * 1000) / 1000f;
    }
}
