/*
 * Carries one device's identity, pole name, location and a single reading: a long time stamp,
 * three currents, three voltages, switch state, battery voltage, temperature and signal quality.
 * All values except the time are strings that are placed straight into text views by the list
 * adapters. It implements Serializable, so an instance can be written and restored through Java
 * serialization as one object.
 */
package com.example.model;

import java.io.Serializable;

/**
 * 设备及其一条负荷/实时数据
 */
public class DeviceLoad implements Serializable {
    /**
     * ID is a String. LoadListAdapter shows it through String.valueOf, so an unset ID appears as
     * the text "null".
     */
    private String ID;
    private String latitude;
    private String longitude;
    private String ploeName;
    /**
     * datatime is a long that LoadListAdapter formats with Utils.timeStampToDate. It stays 0
     * unless setDatatime is called.
     */
    private long datatime;
    private String textswitchStatus;
    private String deviceNum;
    private String textIaVaule;
    private String textIbVaule;
    private String textIcVaule;
    private String textUaVaule;
    private String textUbVaule;
    private String textUcVaule;
    private String batteryVoltageVaule;
    private String temperatureVaule;
    private String signalQualityVaule;

    /**
     * Leaves every string null and datatime 0, so the caller fills the fields through the setters.
     */
    public DeviceLoad() {
    }

    /** 实时数据表的一行，三个值依次放在Ia、Ib、Ic */
    public DeviceLoad(String a, String b, String c) {
        this.textIaVaule = a;
        this.textIbVaule = b;
        this.textIcVaule = c;
    }

    /**
     * flag is not stored. The call just delegates, so DeviceLoad(5, a, b, c) equals DeviceLoad(a,
     * b, c).
     */
    public DeviceLoad(int flag, String a, String b, String c) {
        this(a, b, c);
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPloeName() {
        return ploeName;
    }

    public void setPloeName(String ploeName) {
        this.ploeName = ploeName;
    }

    public long getDatatime() {
        return datatime;
    }

    public void setDatatime(long datatime) {
        this.datatime = datatime;
    }

    public String getTextswitchStatus() {
        return textswitchStatus;
    }

    public void setTextswitchStatus(String textswitchStatus) {
        this.textswitchStatus = textswitchStatus;
    }

    public String getDeviceNum() {
        return deviceNum;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }

    public String getTextIaVaule() {
        return textIaVaule;
    }

    public void setTextIaVaule(String textIaVaule) {
        this.textIaVaule = textIaVaule;
    }

    public String getTextIbVaule() {
        return textIbVaule;
    }

    public void setTextIbVaule(String textIbVaule) {
        this.textIbVaule = textIbVaule;
    }

    public String getTextIcVaule() {
        return textIcVaule;
    }

    public void setTextIcVaule(String textIcVaule) {
        this.textIcVaule = textIcVaule;
    }

    public String getTextUaVaule() {
        return textUaVaule;
    }

    public void setTextUaVaule(String textUaVaule) {
        this.textUaVaule = textUaVaule;
    }

    public String getTextUbVaule() {
        return textUbVaule;
    }

    public void setTextUbVaule(String textUbVaule) {
        this.textUbVaule = textUbVaule;
    }

    public String getTextUcVaule() {
        return textUcVaule;
    }

    public void setTextUcVaule(String textUcVaule) {
        this.textUcVaule = textUcVaule;
    }

    public String getBatteryVoltageVaule() {
        return batteryVoltageVaule;
    }

    public void setBatteryVoltageVaule(String batteryVoltageVaule) {
        this.batteryVoltageVaule = batteryVoltageVaule;
    }

    public String getTemperatureVaule() {
        return temperatureVaule;
    }

    public void setTemperatureVaule(String temperatureVaule) {
        this.temperatureVaule = temperatureVaule;
    }

    public String getSignalQualityVaule() {
        return signalQualityVaule;
    }

    public void setSignalQualityVaule(String signalQualityVaule) {
        this.signalQualityVaule = signalQualityVaule;
    }
}
