// Stand-in for the string codec runtime: returns its input unchanged; it decodes nothing.
package com.obfuscated.strings.codec.runtime;

public final class StringCodec {

    public static String decode(String s, String key) {
        return s;
    }
}
