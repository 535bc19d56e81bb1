/*
 * Callback for a MyDialog button that receives the dialog and a string value.
 */
package com.example.xhdlsm.inter;

import android.content.DialogInterface;

/**
 * MyDialog按钮的点击
 */
public interface DialogListener {
    void onClick(DialogInterface dialog, String value);
}
