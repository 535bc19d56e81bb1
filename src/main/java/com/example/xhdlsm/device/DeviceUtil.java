package com.example.xhdlsm.device;

import com.example.model.DeviceLoad;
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
}
