/*
 * Global mutable state with no synchronisation: the home screen shows several of these strings,
 * and phone and token go into each feedback request.
 */
package com.example.achc.achcywapptest.utils;

/** The app's shared session values, filled by the login screen. */
public class F {
    public static String username = "";
    public static String paomadeng = "";
    public static String colour = "";
    public static String Checkmessage = "";
    public static String pushKkd = "";
    public static String pushZrfh = "";
    public static String pushYkwt = "";
    public static String pushByfh = "";
    public static String phone = "";
    public static String token = "";
    /**
     * Tile flags, 0 until a home tile sets them before opening its screen.
     */
    public static int clickpage;
    public static int category;
    public static int isQueryForm;
    public static int isqueryinfo;
}
