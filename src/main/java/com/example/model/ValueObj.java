/*
 * One setting as a read-only name and value string.
 */
package com.example.model;

/**
 * 定值的名称和值
 */
public class ValueObj {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
