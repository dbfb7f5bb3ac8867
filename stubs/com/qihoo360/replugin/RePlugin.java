// Stands for RePlugin's RePlugin entry class (plain stand-in): no plugins are installed.
package com.qihoo360.replugin;

public class RePlugin {

    /** No plugins are ever installed, so the signature is not kept. */
    public static void addCertSignature(String signature) {
    }
}
