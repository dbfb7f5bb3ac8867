/*
 * Collects a nickname and a sex, asks the user to confirm through a TonalityDialog, and then sends
 * the registration request with request code 21. The reply arrives in onDataResult. On success it
 * makes the parsed user current, saves it, registers the listeners and opens the page passed in
 * the start intent, or HallActivity when none was passed. The sex field is shared by the picker
 * clicks, the validation and the request.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.module.user.dialog.TonalityDialog;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;

import org.json.JSONObject;

/**
 * 注册：昵称 + 性别，确认性别后提交，成功后进入目标页面（默认大厅）
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private EditText nicknameEdit;
    private LinearLayout manLayout;
    private LinearLayout womanLayout;
    private Button registButton;

    /**
     * Read from the start intent. It is null when the extra is missing, and the success path then
     * falls back to HallActivity.
     */
    private Class targetClass;
    /**
     * 0 means no choice yet, and the register button refuses to continue while it stays 0.
     */
    private int sex = 0;// 1 男，2 女
    /**
     * Created on the first valid tap and reused for later ones, so its listener is attached only
     * once.
     */
    private TonalityDialog tonalityDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_user_regist);

        targetClass = (Class) getIntent().getSerializableExtra(StringDecoder.decode(""));

        backLayout = (LinearLayout) findViewById(R.id.user_regist_back_ly);
        nicknameEdit = (EditText) findViewById(R.id.regist_nickname_et);
        manLayout = (LinearLayout) findViewById(R.id.regist_man_ll);
        womanLayout = (LinearLayout) findViewById(R.id.regist_woman_ll);
        registButton = (Button) findViewById(R.id.regist_regist_btn);

        backLayout.setOnClickListener(this);
        manLayout.setOnClickListener(this);
        womanLayout.setOnClickListener(this);
        registButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_regist_back_ly:
                finish();
                break;
            case R.id.regist_man_ll:
                selectSex(1);
                break;
            case R.id.regist_woman_ll:
                selectSex(2);
                break;
            case R.id.regist_regist_btn:
                // Checks run in order, nickname first and then sex, so one tap shows at most one
                // toast.
                if (getTextOf(nicknameEdit).length() == 0) {
                    showToast(StringDecoder.decode(""));
                } else if (sex == 0) {
                    showToast(StringDecoder.decode(""));
                } else {
                    showTonalityDialog();
                }
                break;
        }
    }

    /**
     * Sets the field and both selection states together, so exactly one of the two layouts looks
     * selected, matching the value sent.
     */
    private void selectSex(int sex) {
        this.sex = sex;
        manLayout.setSelected(sex == 1);
        womanLayout.setSelected(sex == 2);
    }

    // 性别注册后不能修改，先确认
    private void showTonalityDialog() {
        if (tonalityDialog == null) {
            tonalityDialog = new TonalityDialog(this);
            tonalityDialog.setListener(new TonalityDialog.TonalityListener() {
                @Override
                public void onCancel() {
                    tonalityDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    // The nickname is read again at confirm time, and sex is sent as its decimal
                    // text; for example 2 becomes "2".
                    tonalityDialog.dismiss();
                    showCustomLoading(StringDecoder.decode(""));
                    RequestFactory.buildNameRequest2(getTextOf(nicknameEdit), String.valueOf(sex))
                            .execute(getSelf(), 21);
                }
            });
        }
        tonalityDialog.show();
    }

    @Override
    public void onDataResult(ApiResponse result, int requestCode) {
        // Loading is hidden for every reply before the request code is checked.
        dismissLoading();
        if (requestCode != 21) {
            return;
        }
        JSONObject json = result.getJson();
        // A non-zero status is a failure: the server's message is shown and the user stays on the
        // form.
        if (json.optInt(StringDecoder.decode("")) != 0) {
            showToast(json.optString(StringDecoder.decode("")));
            return;
        }
        User user = JsonParser.parseUser(json);
        // These steps run only after a zero status, in this order: set as current, then save, then
        // register listeners.
        MyApplication.currentUser = user;
        MyApplication.saveUserData();
        MyApplication.registerRongListeners();

        startPageClearTop(targetClass != null ? targetClass : HallActivity.class);
        // Finishing removes this screen, so Back does not return to the filled-in form.
        finish();
    }
}
