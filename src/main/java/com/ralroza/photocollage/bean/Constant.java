/*
 * Shared string constants: a directory name, key strings for an image, an image list and a
 * chooser, and the .png extension.
 */
package com.ralroza.photocollage.bean;

public class Constant {
    public static final String DIR_NAME = "PhotoCollageFun";

    public static final String KEY_IMAGE = "key_image";
    public static final String KEY_LIST_IMAGE = "key_list_image";

    public static final String KEY_CHOOSER = "key_chooser";

    public static final String FILE_EXTENSION = ".png";
}
