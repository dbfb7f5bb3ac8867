// Stands for the obfuscated commons-httpclient 3.1 MultipartRequestEntity.
package org.apache.commons.httpclient.a.a;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class c extends MultipartRequestEntity {

    public c(d[] parts, HttpMethodParams params) {
        super(toParts(parts), params);
    }

    /** The real parts behind the obfuscated part type. */
    public static Part[] toParts(d[] parts) {
        Part[] result = new Part[parts.length];
        for (int i = 0; i < parts.length; i++) {
            result[i] = (Part) parts[i];
        }
        return result;
    }
}
