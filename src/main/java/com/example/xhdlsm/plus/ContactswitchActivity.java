package com.example.xhdlsm.plus;

import android.app.Activity;

/**
 * 联络开关
 */
public class ContactswitchActivity extends Activity {
}
