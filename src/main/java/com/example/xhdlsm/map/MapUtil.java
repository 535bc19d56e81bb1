/*
 * Asks the user in a MyDialog whether to open a coordinate in an external map app, and on
 * confirmation fires a geo: VIEW intent. showMapDialog can be called from any thread because it
 * posts the dialog to the activity's UI thread. openMap runs only from the positive button.
 */
package com.example.xhdlsm.map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.example.util.OverallSituationData;
import com.example.views.MyDialog;
import com.example.xhdlsm.inter.DialogListener;

/**
 * 用手机上的地图应用打开坐标
 */
public class MapUtil {
    private Activity activity;

    public MapUtil(Activity activity) {
        this.activity = activity;
    }

    public void showMapDialog(final double lat, final double lng) {
        // Dialogs must be built and shown on the UI thread, so posting here lets worker-thread
        // callbacks call this method directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new MyDialog.Builder(activity).setTitle("提示").setMessage("是否用地图应用打开该位置?")
                        .setPositiveButton("确定", new DialogListener() {
                            @Override
                            public void onClick(DialogInterface dialog, String value) {
                                dialog.dismiss();
                                openMap(lat, lng);
                            }
                        }).setNegativeButton("取消", new DialogListener() {
                            @Override
                            public void onClick(DialogInterface dialog, String value) {
                                dialog.dismiss();
                            }
                        }).create2().show();
            }
        });
    }

    private void openMap(double lat, double lng) {
        // For example, lat 30.5 and lng 114.3 give geo:30.5,114.3?q=30.5,114.3, where the q part
        // asks the map app to mark the point and not just centre on it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            OverallSituationData.getToast(activity, "未找到地图应用");
        }
    }
}
