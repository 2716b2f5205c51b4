/*
 * Static getters that read the maker's brand, model, device codename and Android release string
 * straight from android.os.Build.
 */
package com.example.achc.achcywapptest.utils;

import android.os.Build;

public class EquipmentUtil {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemDevice() {
        return Build.DEVICE;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }
}
