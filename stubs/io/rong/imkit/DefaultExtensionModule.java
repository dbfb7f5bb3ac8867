// Replacement of RongCloud IM (in-process): the SDK's own input bar module, registered from the start; adds nothing to the plain input bar.
package io.rong.imkit;

/**
 * RongCloud's module also supplies emoji tabs and plugins to the input bar, but this one supplies
 * nothing.
 */
public class DefaultExtensionModule implements IExtensionModule {

    @Override
    public void onAttachedToExtension(RongExtension extension) {
    }

    @Override
    public void onDetachedFromExtension() {
    }
}
