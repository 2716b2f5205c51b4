/*
 * Holds the comma-joined stored names that a picture upload reply returns.
 */
package com.example.achc.achcywapptest.entity;

public class ImageResultEntity {
    private String filename;

    public String getFilename() {
        return filename;
    }
}
