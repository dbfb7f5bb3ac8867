/*
 * Lets the user enter a new password twice. When both entries match and are non-empty, it sends
 * the password together with two values read from PrefsUtil, under request code 102. On a zero
 * status in the reply it saves the password text to PrefsUtil, opens LoginActivity and closes
 * itself. Otherwise it shows the server's message.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.TopBar;
import cn.pelderix.meetoftuhao.request.RequestFactory;

import frame.http.model.ApiResponse;
import frame.util.PrefsUtil;

import org.json.JSONObject;

/**
 * 找回密码第二步：用 FindPassActivity 存下的手机号和验证码设置新密码
 */
public class ResetPassActivity extends BaseActivity {

    private EditText passwordEdit;
    private EditText confirmEdit;
    private Button confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_resetpass);

        passwordEdit = (EditText) findViewById(R.id.resetpass_password_et);
        confirmEdit = (EditText) findViewById(R.id.resetpass_confirm_et);
        confirmButton = (Button) findViewById(R.id.resetpass_confirm_btn);

        // The top bar's left view acts as back and simply closes the screen.
        TopBar topBar = new TopBar(getSelf(), findViewById(R.id.yh_top));
        topBar.setup(R.drawable.x_yh_top_back, StringDecoder.decode(""));
        topBar.leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = getTextOf(passwordEdit);
                // The empty check comes before the match check, so two empty fields never reach
                // the request.
                if (password.length() == 0) {
                    showToast(StringDecoder.decode(""));
                } else if (!password.equals(getTextOf(confirmEdit))) {
                    showToast(StringDecoder.decode(""));
                } else {
                    showCustomLoading(StringDecoder.decode(""));
                    // Both stored values are read when the button is tapped, so they must already
                    // be saved before this screen is used.
                    RequestFactory.buildThreeFieldRequest(PrefsUtil.getString(StringDecoder.decode("")),
                            PrefsUtil.getString(StringDecoder.decode("")), password).execute(getSelf(), 102);
                }
            }
        });
    }

    @Override
    public void onDataResult(ApiResponse result, int requestCode) {
        // Loading is dismissed for any reply, including one with another request code.
        dismissLoading();
        if (requestCode != 102) {
            return;
        }
        JSONObject json = result.getJson();
        if (json.optInt(StringDecoder.decode("")) != 0) {
            showToast(result.getString(StringDecoder.decode("")));
        } else {
            // Saved only after a zero status, so a failed reset leaves the stored value unchanged.
            PrefsUtil.put(StringDecoder.decode(""), getTextOf(passwordEdit));
            startPageClearTop(LoginActivity.class);
            finish();
        }
    }
}
