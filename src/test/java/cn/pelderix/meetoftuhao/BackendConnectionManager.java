/*
 * Sends HttpClient requests that have no host to the address in a system property, through a
 * connection subclass that rewrites relative request paths. The override fills the host into a
 * clone of the request's configuration. It then places a BackendConnection in the base class's
 * single reused connection and lets the base class hand that connection out. register must run
 * before the clients are created, and unregister undoes it.
 */
package cn.pelderix.meetoftuhao;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.params.DefaultHttpParams;
import org.apache.commons.httpclient.params.HttpClientParams;

import java.io.IOException;

/**
 * The "backend.url" setting for commons-httpclient: the app's request URLs are hidden (empty), so they have no
 * host; this connection manager opens such a request's connection to the address in the system property
 * "backend.url" (scheme, host and port, e.g. http://127.0.0.1:8080) and writes its path from the root, as a request
 * to that address would be written ("GET abc HTTP/1.1" goes as "GET /abc HTTP/1.1"). A request with a host, or
 * any request while the property is unset, goes as with SimpleHttpConnectionManager. TestBackend registers it as
 * the default connection manager class, which every new HttpClient takes.
 */
public class BackendConnectionManager extends SimpleHttpConnectionManager {

    public static final String BACKEND_PROPERTY = "backend.url";

    public static void register() {
        DefaultHttpParams.getDefaultParams().setParameter(HttpClientParams.CONNECTION_MANAGER_CLASS,
                BackendConnectionManager.class);
    }

    public static void unregister() {
        // With the parameter cleared, HttpClients created afterwards no longer take this class.
        DefaultHttpParams.getDefaultParams().setParameter(HttpClientParams.CONNECTION_MANAGER_CLASS, null);
    }

    @Override
    public HttpConnection getConnectionWithTimeout(HostConfiguration hostConfiguration, long timeout) {
        // The property is read on every request, so setting or clearing it takes effect without
        // registering again.
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (hostConfiguration.getHost() == null && backend != null && backend.length() > 0) {
            // The host goes into a clone, so the caller's configuration still has none.
            hostConfiguration = (HostConfiguration) hostConfiguration.clone();
            try {
                // true marks the string as already escaped. A malformed value fails the request
                // with IllegalArgumentException naming the property.
                hostConfiguration.setHost(new URI(backend, true));
            } catch (URIException e) {
                throw new IllegalArgumentException(BACKEND_PROPERTY + ": " + backend, e);
            }
            // httpConnection is the base class's one reused connection. Putting a
            // BackendConnection there first makes the base class reuse it, pointed at the backend
            // host, rather than create a plain HttpConnection. Once set, it stays for later
            // requests, including ones that have a host.
            if (httpConnection == null) {
                httpConnection = new BackendConnection(hostConfiguration);
                httpConnection.setHttpConnectionManager(this);
                httpConnection.getParams().setDefaults(getParams());
            }
        }
        return super.getConnectionWithTimeout(hostConfiguration, timeout);
    }

    private static class BackendConnection extends HttpConnection {

        BackendConnection(HostConfiguration hostConfiguration) {
            super(hostConfiguration);
        }

        @Override
        public void print(String data, String charset) throws IOException, IllegalStateException {
            // only a request line has a first word with no colon and a second one, the path
            if (data.matches("[A-Z]+ [^/ ]\\S* HTTP/\\d\\.\\d\r\n")) {
                // Example: "POST api/login HTTP/1.1\r\n" has its first space at index 4, so
                // pathStart is 5 and the line becomes "POST /api/login HTTP/1.1\r\n". Lines that
                // already start their path with / and header lines never match.
                int pathStart = data.indexOf(' ') + 1;
                data = data.substring(0, pathStart) + "/" + data.substring(pathStart);
            }
            // Every other write, such as headers and body text, goes out unchanged.
            super.print(data, charset);
        }
    }
}
