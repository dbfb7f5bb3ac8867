// Replacement of RongCloud IM (in-process): events of the input bar (RongExtension).
package io.rong.imkit;

import android.net.Uri;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.util.List;

import io.rong.imkit.plugin.IPluginModule;

public interface IExtensionClickListener extends TextWatcher {
    void onSendToggleClick(View v, String text);

    void onImageResult(List<Uri> selectedImages, boolean origin);

    void onLocationResult(double lat, double lng, String poi, Uri imgUri);

    void onSwitchToggleClick(View v, ViewGroup inputBoard);

    void onVoiceInputToggleTouch(View v, MotionEvent event);

    void onEmoticonToggleClick(View v, ViewGroup emotionBoard);

    void onPluginToggleClick(View v, ViewGroup extensionBoard);

    void onMenuClick(int root, int sub);

    void onEditTextClick(EditText editText);

    boolean onKey(View v, int keyCode, KeyEvent event);

    void onExtensionCollapsed();

    void onExtensionExpanded(int h);

    void onPluginClicked(IPluginModule pluginModule, int position);
}
