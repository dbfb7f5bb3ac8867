/*
 * Screen for a phone-bill top-up offer, driven by two requests that share the phoneNumber field.
 * Each onResume sends request 111, and onDataResult draws one of several layouts from the integer
 * status the response holds. The bill button checks the typed number, asks for confirmation and
 * then sends request 222 with that number. When 222 succeeds, the number is saved in prefs under a
 * key holding the user id and the page closes. The VIP button opens either the renew page or the
 * sign-up page, chosen by MyApplication.isVipUser, and always closes this page.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.graphics.drawable.ClipDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.ConfirmDialog;
import cn.pelderix.meetoftuhao.module.user.activity.MineFcoinActivity;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.util.PrefsUtil;
import frame.http.model.ApiResponse;

import org.json.JSONObject;

public class PrepaidActivity extends BaseActivity {

    private LinearLayout returnLayout;                //返回标签
    private LinearLayout aboveLayout;                 //充值通话费以上布局
    private LinearLayout belowLayout;                 //充值通话费以下布局
    private LinearLayout noReceiveLayout;             //不发放佣金布局
    private ImageView proportionImg;				  //比例图片标签
    private TextView statusText;					  //状态标签
    private TextView priceText;                  	  //总计金额标签
    private TextView timeText;						  //时间标签
    private RelativeLayout proportionLayout;          //百分比布局
    private TextView proportionText;
    private TextView detailsText;					  //通话费详情标签  
    private TextView repeatText;
    private EditText phoneEdit;                 	  //手机号
    private Button billButton;                        //充值通话费
    private Button vipButton;   					  //开通VIP
    /**
     * ClipDrawable shows a part of the image that matches its level, from 0 for none to 10000 for
     * all; it is set from the progress numbers in response 111.
     */
    ClipDrawable proportionDrawable;          
    /**
     * Set when the bill button is clicked, then read later by the confirm callback and by response
     * 222, so the number sent and the number saved are the one checked at that click.
     */
    private String phoneNumber;
    /**
     * Built on the first valid click and reused after that; only its message and confirm listener
     * change on each click.
     */
    private ConfirmDialog confirmDialog;
 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prepaid_main);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The data is reloaded on every resume, so the page is refreshed when the user comes back
        // from the pages it opens.
        showCustomLoading("");
        RequestFactory.buildTokenRequest().send(getSelf(), 111);
        // Closes a confirm dialog left open when the user came back, so it can't submit against
        // data that has just been reloaded.
        if(confirmDialog != null&&confirmDialog.isShowing()){
            confirmDialog.dismiss();
        }
    }


    private void initViews() {
        returnLayout = (LinearLayout) findViewById(R.id.prepaid_return_ll);
        returnLayout.setOnClickListener(clickListener);
        aboveLayout = (LinearLayout) findViewById(R.id.prepaid_above_ll);
        belowLayout = (LinearLayout) findViewById(R.id.prepaid_below_ll);
        belowLayout.setOnClickListener(clickListener);
        noReceiveLayout = (LinearLayout) findViewById(R.id.prepaid_noreceive_ll);
        repeatText = (TextView) findViewById(R.id.prepaid_repeat_tx);
        phoneEdit = (EditText) findViewById(R.id.prepaid_phone_et);
        billButton = (Button) findViewById(R.id.prepaid_bill_btn);
        billButton.setOnClickListener(clickListener);
        vipButton= (Button) findViewById(R.id.prepaid_vip_btn);
        vipButton.setOnClickListener(clickListener);
        proportionImg = (ImageView) findViewById(R.id.prepaid_proportion_img);
        statusText = (TextView) findViewById(R.id.prepaid_status_tx);
        priceText =(TextView) findViewById(R.id.prepaid_price_tx);
        timeText =(TextView) findViewById(R.id.prepaid_time_tx);
        proportionLayout = (RelativeLayout) findViewById(R.id.prepaid_proportion_rl);
        proportionText =(TextView) findViewById(R.id.prepaid_proportion_tx);
        detailsText = (TextView) findViewById(R.id.prepaid_details_tx);
        detailsText.setOnClickListener(clickListener);
        // The cast needs the layout to give this image a ClipDrawable; any other drawable throws
        // ClassCastException here.
        proportionDrawable = (ClipDrawable) proportionImg.getDrawable();
    }
    
     
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch(v.getId()){
                case R.id.prepaid_return_ll:
                    finish();
                    break;
                case R.id.prepaid_below_ll:
                    startPage(MineFcoinActivity.class);
                    break;
                case R.id.prepaid_details_tx:
                    startPage(EventDetailsActivity.class);
                    break;
                case R.id.prepaid_bill_btn: //我要充值通话费
                    // The empty check runs before the format check, so an empty field shows its
                    // own message and never reaches isPhoneNumber.
                    phoneNumber = getTextOf(phoneEdit);
                    if (TextUtils.isEmpty(phoneNumber)) {
                        showToast(StringDecoder.decode(""));
                    } else if (!CommonUtils.isPhoneNumber(phoneNumber)) {
                        showToast(StringDecoder.decode(""));
                    } else {
                        if (confirmDialog == null) {
                            confirmDialog = new ConfirmDialog(PrepaidActivity.this, R.style.Dialog);
                            confirmDialog.confirmButton.setText(StringDecoder.decode(""));
                            confirmDialog.titleText.setText(StringDecoder.decode(""));
                            confirmDialog.confirmButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    confirmDialog.dismiss();
                                }
                            });
                        }
                        confirmDialog.setMessage(phoneNumber + StringDecoder.decode(""));
                        // The listener is replaced on each click and reads phoneNumber only when
                        // confirmed, so it submits the number from the latest valid click.
                        confirmDialog.setOnConfirmListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                showCustomLoading("");
                                // Request code 222 sends this response to the submit branch of
                                // onDataResult.
                                RequestFactory.buildTokenStringRequest(phoneNumber).send(getSelf(), 222);
                            }
                        });
                        confirmDialog.show();
                    }
                    break;
                case R.id.prepaid_vip_btn:
                    if (MyApplication.isVipUser()) {
                        startPage(NewVipRenewActivity.class);
                    }else {
                        // New users go to the sign-up page with decoded extras and this class as a
                        // further value; current VIP users go to the renew page.
                        startPageWithExtras(NewVipActivity.class, StringDecoder.decode(""),StringDecoder.decode(""),
                        		StringDecoder.decode(""),PrepaidActivity.class);
                    }
                    // Runs in both branches, so this page leaves the back stack whichever page
                    // opens.
                    finish();
                    break;
            }

        }
    };


    @Override
    public void onDataResult(ApiResponse response, int what) {
        super.onDataResult(response, what);
        // Loading is dismissed before state is checked, so the spinner is hidden on success and on
        // failure. A state of 0 is handled by request code; any other state only shows the decoded
        // message field as a toast.
        JSONObject json = response.getJsonObject();
        dismissLoading();
        int state = json.optInt(StringDecoder.decode(""));
        if(state == 0){
            switch (what){
                case 111:
                    // Status 1 shows both layouts and hides the progress bar. The phone field is
                    // cleared when the stored number equals a decoded value and filled with that
                    // number otherwise; the same rule appears in statuses 2 and 3.
                    if (json.optInt(StringDecoder.decode("")) == 1) {
                        aboveLayout.setVisibility(View.VISIBLE);
                        belowLayout.setVisibility(View.VISIBLE);
                        proportionLayout.setVisibility(View.GONE);
                        statusText.setText(StringDecoder.decode(""));
                        priceText.setText(StringDecoder.decode(""));
                        timeText.setText(StringDecoder.decode("") + json.optString(StringDecoder.decode("")) + StringDecoder.decode("") + json.optString(StringDecoder.decode("")));
                        if (json.optString(StringDecoder.decode("")).equals(StringDecoder.decode(""))) {
                            phoneEdit.setText("");
                        } else {
                            phoneEdit.setText(json.optString(StringDecoder.decode("")));
                        }
                        detailsText.setVisibility(View.VISIBLE);
                    }else if(json.optInt(StringDecoder.decode("")) == 2){
                        aboveLayout.setVisibility(View.VISIBLE);
                        statusText.setText(StringDecoder.decode(""));
                        priceText.setVisibility(View.GONE);
                        timeText.setText(StringDecoder.decode("") + json.optString(StringDecoder.decode("")) + StringDecoder.decode("") + json.optString(StringDecoder.decode("")));
                        billButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
                        billButton.setEnabled(false);
                        if(json.optString(StringDecoder.decode("")).equals(StringDecoder.decode(""))) {
                            phoneEdit.setText("");
                        } else {
                            phoneEdit.setText(json.optString(StringDecoder.decode("")));
                        }
                        detailsText.setVisibility(View.VISIBLE);
                    } else if (json.optInt(StringDecoder.decode("")) == 3) {
                        aboveLayout.setVisibility(View.VISIBLE);
                        belowLayout.setVisibility(View.VISIBLE);
                        statusText.setText(StringDecoder.decode(""));
                        priceText.setText(StringDecoder.decode(""));
                        proportionText.setText(json.optInt(StringDecoder.decode("")) + StringDecoder.decode("") + json.optInt(StringDecoder.decode("")));
                        timeText.setText(StringDecoder.decode("") + json.optString(StringDecoder.decode("")) + StringDecoder.decode("") + json.optString(StringDecoder.decode("")));
                        proportionDrawable.setLevel(json.optInt(StringDecoder.decode("")) * 10000 / json.optInt(StringDecoder.decode("")));
                        billButton.setBackgroundResource(R.drawable.btn_withdrawal_grey);
                        billButton.setEnabled(false);
                        if (json.optString(StringDecoder.decode("")).equals(StringDecoder.decode(""))) {
                            phoneEdit.setText("");
                        } else {
                            phoneEdit.setText(json.optString(StringDecoder.decode("")));
                        }
                        detailsText.setVisibility(View.VISIBLE);
                    } else if (json.optInt(StringDecoder.decode("")) == 4) {
                        noReceiveLayout.setVisibility(View.VISIBLE);
                        vipButton.setVisibility(View.VISIBLE);
                        detailsText.setVisibility(View.GONE);
                    } else if (json.optInt(StringDecoder.decode("")) == 5) {
                        noReceiveLayout.setVisibility(View.VISIBLE);
                        vipButton.setVisibility(View.VISIBLE);
                        detailsText.setVisibility(View.GONE);
                    }
                    break;
                case 222:
                    showToast(json.optString(StringDecoder.decode("")));
                    // The number is remembered per user by adding the current user id to a decoded
                    // prefix, so each account on the device keeps its own number.
                    PrefsUtil.putString(StringDecoder.decode("") + MyApplication.currentUser.getUserId(), phoneNumber);
                    finish();
                    break;
            }
        } else {
            showToast(json.optString(StringDecoder.decode("")));
        }
    }

}
