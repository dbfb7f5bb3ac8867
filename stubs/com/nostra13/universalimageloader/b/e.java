// Stands for Universal Image Loader's obfuscated StorageUtils (1.9.5).
package com.nostra13.universalimageloader.b;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

public class e {

    /** getCacheDirectory */
    public static File a(Context context, boolean preferExternal) {
        return StorageUtils.getCacheDirectory(context, preferExternal);
    }
}
