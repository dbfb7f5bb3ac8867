// Stands for RePlugin's PluginInfo (plain stand-in): a plugin; none is ever installed, so none is made.
package com.qihoo360.replugin.model;

public class PluginInfo {
}
