// Replacement of RongCloud IM (in-process): location message (place name, map image).
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * Lacks RongCloud's latitude, longitude and obtain factory.
 */
@MessageTag("RC:LBSMsg")
public class LocationMessage extends MessageContent {
    private String poi;
    private Uri imgUri;

    public String getPoi() {
        return poi;
    }

    public Uri getImgUri() {
        return imgUri;
    }
}
