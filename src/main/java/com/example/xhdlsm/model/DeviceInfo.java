/*
 * Serializable device record with identity, line position, coordinates, model and ratio, filled
 * through setters. Unlike DeviceCt, latitude, longitude, ratioValue and dgDevice use boxed types,
 * so an absent value stays null instead of becoming 0 or false.
 */
package com.example.xhdlsm.model;

import java.io.Serializable;

/**
 * H5列表中的设备
 */
public class DeviceInfo implements Serializable {
    private String deviceId;
    private String poleName;
    private String mainLineName;
    private String branchLineName;
    private String switchStatus;
    /**
     * The getters return a Double that may be null, and unboxing a null into a double throws
     * NullPointerException, so check it before arithmetic such as building a map coordinate.
     */
    private Double latitude;
    private Double longitude;
    /**
     * The long is primitive, so an unset timestamp reads 0, not null.
     */
    private long deviceTimeStamp;
    private String productModel;
    /**
     * ratioValue is a Double here but a String in DeviceCt, so copying between the two needs a
     * conversion.
     */
    private Double ratioValue;
    private String factoryNum;
    private Boolean dgDevice;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPoleName() {
        return poleName;
    }

    public void setPoleName(String poleName) {
        this.poleName = poleName;
    }

    public void setMainLineName(String mainLineName) {
        this.mainLineName = mainLineName;
    }

    public void setBranchLineName(String branchLineName) {
        this.branchLineName = branchLineName;
    }

    public String getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public long getDeviceTimeStamp() {
        return deviceTimeStamp;
    }

    public void setDeviceTimeStamp(long deviceTimeStamp) {
        this.deviceTimeStamp = deviceTimeStamp;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setRatioValue(Double ratioValue) {
        this.ratioValue = ratioValue;
    }

    public String getFactoryNum() {
        return factoryNum;
    }

    public void setFactoryNum(String factoryNum) {
        this.factoryNum = factoryNum;
    }

    public void setDgDevice(Boolean dgDevice) {
        this.dgDevice = dgDevice;
    }
}
