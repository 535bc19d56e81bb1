/*
 * Callback interface whose only method, entryFA, receives an int index.
 */
package com.example.xhdlsm.inter;

/**
 * 进入线路的定值整定
 */
public interface InterfaceFA {
    void entryFA(int index);
}
