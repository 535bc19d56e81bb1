/*
 * Row of a settings list holding an ID, a name and a value as strings, fixed once by the
 * constructor.
 */
package com.example.model;

/**
 * 定值列表的一行：序号、名称和值
 */
public class DeviceAttribute {
    private String ID;
    private String textName;
    private String textValue;

    public DeviceAttribute(String ID, String textName, String textValue) {
        this.ID = ID;
        this.textName = textName;
        this.textValue = textValue;
    }

    public String getID() {
        return ID;
    }

    public String getTextName() {
        return textName;
    }

    public String getTextValue() {
        return textValue;
    }
}
