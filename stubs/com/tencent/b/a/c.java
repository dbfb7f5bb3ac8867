// Stands for the Tencent push/config SDK's obfuscated registration result: token, time, and the config values (none in the stand-in).
package com.tencent.b.a;

public class c {

    private final String token;
    private final long time;
    private final String mapHost;
    private final String domain;
    private final String subnet;

    c(String token, long time, String mapHost, String domain, String subnet) {
        this.token = token;
        this.time = time;
        this.mapHost = mapHost;
        this.domain = domain;
        this.subnet = subnet;
    }

    /** token */
    public String b() {
        return token;
    }

    /** registration time, ms */
    public long c() {
        return time;
    }

    /** map host */
    public String e() {
        return mapHost;
    }

    /** domain */
    public String f() {
        return domain;
    }

    /** subnet */
    public String g() {
        return subnet;
    }
}
