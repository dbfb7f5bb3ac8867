// Stands for the obfuscated client params of commons-httpclient 3.1 (HttpClientParams): proxy key, timeouts.
package org.apache.commons.httpclient;

import org.apache.commons.httpclient.params.HttpClientParams;

public class i extends HttpClientParams {

    /** setParameter */
    public void a(String name, Object value) {
        setParameter(name, value);
    }

    /** setConnectionManagerTimeout */
    public void a(long timeout) {
        setConnectionManagerTimeout(timeout);
    }

    /** setSoTimeout */
    public void a(int timeout) {
        setSoTimeout(timeout);
    }
}
