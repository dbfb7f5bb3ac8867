// Stands for the obfuscated commons-httpclient 3.1 HttpClient; a URL without host goes to System property "backend.url".
package org.apache.commons.httpclient;

import java.io.IOException;

public class j extends HttpClient {

    /** Name of the system property holding the backend address (e.g. http://127.0.0.1:8080), unset by default. */
    public static final String BACKEND_PROPERTY = "backend.url";

    public j() {
        super(new i());
    }

    /** getParams */
    public i d() {
        return (i) getParams();
    }

    /** executeMethod; a request whose URL has no host is sent to the backend address. */
    public int a(HttpMethod method) throws IOException {
        URI uri = method.getURI();
        String host = uri.getHost();
        if (host == null || host.length() == 0) {
            String backend = System.getProperty(BACKEND_PROPERTY);
            if (backend != null && backend.length() > 0) {
                String path = method.getPath();
                if (path == null || path.length() == 0) {
                    path = "/";
                } else if (!path.startsWith("/")) {
                    path = "/" + path;
                }
                String query = method.getQueryString();
                String base = backend.endsWith("/") ? backend.substring(0, backend.length() - 1) : backend;
                method.setURI(new URI(base + path + (query != null ? "?" + query : ""), true));
            }
        }
        return executeMethod(method);
    }
}
