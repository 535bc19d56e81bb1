/*
 * Holds a shared key constant that names the currently selected line.
 */
package com.example.util;

public class PublicData {
    /** 当前选择的线路 */
    public static final String KEY_LINE = "key_line";
}
