// Stands for Universal Image Loader's obfuscated ImageLoader (1.9.5).
package com.nostra13.universalimageloader.core;

import android.widget.ImageView;

public class d_2 extends ImageLoader {

    private static volatile d_2 instance;

    protected d_2() {
    }

    /** getInstance */
    public static d_2 a() {
        if (instance == null) {
            synchronized (d_2.class) {
                if (instance == null) {
                    instance = new d_2();
                }
            }
        }
        return instance;
    }

    /** init */
    public void a(e_2 configuration) {
        init(configuration.configuration);
    }

    /** displayImage */
    public void a(String uri, ImageView imageView) {
        displayImage(uri, imageView);
    }
}
