/*
 * Builds Universal Image Loader DisplayImageOptions for each picture kind from one shared builder
 * that differs only in scale type; every set caches in memory and on disk, honours EXIF
 * orientation and decodes to RGB_565.
 */
package com.beltaro.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * Universal Image Loader display options for the kinds of pictures the app shows. A grey
 * placeholder stands while loading and when an image fails or is missing.
 */
public class Options {

    private Options() {
    }

    /**
     * A new ColorDrawable and builder are made on each call, so the options objects returned never
     * share a drawable instance; RGB_565 stores two bytes per pixel instead of the four of
     * ARGB_8888.
     */
    private static DisplayImageOptions.Builder base(boolean cacheOnDisk) {
        ColorDrawable placeholder = new ColorDrawable(Color.parseColor("#DDDDDD"));
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(cacheOnDisk)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565);
    }

    /**
     * 头像
     */
    public static DisplayImageOptions getPortraitOptions() {
        return base(true).imageScaleType(ImageScaleType.EXACTLY).build();
    }

    /**
     * 司机证件照片（驾驶证、行驶证、车辆照片等）
     */
    public static DisplayImageOptions getDriverPictureOptions() {
        return base(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    /**
     * 身份证照片
     */
    public static DisplayImageOptions getIdCertificationOptions() {
        return base(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
    }

    /**
     * 回单照片
     */
    public static DisplayImageOptions getRecepitImageOptions() {
        // IN_SAMPLE_POWER_OF_2 reduces the decoded size by a power of two to fit the view instead
        // of stretching it, unlike the driver and ID sets above.
        return base(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
    }
}
