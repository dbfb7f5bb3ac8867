// Stands for the Tencent push/config SDK's obfuscated request options.
package com.tencent.b.a;

public class g {

    private long delay;
    private int retryCount;

    /** newOptions */
    public static g a() {
        return new g();
    }

    /** delay before the request, ms */
    public void a(long delay) {
        this.delay = delay;
    }

    /** retry count */
    public void a(int retryCount) {
        this.retryCount = retryCount;
    }

    public long getDelay() {
        return delay;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
