// Stands for the obfuscated commons-httpclient 3.1 GetMethod.
package org.apache.commons.httpclient.a;

import java.io.IOException;

import org.apache.commons.httpclient.methods.GetMethod;

public class d extends GetMethod {

    public d(String url) {
        super(url);
    }

    /** getResponseBodyAsString */
    public String u() throws IOException {
        return getResponseBodyAsString();
    }
}
