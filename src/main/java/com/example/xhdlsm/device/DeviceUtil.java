/*
 * Holds static line and device data shared across screens, and fills the load-record fields from
 * one server reply. analysisLoadMsg first resets every load field. It then checks the success flag
 * of the active platform and fills either nameList and valueList (TAS5) or deviceLoadList and
 * devicereadtimeLoad, never both. Screens read these static fields after it returns, so it must
 * run before load data is shown.
 */
package com.example.xhdlsm.device;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.example.model.DeviceLoad;
import com.example.util.LogUtils;
import com.example.util.OverallSituationData;
import com.example.xhdlsm.setvalue.model.DeviceModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 各界面共用的线路和设备数据
 */
public class DeviceUtil {
    /** 线路树：项目-站-线路 */
    public static JSONArray subLineArray;
    /** 项目及其站 */
    public static JSONArray subLineArray2;
    /** 遥控设备，以出厂编号为key */
    public static Map<String, DeviceModel> deviceMap = new HashMap<>();
    /** 负荷记录，只清空后重新填充 */
    public static List<DeviceLoad> deviceLoadList = new ArrayList<>();
    /** 最新的一条负荷记录，没有时为null */
    public static DeviceLoad devicereadtimeLoad;
    /** TAS5负荷表的列名 */
    public static List<String> nameList = new ArrayList<>();
    /** TAS5负荷表的行，各列以@@@分隔 */
    public static List<String> valueList = new ArrayList<>();
    /** 设备型号，各Fragment按它选择布局 */
    public static String deviceModel = "";
    /** 安装方式，决定地图标记的颜色 */
    public static int installType;

    /**
     * 负荷记录解析，设备详情和设备负荷界面共用。之前平台每条记录一个对象(没有的值为"*")，
     * 最后一条最新；TAS5平台为列名和各行
     */
    public static void analysisLoadMsg(String respMsg) {
        // Everything is reset first, so a reply that fails the success check leaves empty lists, a
        // null latest record, an empty model and installType 0 instead of data from the previous
        // device.
        deviceLoadList.clear();
        nameList.clear();
        valueList.clear();
        devicereadtimeLoad = null;
        deviceModel = "";
        installType = 0;
        try {
            JSONObject responseJSON = JSON.parseObject(respMsg);
            // TAS5 replies pass only when resultMsg is exactly "Success"; other replies pass only
            // when resultCode is 0, and getIntValue reads a missing resultCode as 0.
            if (OverallSituationData.isTas5() ? !"Success".equals(responseJSON.getString("resultMsg"))
                    : responseJSON.getIntValue("resultCode") != 0) {
                return;
            }
            JSONObject dataJSON = responseJSON.getJSONObject("data");
            // The model and install type are stored before the rows are read, so they stay set
            // even if reading the rows later throws.
            deviceModel = dataJSON.getString("model");
            installType = dataJSON.getIntValue("installType");
            // This uses the fully qualified fastjson type because the imported JSONArray is the
            // org.json one used by the line fields.
            com.alibaba.fastjson.JSONArray rows = dataJSON.getJSONArray("rows");
            if (OverallSituationData.isTas5()) {
                nameList.addAll(dataJSON.getJSONArray("titles").toJavaList(String.class));
                for (int i = 0; i < rows.size(); i++) {
                    // Each row array becomes one string, so ["12.5","230","on"] turns into
                    // 12.5@@@230@@@on, and its parts line up by position with nameList.
                    valueList.add(TextUtils.join("@@@", rows.getJSONArray(i)));
                }
                return;
            }
            for (int i = 0; i < rows.size(); i++) {
                JSONObject row = rows.getJSONObject(i);
                DeviceLoad deviceLoad = new DeviceLoad();
                deviceLoad.setID(row.getString("ID"));
                deviceLoad.setDatatime(row.getLongValue("datatime"));
                deviceLoad.setTextIaVaule(row.getString("Ia"));
                deviceLoad.setTextIbVaule(row.getString("Ib"));
                deviceLoad.setTextIcVaule(row.getString("Ic"));
                deviceLoad.setTextUaVaule(row.getString("Ua"));
                deviceLoad.setTextUbVaule(row.getString("Ub"));
                deviceLoad.setTextUcVaule(row.getString("Uc"));
                deviceLoad.setTextswitchStatus(row.getString("switchStatus"));
                deviceLoad.setBatteryVoltageVaule(row.getString("batteryVoltage"));
                deviceLoad.setTemperatureVaule(row.getString("temperature"));
                deviceLoad.setSignalQualityVaule(row.getString("signalQuality"));
                deviceLoadList.add(deviceLoad);
                // This is overwritten on every row, so after the loop it is the same object as the
                // last entry of deviceLoadList.
                devicereadtimeLoad = deviceLoad;
            }
        } catch (JSONException e) {
            // Only JSONException is caught here, and rows added before the failure stay in the
            // list.
            LogUtils.e("DeviceUtil", "analysisLoadMsg e:" + e.toString());
        }
    }
}
