/* Stand-in for the picture selector library's constants (see PictureSelector). */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 100;
}
