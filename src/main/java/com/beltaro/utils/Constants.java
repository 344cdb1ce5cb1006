package com.beltaro.utils;

import android.os.Environment;

import java.io.File;

public class Constants {

    /**
     * Folder for cropped and compressed images before upload; callers create it when missing.
     */
    public static final String IMAGE_CACHE = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "Beltaro" + File.separator + "ImageCache";
}
