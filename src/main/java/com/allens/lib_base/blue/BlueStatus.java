package com.allens.lib_base.blue;

/** State of the phone's Bluetooth and of the device link. */
public enum BlueStatus {
    Open, Close, Connect
}
