/*
 * Sends HTTP requests with Apache Commons HttpClient and wraps each outcome in an ApiResponse that
 * holds the body text on a 200 answer and null otherwise. doGet appends a query built by
 * buildQuery to the URL. postJson, postText and postTextWithCharset narrow down to postBytes,
 * which sends one raw byte body. The form methods funnel into executeRequest or
 * executeRequestWithProgress, which turn a parameter map into multipart parts. Each call builds a
 * fresh HttpClient and releases its method's connection in finally, while timeouts, offlineMode,
 * extraHeader, statusCode and totalBytes are instance state shared by every call on the same
 * object.
 */
package frame.http;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;
import frame.http.model.ApiResponse;
import frame.http.model.FileUploadList;
import frame.listener.ProgressListener;
import frame.util.Logger;
import frame.util.PrefsUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.EntityEnclosingMethod;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.http.HttpHost;
import org.json.JSONObject;

/**
 * HTTP请求类
 */
public class HttpRequester {
    /**
     * In milliseconds; passed to setConnectionManagerTimeout, the wait for a connection from
     * HttpClient's connection manager, in every request method.
     */
    private int connectTimeout = 20000;//超时时间
    /**
     * Read only by doGet and postBytes, just before executeMethod; the multipart methods send
     * regardless of it.
     */
    private Boolean offlineMode = false;//为true时不发送请求
    /**
     * Socket read timeout in milliseconds, applied through setSoTimeout in every request method.
     */
    private int socketTimeout = 20000;//Socket超时时间
    /**
     * Set only by executeRequestWithProgress; the other methods keep their status in a local
     * variable of the same name and leave this field as it was.
     */
    int statusCode;
    /**
     * A field rather than a local because the anonymous progress callback reads it after it is
     * assigned.
     */
    long totalBytes = 0;//上传内容总长度，用于计算进度
    /**
     * When non-null, sent as one request header on multipart requests only; doGet and postBytes do
     * not read it.
     */
    public String extraHeader;

    public HttpRequester() {
    }

    /**
     * Passing true makes doGet and postBytes return an empty ApiResponse without sending; null
     * must not be passed, because the flag is unboxed in an if.
     */
    public HttpRequester(Boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    /**
     * 执行GET请求
     * baseUrl请求url
     * params请求参数
     */
    public ApiResponse doGet(String baseUrl, Map<String, String> params) {
        // The query is appended after a decoded separator unless the URL already ends with one of
        // two decoded suffixes; an empty query leaves the URL unchanged.
        String url = baseUrl;
        String query = buildQuery(params);
        if (null != query && query.length() > 0) {
            if (!url.endsWith(StringDecoder.decode("")) && !url.endsWith(StringDecoder.decode("")))
                url += StringDecoder.decode("") + query;
            else url += query;
        }

        Logger.log("", StringDecoder.decode("") + url + StringDecoder.decode("") + query);
        HttpClient httpClient;
        String response = "";
        GetMethod getMethod = null;
        try {
            getMethod = new GetMethod(url);
            httpClient = new HttpClient();
            // A proxy is used only when the stored host preference is non-empty; the port comes
            // from a separate int preference.
            if (!TextUtils.isEmpty(PrefsUtil.getString(StringDecoder.decode("")))) {
                HttpHost proxy = new HttpHost(PrefsUtil.getString(StringDecoder.decode("")),
                        PrefsUtil.getInt(StringDecoder.decode("")));
                httpClient.getParams().setParameter(StringDecoder.decode(""), proxy);
            }
            httpClient.getParams().setConnectionManagerTimeout(connectTimeout);
            httpClient.getParams().setSoTimeout(socketTimeout);
            // Checked after the client is configured but before executeMethod, so in offline mode
            // nothing is sent.
            if (offlineMode) {
                return new ApiResponse(null);
            }
            int statusCode = httpClient.executeMethod(getMethod);
            // Only 200 counts as success; any other code, other 2xx included, falls through to the
            // null response.
            if (statusCode == 200) {
                response = getMethod.getResponseBodyAsString();
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + response);
                return new ApiResponse(response);
            } else Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + statusCode);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + e.getMessage());
        } finally {
            // Runs on every exit, including the early returns inside the try.
            if (getMethod != null) getMethod.releaseConnection();
        }
        // Reached after a non-200 status or a caught exception.
        return new ApiResponse(null);
    }

    /**
     * Returns an empty string for a null or empty map; entries with a null key or value are
     * skipped, and pairs follow the map's iteration order.
     */
    public static String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    // The one-argument URLEncoder.encode uses the platform default charset.
                    query.append(URLEncoder.encode(entry.getKey().toString()) + StringDecoder.decode("")
                            + URLEncoder.encode(entry.getValue().toString()));
                    // A separator is added after every pair, so one trailing character must be
                    // removed below.
                    query.append(StringDecoder.decode(""));
                }
            }
            // 去掉末尾的分隔符
            if (query.length() > 0) {
                // Drops the final character appended after the last pair; the length check keeps
                // this from running when every entry was skipped.
                query = new StringBuilder(query.substring(0, query.length() - 1));
            }
        }
        return query.toString();
    }

    /**
     * json must be non-null; its toString form is posted as text.
     */
    public ApiResponse postJson(String url, JSONObject json) {
        return postText(url, json.toString());
    }

    public ApiResponse postText(String url, String text) {
        // Supplies a decoded content type for the byte body.
        return postTextWithCharset(url, text, StringDecoder.decode(""));
    }

    public ApiResponse postTextWithCharset(String baseUrl, String text, String type) {
        try {
            Logger.log("", StringDecoder.decode("") + baseUrl + StringDecoder.decode("") + text);
            // The text is turned into bytes with a decoded charset name; an unsupported name lands
            // in the catch and yields an empty response.
            return postBytes(baseUrl, text.getBytes(StringDecoder.decode("")), type);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return new ApiResponse(null);
    }

    /**
     * Sends param as a ByteArrayRequestEntity tagged with type, using the same proxy, offline and
     * 200 rules as doGet.
     */
    public ApiResponse postBytes(String baseUrl, byte[] param, String type) {
        PostMethod postMethod = null;
        try {
            postMethod = new PostMethod(baseUrl);
            postMethod.setRequestEntity(new ByteArrayRequestEntity(param, type));
            HttpClient httpClient = new HttpClient();
            if (!TextUtils.isEmpty(PrefsUtil.getString(StringDecoder.decode("")))) {

                HttpHost proxy = new HttpHost(PrefsUtil.getString(StringDecoder.decode("")),
                        PrefsUtil.getInt(StringDecoder.decode("")));

                httpClient.getParams().setParameter(StringDecoder.decode(""), proxy);
            }
            httpClient.getParams().setConnectionManagerTimeout(connectTimeout);
            httpClient.getParams().setSoTimeout(socketTimeout);
            if (offlineMode) {
                return new ApiResponse(null);
            } else {
                int statusCode = httpClient.executeMethod(postMethod);

                if (statusCode == 200) {
                    String response = postMethod.getResponseBodyAsString();
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + response);
                    return new ApiResponse(response);
                } else Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (postMethod != null) postMethod.releaseConnection();
        }
        return new ApiResponse(null);
    }

    /**
     * Sends params through postFormDefault, so the result comes from a multipart POST built by
     * executeRequest.
     */
    public ApiResponse get(String baseUrl, Map<String, String> params) {
        return postFormDefault(baseUrl, params);
    }

    public ApiResponse postFormWithType(String baseUrl, Map<String, String> params, String type) {
        return postForm(baseUrl, params, type);
    }

    /**
     * The raw Map may carry strings, File, File[] or FileUploadList values; executeRequest decides
     * how each is sent.
     */
    public ApiResponse postFormDefault(String baseUrl, Map params) {
        return postForm(baseUrl, params, StringDecoder.decode(""));
    }

    public ApiResponse postForm(String baseUrl, Map params, String type) {
        // The decoded method name is compared inside executeRequest to choose between PostMethod
        // and CustomPostMethod.
        return executeRequest(StringDecoder.decode(""), baseUrl, params, type);
    }

    /**
     * Reports a fixed decoded charset from getRequestCharSet instead of one taken from the
     * request's content type.
     */
    class CustomPostMethod extends PostMethod {
        public CustomPostMethod(String url) {
            super(url);
        }

        @Override
        public String getRequestCharSet() {

            return StringDecoder.decode("");

        }
    }

    /**
     * Forces a decoded charset on each text field so values are not encoded with StringPart's
     * default charset.
     */
    class CharsetStringPart extends StringPart {
        public CharsetStringPart(String name, String value) {
            super(name, value);
            setCharSet(StringDecoder.decode(""));
        }
    }

    /**
     * Builds a multipart body from params, posts it and returns the body only when the status is
     * 200 and the body is not blank.
     */
    private ApiResponse executeRequest(String method, String baseUrl, Map params, String type) {
        long start = System.currentTimeMillis();
        EntityEnclosingMethod m = null;
        try {
            if (StringDecoder.decode("").equals(method)) {
                m = new PostMethod(baseUrl);
            } else {
                m = new CustomPostMethod(baseUrl);
            }

            List<Part> list = new ArrayList<Part>();
            // Keys are cast to String, so a non-String key throws ClassCastException, which the
            // catch turns into an empty response.
            for (Object key : params.keySet()) {
                if (key != null) {
                    String keyString = (String) key;
                    Object obj = params.get(keyString);
                    if (obj != null) {
                        // Exact class comparison: a subclass of File or FileUploadList is not
                        // matched here and is sent as a text part from toString.
                        if (obj.getClass() == FileUploadList.class) {
                            FileUploadList fileUploadList = (FileUploadList) obj;
                            // Parts from a FileUploadList are added as built; the map key is not
                            // used for them.
                            list.addAll(fileUploadList.getFiles());
                        } else if (obj.getClass() == File.class) {
                            File singleFile = (File) obj;
                            list.add(FileUploadList.createFilePart(keyString, singleFile, type));
                        } else if (obj.getClass() == File[].class) {
                            File[] fileUploadArr = (File[]) obj;
                            if (fileUploadArr != null && fileUploadArr.length > 0) {
                                for (int i = 0; i < fileUploadArr.length; i++) {
                                    File singleFile = fileUploadArr[i];
                                    if (singleFile != null) {
                                        list.add(FileUploadList.createFilePart(keyString, singleFile, type));
                                    }
                                }
                            }
                        } else {
                            list.add(new CharsetStringPart(keyString, obj.toString()));
                        }
                    }
                }
            }
            // Copies the list into the array MultipartRequestEntity needs; an empty map gives a
            // body with zero parts.
            Part[] parts = new Part[list.size()];
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    parts[i] = list.get(i);
                }
            }

            if (extraHeader != null) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + extraHeader);
                m.setRequestHeader(StringDecoder.decode(""), "" + extraHeader);
            }

            // Built with the method's own params so the entity reads its multipart settings from
            // the same method.
            m.setRequestEntity(new MultipartRequestEntity(parts, m.getParams()));
            HttpClient httpClient = new HttpClient();
            httpClient.getParams().setConnectionManagerTimeout(connectTimeout);
            httpClient.getParams().setSoTimeout(socketTimeout);
            int statusCode = httpClient.executeMethod(m);
            if (statusCode == 200) {
                String response = m.getResponseBodyAsString();
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + response);
                long current = System.currentTimeMillis();
                Logger.log(StringDecoder.decode(""),
                        StringDecoder.decode("") + baseUrl + StringDecoder.decode("") + current);
                Logger.log(StringDecoder.decode(""),
                        StringDecoder.decode("") + (current - start) + StringDecoder.decode(""));
                // A 200 answer with an empty or whitespace-only body still ends in the null
                // response.
                if (response != null && response.trim().length() > 0) {
                    return new ApiResponse(response);
                }
            } else {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + statusCode);
            }
        } catch (Exception e) {
            Logger.log(StringDecoder.decode(""), "" + e);
            e.printStackTrace();
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        } finally {
            // Releases the connection whether the request succeeded, failed or threw.
            if (m != null) m.releaseConnection();
        }
        return new ApiResponse(null);
    }

    public ApiResponse postFormWithProgress(String baseUrl, Map params, String type,
                                            final ProgressListener listener) {
        // Same dispatch as postForm, but the upload reports percent progress to listener.
        return executeRequestWithProgress(StringDecoder.decode(""), baseUrl, params, type, listener);
    }

    private ApiResponse executeRequestWithProgress(String method, String baseUrl,
                                                   Map params, String type, final ProgressListener listener) {
        long start = System.currentTimeMillis();
        // -100 marks that no status was received; it stays there if anything fails before
        // executeMethod returns.
        statusCode = -100;
        EntityEnclosingMethod m = null;
        try {
            if (StringDecoder.decode("").equals(method)) {
                m = new PostMethod(baseUrl);
            } else {
                m = new CustomPostMethod(baseUrl);
            }
            List<Part> list = new ArrayList<Part>();
            // Same map-to-parts conversion as executeRequest, with the same class-matching and
            // skipping rules.
            for (Object key : params.keySet()) {
                if (key != null) {
                    String keyString = (String) key;
                    Object obj = params.get(keyString);
                    if (obj != null) {
                        if (obj.getClass() == FileUploadList.class) {
                            FileUploadList fileUploadList = (FileUploadList) obj;
                            list.addAll(fileUploadList.getFiles());
                        } else if (obj.getClass() == File.class) {
                            File singleFile = (File) obj;
                            list.add(FileUploadList.createFilePart(keyString, singleFile, type));
                        } else if (obj.getClass() == File[].class) {
                            File[] fileUploadArr = (File[]) obj;
                            if (fileUploadArr != null && fileUploadArr.length > 0) {
                                for (int i = 0; i < fileUploadArr.length; i++) {
                                    File singleFile = fileUploadArr[i];
                                    if (singleFile != null) {
                                        list.add(FileUploadList.createFilePart(keyString, singleFile, type));
                                    }
                                }
                            }
                        } else {
                            list.add(new CharsetStringPart(keyString, obj.toString()));
                        }
                    }
                }
            }
            Part[] parts = new Part[list.size()];
            if (list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    parts[i] = list.get(i);
                }
            }

            if (extraHeader != null) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + extraHeader);
                m.setRequestHeader(StringDecoder.decode(""), "" + extraHeader);
            }

            MultipartEntity entity = new MultipartEntity(parts, m.getParams(), new MultipartEntity.ProgressCallback() {
                @Override
                public void onProgress(long transferred) {
                    // Percent is transferred divided by totalBytes times 100, truncated to int:
                    // 512 of 2048 bytes gives 25; listener must be non-null once sending begins.
                    listener.update((int) (((float) transferred / totalBytes) * 100.0F));
                }
            });

            // Assigned before executeMethod because the callback divides by this value while the
            // body is being sent.
            totalBytes = entity.getTotalBytes();
            m.setRequestEntity(entity);

            HttpClient httpClient = new HttpClient();
            httpClient.getParams().setConnectionManagerTimeout(connectTimeout);
            httpClient.getParams().setSoTimeout(socketTimeout);
            // Stored in the field so callers in this package can read the last upload's status
            // afterwards.
            statusCode = httpClient.executeMethod(m);
            if (statusCode == 200) {
                String response = m.getResponseBodyAsString();
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + response);
                long current = System.currentTimeMillis();
                Logger.log(StringDecoder.decode(""),
                        StringDecoder.decode("") + baseUrl + StringDecoder.decode("") + current);
                Logger.log(StringDecoder.decode(""),
                        StringDecoder.decode("") + (current - start) + StringDecoder.decode(""));
                if (response != null && response.trim().length() > 0) {
                    return new ApiResponse(response);
                }
            } else {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + statusCode);
            }
        } catch (Exception e) {
            // Unlike executeRequest, the exception itself is only printed, not passed to Logger.
            e.printStackTrace();
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        } finally {
            if (m != null) m.releaseConnection();
        }
        return new ApiResponse(null);
    }
}
