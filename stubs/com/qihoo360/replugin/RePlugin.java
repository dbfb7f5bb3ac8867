// Stands for RePlugin's RePlugin entry class (plain stand-in): no plugins are installed.
package com.qihoo360.replugin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RePlugin {

    private static final List<String> certSignatures = Collections.synchronizedList(new ArrayList<String>());

    public static void addCertSignature(String signature) {
        certSignatures.add(signature);
    }

    public static boolean isPluginInstalled(String pluginName) {
        return false;
    }
}
