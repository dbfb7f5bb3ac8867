// Stands for the obfuscated commons-httpclient 3.1 entity-enclosing method (PostMethod): headers, body, charset, response text.
package org.apache.commons.httpclient.a;

import java.io.IOException;

import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class b extends PostMethod {

    public b(String url) {
        super(url);
    }

    /** setRequestHeader */
    public void b(String name, String value) {
        setRequestHeader(name, value);
    }

    /** addRequestHeader */
    public void a(String name, String value) {
        addRequestHeader(name, value);
    }

    /** setRequestEntity */
    public void a(RequestEntity entity) {
        setRequestEntity(entity);
    }

    /** getParams */
    public HttpMethodParams j() {
        return getParams();
    }

    /** getResponseBodyAsString */
    public String u() throws IOException {
        return getResponseBodyAsString();
    }

    /** getRequestCharSet (overridable) */
    public String a() {
        return super.getRequestCharSet();
    }

    @Override
    public String getRequestCharSet() {
        return a();
    }
}
