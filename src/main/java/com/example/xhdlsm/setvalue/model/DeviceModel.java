/*
 * All six values are fixed by the constructor, which stores them exactly as passed. The boxed
 * Double coordinates and ratio accept null. DeviceUtil.deviceMap holds these objects keyed by
 * factory number.
 */
package com.example.xhdlsm.setvalue.model;

/**
 * 遥控操作的设备
 */
public class DeviceModel {
    private String deviceId;
    private String poleName;
    private Double latitude;
    private Double longitude;
    private String forwardIP;
    private Double ratioValue;

    public DeviceModel(String deviceId, String poleName, Double latitude, Double longitude, String forwardIP, Double ratioValue) {
        this.deviceId = deviceId;
        this.poleName = poleName;
        this.latitude = latitude;
        this.longitude = longitude;
        this.forwardIP = forwardIP;
        this.ratioValue = ratioValue;
    }
}
