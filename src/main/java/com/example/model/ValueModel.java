/*
 * One group of settings: a type string plus its list of name-value ValueObj entries, which can be
 * replaced.
 */
package com.example.model;

import java.util.List;

/**
 * 一组定值
 */
public class ValueModel {
    private String type;
    private List<ValueObj> thresholds;

    public String getType() {
        return type;
    }

    public List<ValueObj> getThresholds() {
        return thresholds;
    }

    public void setThresholds(List<ValueObj> thresholds) {
        this.thresholds = thresholds;
    }
}
