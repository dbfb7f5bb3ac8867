// Stands for Universal Image Loader's obfuscated BaseImageDownloader (1.9.5).
package com.nostra13.universalimageloader.core.download;

import android.content.Context;

public class a extends BaseImageDownloader {

    public a(Context context) {
        super(context);
    }
}
