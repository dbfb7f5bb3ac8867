// Stands for RePlugin's PluginInfo (plain stand-in): name and version of a plugin.
package com.qihoo360.replugin.model;

public class PluginInfo {

    private final String name;
    private final int version;

    public PluginInfo(String name, int version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "PInfo { <" + name + ":" + version + "> }";
    }
}
