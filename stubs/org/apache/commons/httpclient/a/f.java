// Stands for the obfuscated commons-httpclient 3.1 PostMethod.
package org.apache.commons.httpclient.a;

public class f extends b {

    public f(String url) {
        super(url);
    }
}
