/*
 * Shows a dismissable popup with one image and one text. The view is built fully in the
 * constructor, so setContent can fill it before or after show. The close button only dismisses.
 */
package cn.pelderix.meetoftuhao.module.pay.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;

/**
 * 金币相关的提示弹窗：一张图片和一段说明
 */
public class CoinPopDialog extends Dialog {

    private ImageView picImage;
    private TextView contentText;

    public CoinPopDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_coin_pop);
        picImage = (ImageView) findViewById(R.id.coin_pop_pic_img);
        contentText = (TextView) findViewById(R.id.coin_pop_content_tv);
        findViewById(R.id.coin_pop_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Sets the image resource and the text together and returns the same dialog, so a caller can
     * chain it straight into show().
     */
    public CoinPopDialog setContent(int drawableRes, CharSequence content) {
        picImage.setImageResource(drawableRes);
        contentText.setText(content);
        return this;
    }
}
