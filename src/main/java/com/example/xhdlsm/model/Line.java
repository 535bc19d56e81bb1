/*
 * Serializable pair of a line id and a line name, both strings that stay null until set.
 */
package com.example.xhdlsm.model;

import java.io.Serializable;

/**
 * 线路
 */
public class Line implements Serializable {
    private String lineId;
    private String lineName;

    public String getLineId() {
        return lineId;
    }

    public void setLineId(String lineId) {
        this.lineId = lineId;
    }

    public String getLineName() {
        return lineName;
    }

    public void setLineName(String lineName) {
        this.lineName = lineName;
    }
}
