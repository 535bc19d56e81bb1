/*
 * Lists the lines of one station, chosen by the stationId Intent extra, from the
 * project-station-line tree in DeviceUtil.subLineArray. onCreate scans every project's stations,
 * takes the matching station's name as the title and parses its lines into Line objects for the
 * adapter. The adapter calls back through InterfaceFA. Other code shares values through the static
 * map, and the device-mismatch prompt leads to MacSmsActivity.
 */
package com.example.xhdlsm;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.example.views.MyDialog;
import com.example.views.TitleBarView;
import com.example.xhdlsm.adapter.FgLineListAdapter;
import com.example.xhdlsm.device.DeviceUtil;
import com.example.xhdlsm.inter.DialogListener;
import com.example.xhdlsm.inter.InterfaceFA;
import com.example.xhdlsm.model.Line;
import com.example.xhdlsm.permission.DeviceMainActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 站的线路列表
 */
public class StationListActivity2 extends FragmentActivity implements InterfaceFA {
    /** 当前选择的线路等 */
    static Map<String, String> map = new HashMap<String, String>();
    private List<Line> listLine = new ArrayList<Line>();
    private int indexLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_list);
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        // 线路树：项目-站-线路，取本站的线路
        if (DeviceUtil.subLineArray != null) {
            for (int i = 0; i < DeviceUtil.subLineArray.length(); i++) {
                JSONArray stations = DeviceUtil.subLineArray.optJSONObject(i).optJSONArray("stations");
                for (int j = 0; j < stations.length(); j++) {
                    JSONObject station = stations.optJSONObject(j);
                    // A missing stationId extra is null, so no station matches. The scan keeps
                    // going after a match, so a later station with the same id would replace the
                    // title and lines.
                    if (station.optString("stationId").equals(getStationId())) {
                        titleBarView.setTitleContent(station.optString("stationName"));
                        // The station's lines array is serialized to a string and parsed into Line
                        // objects.
                        listLine = JSON.parseArray(station.optJSONArray("lines").toString(), Line.class);
                    }
                }
            }
        }
        FgLineListAdapter adapter = new FgLineListAdapter(listLine, this);
        adapter.setInterfaceFA(this);
        ((ListView) findViewById(R.id.lv_line)).setAdapter(adapter);
    }

    public static void putInMap(String key, String value) {
        // The map is static, so its entries outlive this activity and are shared by every
        // instance.
        map.put(key, value);
    }

    public String getStationId() {
        return getIntent().getStringExtra("stationId");
    }

    public void setIndexLine(int index) {
        indexLine = index;
    }

    /** 之前平台：使用的设备与注册设备不同 */
    public void getMacSms() {
        getMacSms(0);
    }

    /**
     * type原样传给MacSmsActivity，取消只关闭对话框
     */
    public void getMacSms(final int type) {
        // Both buttons dismiss the dialog themselves, because MyDialog leaves dismissal to a
        // listener once one is set.
        new MyDialog.Builder(this).setTitle("提示").setMessage("检测到您使用的设备与注册设备不同，是否更换?")
                .setPositiveButton("确定", new DialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, String value) {
                        Intent intent = new Intent(StationListActivity2.this, MacSmsActivity.class);
                        // Passed on as an int extra named type, unchanged.
                        intent.putExtra("type", type);
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, String value) {
                        dialog.dismiss();
                    }
                }).create2().show();
    }

    /** 定值整定：进入权限操作界面 */
    @Override
    public void entryFA(int index) {
        Intent intent = new Intent(this, DeviceMainActivity.class);
        // which is fixed at 1; lineId comes from the tapped row's index in listLine, so the index
        // must be within the list the adapter shows.
        intent.putExtra("which", 1);
        intent.putExtra("lineId", listLine.get(index).getLineId());
        startActivity(intent);
    }
}
