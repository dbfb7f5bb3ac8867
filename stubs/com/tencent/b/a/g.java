// Stands for the Tencent push/config SDK's obfuscated request options.
package com.tencent.b.a;

public class g {

    private long delay;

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
    }

    public long getDelay() {
        return delay;
    }
}
