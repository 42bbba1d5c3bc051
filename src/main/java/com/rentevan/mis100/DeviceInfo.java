/*
 * Holds serial number, make, model, width and height in public fields, with getters that return
 * them unchanged; strings default to empty and sizes to 0.
 */
package com.rentevan.mis100;

/**
 * Storing Device information
 */
public class DeviceInfo {
    public String _SerialNo = "";
    public String _Make = "";
    public String _Model = "";
    public int _Width = 0;
    public int _Height = 0;

    public String SerialNo() {
        return _SerialNo;
    }

    public String Make() {
        return _Make;
    }

    public String Model() {
        return _Model;
    }

    public int Width() {
        return _Width;
    }

    public int Height() {
        return _Height;
    }
}
