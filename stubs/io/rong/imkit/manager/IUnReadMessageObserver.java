// Replacement of RongCloud IM (in-process): told the unread count of the watched conversation types whenever it changes.
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    void onCountChanged(int count);
}
