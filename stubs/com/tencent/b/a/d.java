// Stands for the Tencent push/config SDK's obfuscated result callback (code 0 = success).
package com.tencent.b.a;

public interface d {

    /** a message for the app */
    void a(String message, int code, String extra);

    /** the registration result */
    void a(c result, int code, String message);
}
