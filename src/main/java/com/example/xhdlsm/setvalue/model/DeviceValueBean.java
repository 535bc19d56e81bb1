/*
 * Mutable bean for one row of a setting table, holding a label, unit, tip, limits, column key,
 * flags and the user's input. name, unit and tip start as empty strings, so they can be shown
 * without null checks. Every other string starts as null.
 */
package com.example.xhdlsm.setvalue.model;

/**
 * 定值表的一行
 */
public class DeviceValueBean {
    private String name = "";
    private String unit = "";
    private String tip = "";
    /**
     * The limits are strings, so a numeric range check has to parse them first, and each stays
     * null until it is set.
     */
    private String minValue;
    private String maxValue;
    private String column;
    /**
     * This is an int, not a boolean, so it can carry more than two states; it starts at 0.
     */
    private int handleCT;
    private boolean checked;
    private boolean checkContent;
    /**
     * This holds the typed value and is null until set; hintString and promptString are separate
     * texts that also start as null.
     */
    private String inputContent;
    private String hintString;
    private String promptString;
    private String FASHOW;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getMinValue() {
        return minValue;
    }

    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    public String getColumn() {
        return column;
    }

    public void setColumn(String column) {
        this.column = column;
    }

    public int getHandleCT() {
        return handleCT;
    }

    public void setHandleCT(int handleCT) {
        this.handleCT = handleCT;
    }

    public boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean getCheckContent() {
        return checkContent;
    }

    public String getInputContent() {
        return inputContent;
    }

    public void setInputContent(String inputContent) {
        this.inputContent = inputContent;
    }

    public String getHintString() {
        return hintString;
    }

    public void setHintString(String hintString) {
        this.hintString = hintString;
    }

    public String getPromptString() {
        return promptString;
    }

    public void setPromptString(String promptString) {
        this.promptString = promptString;
    }

    public String getFASHOW() {
        return FASHOW;
    }

    public void setFASHOW(String FASHOW) {
        this.FASHOW = FASHOW;
    }
}
