// Replacement of RongCloud IM (in-process): a module that adds to the input bar (RongExtension).
package io.rong.imkit;

/**
 * RongCloud's interface also declares init, connect, received-message, plugin and emoticon
 * methods, but only attach and detach are declared here.
 */
public interface IExtensionModule {
    void onAttachedToExtension(RongExtension extension);

    void onDetachedFromExtension();
}
