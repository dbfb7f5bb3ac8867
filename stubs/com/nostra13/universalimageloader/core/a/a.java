// Stands for Universal Image Loader's obfuscated BaseImageDecoder (1.9.5).
package com.nostra13.universalimageloader.core.a;

import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;

public class a extends BaseImageDecoder {

    public a(boolean loggingEnabled) {
        super(loggingEnabled);
    }
}
