/*
 * Stand-in for the one member the app uses of a vendor SDK class that no public registry
 * serves: StringUtil.isEmpty. Compiled with the app.
 */
package com.alibaba.sdk.android.ams.common.util;

public class StringUtil {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
