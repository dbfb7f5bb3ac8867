// Replacement of RongCloud IM (in-process): an item of the input bar's plugin board (the replacement's input bar shows none).
package io.rong.imkit.plugin;

/**
 * Declares no methods here, unlike the real interface, which gives a plugin's icon, title and
 * click handling.
 */
public interface IPluginModule {
}
