/*
 * Extends commons-httpclient's MultipartRequestEntity so that the body is written through a
 * counting stream, which reports the running total of bytes written after every write. Comparing
 * that total with getTotalBytes gives the upload progress.
 */
package frame.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * 可报告上传进度的多部分请求体
 */
public class MultipartEntity extends MultipartRequestEntity {

    private final ProgressCallback callback;

    public interface ProgressCallback {
        void onProgress(long transferred);
    }

    public MultipartEntity(Part[] parts, HttpMethodParams params, ProgressCallback callback) {
        super(parts, params);
        this.callback = callback;
    }

    /**
     * 请求体总长度
     */
    public long getTotalBytes() {
        return getContentLength();
    }

    @Override
    public void writeRequest(OutputStream out) throws IOException {
        // A new counting stream is made per writeRequest call, so a body written again counts from
        // zero.
        super.writeRequest(new CountingOutputStream(out, callback));
    }

    private static class CountingOutputStream extends FilterOutputStream {
        private final ProgressCallback callback;
        private long transferred = 0;

        CountingOutputStream(OutputStream out, ProgressCallback callback) {
            super(out);
            this.callback = callback;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // Overridden because FilterOutputStream's array write loops over write(int) and would
            // report once per byte; writing straight to out reports the block once.
            out.write(b, off, len);
            transferred += len;
            if (callback != null) {
                callback.onProgress(transferred);
            }
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            if (callback != null) {
                callback.onProgress(transferred);
            }
        }
    }
}
