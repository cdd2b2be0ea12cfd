package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

/** Stand-in for the UMeng share SDK's image: an image file to share. */
public class UMImage {
    public CompressStyle compressStyle = CompressStyle.SCALE;
    private final File file;

    public UMImage(Context context, File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public enum CompressStyle {
        SCALE
    }
}
