// Stands for the obfuscated commons-httpclient 3.1 PostMethod used for form posts.
package org.apache.commons.httpclient.a;

public class g extends b {

    public g(String url) {
        super(url);
    }
}
