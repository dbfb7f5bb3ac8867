// Replacement of RongCloud IM (in-process): the input bar – an EditText (id rc_edit_text) and a send button – built in code.
package io.rong.imkit;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private EditText editText;
    private Button sendButton;
    private IExtensionClickListener extensionClickListener;
    private boolean attached;

    public RongExtension(Context context) {
        super(context);
        init(context);
    }

    public RongExtension(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds only a text field and a send button, whereas RongCloud's bar inflates a layout with
     * voice, emoji and plugin toggles.
     */
    private void init(Context context) {
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        int id = context.getResources().getIdentifier("rc_edit_text", "id", context.getPackageName());
        editText.setId(id != 0 ? id : View.generateViewId());
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("发送");
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = editText.getText().toString();
                if (extensionClickListener != null) {
                    extensionClickListener.onSendToggleClick(v, text);
                }
                editText.setText("");
            }
        });
        wireEditText();
    }

    /** 布局里已写了 rc_edit_text 输入框时用它代替自建的 */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != editText && child instanceof EditText && child.getId() == editText.getId()) {
                removeView(editText);
                removeView(child);
                editText = (EditText) child;
                addView(editText, 0, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                wireEditText();
                break;
            }
        }
    }

    private void wireEditText() {
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (extensionClickListener != null) {
                    extensionClickListener.onEditTextClick(editText);
                }
            }
        });
        editText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return extensionClickListener != null && extensionClickListener.onKey(v, keyCode, event);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (extensionClickListener != null) {
                    extensionClickListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (extensionClickListener != null) {
                    extensionClickListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (extensionClickListener != null) {
                    extensionClickListener.afterTextChanged(s);
                }
            }
        });
    }

    public void setExtensionClickListener(IExtensionClickListener listener) {
        extensionClickListener = listener;
    }

    /** 设置所属会话（单聊输入栏不用它），并挂上已注册的扩展模块 */
    public void setConversation(Conversation.ConversationType conversationType, String targetId) {
        // The type and targetId are not kept here, unlike RongCloud's bar, which stores them and
        // returns them from getConversationType and getTargetId.
        if (!attached) {
            attached = true;
            for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
                module.onAttachedToExtension(this);
            }
        }
    }

    public EditText getInputEditText() {
        return editText;
    }

    /** 收起输入：隐藏软键盘 */
    public void collapseExtension() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        if (extensionClickListener != null) {
            extensionClickListener.onExtensionCollapsed();
        }
    }

    public void onDestroy() {
        if (attached) {
            attached = false;
            for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
                module.onDetachedFromExtension();
            }
        }
        extensionClickListener = null;
    }
}
