/*
 * Lets the user submit an invitation code, either as an optional step they can back out of or as a
 * mandatory step whose only exits are skipping to HallActivity or submitting successfully.
 * onCreate reads the mandatory flag before initViews, because that flag decides whether the back
 * row or the skip text stays visible. A submit sends one request tagged 333. onDataResult handles
 * that tag: on a zero status it saves user data and then either opens the hall or closes this
 * screen.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;

import org.json.JSONObject;

public class BindInvitationCodeActivity extends BaseActivity implements View.OnClickListener {
    
    private LinearLayout backLayout;
    private TextView skipText;
    private EditText codeEdit;
    private Button submitButton;
    
    /**
     * Defaults to false when the intent has no such extra, which gives the optional mode.
     */
    private boolean mandatory = false;
    private String inviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before initViews so that the visibility choice there sees the right mode.
        mandatory = getIntent().getBooleanExtra(StringDecoder.decode(""), false);
        setContentView(R.layout.yh_user_bind_invitation_code);
        initViews();
    }
    
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.bind_invitation_code_back_ly);
        skipText = (TextView) findViewById(R.id.bind_invitation_code_skip_tv);
        codeEdit = (EditText) findViewById(R.id.bind_invitation_code_edt);
        submitButton = (Button) findViewById(R.id.bind_invitation_code_btn);
        
        backLayout.setOnClickListener(this);
        skipText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        
        // Exactly one of the two exits is hidden: mandatory mode removes back, and optional mode
        // removes skip.
        if (mandatory) {
            backLayout.setVisibility(View.GONE);
        } else {
            skipText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bind_invitation_code_back_ly:
            finish();
            break;
        case R.id.bind_invitation_code_skip_tv:
            startPage(HallActivity.class);
            break;
        case R.id.bind_invitation_code_btn:
            inviteCode = codeEdit.getText().toString();
            // The untrimmed text is checked, so a code made only of spaces passes this test and is
            // sent.
            if (TextUtils.isEmpty(inviteCode)) {
                showToast(StringDecoder.decode(""));
            } else {
                showCustomLoading(null);
                // Request code 333 ties the reply to the matching case in onDataResult, which also
                // dismisses the loading shown just above.
                RequestFactory.buildKeywordRequest(inviteCode).execute(getSelf(), 333);
            }
            break;
        }
    }
    
    @Override
    public void onDataResult(ApiResponse result, int requestCode) {
        JSONObject json = result.getJson();
        switch (requestCode) {
        case 333:
            dismissLoading();
            // optInt returns 0 when the key is missing or not a number, so such a reply is treated
            // as success.
            if (json.optInt(StringDecoder.decode("")) == 0) {
                MyApplication.saveUserData();
                if (mandatory) {
                    startPage(HallActivity.class);
                } else {
                    finish();
                }
            } else {
                showToast(result.getString(StringDecoder.decode("")));
            }
            break;
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back is swallowed in mandatory mode; otherwise control falls through to default and
            // the base class handles the key.
            if (mandatory) {
                return true;
            }
        default:
            return super.onKeyDown(keyCode, event);
        }
    }

}
