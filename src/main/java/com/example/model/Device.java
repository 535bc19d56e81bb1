/*
 * Plain holder for one distribution-switch device: id, name, state, a long time stamp, an int type
 * code and coordinates, each set and read through its accessors.
 */
package com.example.model;

/**
 * 配网开关设备
 */
public class Device {
    private String deviceID;
    private long dateTime;
    private String deviceName;
    private String deviceState;
    /**
     * The coordinates are boxed Doubles, so they stay null rather than 0 until their setters are
     * called.
     */
    private Double longitudes;
    private Double latitudes;
    private int devType;

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(String deviceState) {
        this.deviceState = deviceState;
    }

    public void setLongitudes(Double longitudes) {
        this.longitudes = longitudes;
    }

    public void setLatitudes(Double latitudes) {
        this.latitudes = latitudes;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }
}
