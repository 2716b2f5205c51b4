/*
 * Holds a feedback reply's code and message; code 9 means log in again.
 */
package com.example.achc.achcywapptest.entity;

public class YijianEntity {
    private String code;
    private String msg;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
