/*
 * Keeps the context that an update prompt should be shown in; callers switch it with
 * changeUpdateDialogContext.
 */
package com.example.xhdlsm;

import android.content.Context;

/**
 * 应用升级，升级提示显示在当前界面
 */
public class UpdateApp {
    private Context dialogContext;

    public void changeUpdateDialogContext(Context context) {
        this.dialogContext = context;
    }
}
