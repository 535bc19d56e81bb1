/*
 * Wrapper holding the list of setting groups as ValueModel entries.
 */
package com.example.model;

import java.util.List;

/**
 * 分组定值的返回内容
 */
public class ValueData {
    private List<ValueModel> data;

    public List<ValueModel> getData() {
        return data;
    }
}
