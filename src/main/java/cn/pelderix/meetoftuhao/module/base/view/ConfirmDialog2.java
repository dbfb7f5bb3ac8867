/*
 * ConfirmDialog variant whose own OnConfirmListener has both onConfirm and onCancel. Its
 * setOnConfirmListener adapts that listener to setOnDialogClickListener. Because the parameter
 * type differs, this overloads the parent method rather than overriding it, and the listener is
 * called without a null check.
 */
package cn.pelderix.meetoftuhao.module.base.view;

import android.content.Context;

/**
 * 确认对话框（取消、确定都回调）
 */
public class ConfirmDialog2 extends ConfirmDialog {

    public ConfirmDialog2(Context context) {
        super(context);
    }

    public void setOnConfirmListener(final OnConfirmListener listener) {
        setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onConfirm() {
                listener.onConfirm();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }

    public interface OnConfirmListener {
        void onCancel();

        void onConfirm();
    }
}
