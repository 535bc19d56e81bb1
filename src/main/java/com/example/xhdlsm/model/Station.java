package com.example.xhdlsm.model;

/**
 * 站
 */
public class Station {
}
