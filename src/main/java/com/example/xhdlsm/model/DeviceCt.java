/*
 * Serializable bean that groups a device's identity, line position, coordinates and CT/PT figures.
 * All values come in through setters. Only the factory number, device code, CT, PT and software
 * version have getters here, so those are the only values other code can read back. Every field
 * starts at its Java default: null for strings, false, 0 and 0.0.
 */
package com.example.xhdlsm.model;

import java.io.Serializable;

/**
 * 设备及其CT/PT变比，用于定值整定
 */
public class DeviceCt implements Serializable {
    private String productModel;
    /**
     * This is kept as a String, while the zero ratio and the CT/PT figures are doubles, so
     * converting between the two kinds needs parsing.
     */
    private String ratioValue;
    private String factoryNum;
    private String deviceCode;
    private String poleName;
    private String mainLineName;
    private String branchLineName;
    private String switchStatus;
    /**
     * The flag is primitive, so an unset flag reads false and cannot express "unknown".
     */
    private boolean dgDevice;
    private double latitude;
    private double longitude;
    /**
     * The long is stored as given, and this class fixes no unit for it.
     */
    private long deviceTimeStamp;
    private double zeroRatioValue;
    /**
     * Primary and secondary values are stored separately with no checks, and an unset one reads
     * 0.0, so any division by ctSecondary or ctZeroSecondary must handle zero.
     */
    private double ctPrimary;
    private double ctSecondary;
    private double ctZeroPrimary;
    private double ctZeroSecondary;
    /**
     * This is a plain double with no link to the CT fields, and it reads 0.0 when unset.
     */
    private double ptRatioValue;
    private String softwareVersion;

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public void setRatioValue(String ratioValue) {
        this.ratioValue = ratioValue;
    }

    public String getFactoryNum() {
        return factoryNum;
    }

    public void setFactoryNum(String factoryNum) {
        this.factoryNum = factoryNum;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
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

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }

    public void setDgDevice(boolean dgDevice) {
        this.dgDevice = dgDevice;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setDeviceTimeStamp(long deviceTimeStamp) {
        this.deviceTimeStamp = deviceTimeStamp;
    }

    public void setZeroRatioValue(double zeroRatioValue) {
        this.zeroRatioValue = zeroRatioValue;
    }

    public double getCtPrimary() {
        return ctPrimary;
    }

    public void setCtPrimary(double ctPrimary) {
        this.ctPrimary = ctPrimary;
    }

    public double getCtSecondary() {
        return ctSecondary;
    }

    public void setCtSecondary(double ctSecondary) {
        this.ctSecondary = ctSecondary;
    }

    public double getCtZeroPrimary() {
        return ctZeroPrimary;
    }

    public void setCtZeroPrimary(double ctZeroPrimary) {
        this.ctZeroPrimary = ctZeroPrimary;
    }

    public double getCtZeroSecondary() {
        return ctZeroSecondary;
    }

    public void setCtZeroSecondary(double ctZeroSecondary) {
        this.ctZeroSecondary = ctZeroSecondary;
    }

    public double getPtRatioValue() {
        return ptRatioValue;
    }

    public void setPtRatioValue(double ptRatioValue) {
        this.ptRatioValue = ptRatioValue;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }
}
