package com.example.xhdlsm;

import android.app.Activity;

/**
 * 自定义选项
 */
public class CustomizedOptionActivity extends Activity {
}
