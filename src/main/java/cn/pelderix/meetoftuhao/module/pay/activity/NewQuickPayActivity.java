/*
 * Runs a dialog-sized checkout screen that sells either a VIP plan or a coin package, chosen by a
 * type extra on the launching intent. On creation it asks for the channel config (request 87) and,
 * by type, the VIP list (110) or the coin list (109). The user picks a grid item and taps Alipay
 * or WeChat, which goes through payHandler to requestPay and an order request (111 or 112).
 * onDataResult hands each order reply to the web-pay SDK, the Kiwi SDK, AliPayHelper, an embedded
 * HTML page or the WeChat SDK. Results come back as broadcasts caught by payResultReceiver, or
 * from order-state checks (212, 311, 312), and the follow-up replies 666 and 120 close the screen.
 * The fields orderId, payType, selectedVip and selectedFcoin carry state between these steps, and
 * every server reply arrives through the one onDataResult switch keyed by request code.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.kiwiapp.paysdk.KWPay;
import cn.kiwiapp.paysdk.PayResultCallback;
import cn.kiwiapp.sdk_core.InitCallback;
import cn.kiwiapp.sdk_core.SdkInitializer;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.PayTagFcoin;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.module.agoracall.download.CallConfig;
import cn.pelderix.meetoftuhao.module.base.activity.EmbedHtmlActivity;
import cn.pelderix.meetoftuhao.module.pay.adapter.FcoinAdapter;
import cn.pelderix.meetoftuhao.module.pay.adapter.QuickPayVipAdapter;
import cn.pelderix.meetoftuhao.module.pay.config.channel.PayChannelRegistry;
import cn.pelderix.meetoftuhao.module.pay.view.PayExitDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.recevier.Receiver;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.lorrotro.webpay.WebPayCallback;
import com.lorrotro.webpay.WebPayManager;
import com.lorrotro.webpay.manager.PayCallback;
import com.lorrotro.webpay.manager.PayManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import frame.analytics.EventReporter;
import frame.analytics.EventTracker;
import frame.analytics.service.MyBackService;
import frame.http.model.ApiResponse;
import frame.listener.SafeClickListener;
import frame.util.PrefsUtil;
import frame.view.PressButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.message.InformationNotificationMessage;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements both click interfaces itself, so onClick and onItemClick tell callers apart by the id
 * of the button or grid that fired.
 */
public class NewQuickPayActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Compared with payType through TextUtils.equals in refreshDateState, requestPay and
     * onDataResult to choose the VIP branch, and sent as the type extra when a coin item redirects
     * the user to VIP mode.
     */
    public static final String TYPE_VIP = StringDecoder.decode("");
    /**
     * Chooses the coin-package branch in the same comparisons; a payType that matches neither
     * constant loads no list and leaves the scroll area hidden.
     */
    public static final String TYPE_FCOIN = StringDecoder.decode("");


    private ImageView topImageView;

    private ScrollView scrollView;

    private GridView vipGridView;

    private GridView fcoinGridView;

    private LinearLayout phoneLayout;

    private EditText phoneEditText;

    private PressButton alipayButton;

    private PressButton wechatPayButton;

    /**
     * Read from the current intent on each refreshDateState call; it decides which list loads,
     * which price requestPay reports and which order request it builds.
     */
    private String payType;

    private List<VipTag> vipTags;
    private QuickPayVipAdapter vipAdapter;
    private List<PayTagFcoin> fcoinTags;
    private FcoinAdapter fcoinAdapter;

    /**
     * Built with a null app id when the activity is constructed; the id from the reply is
     * registered just before each native WeChat request, and isWXAppInstalled gates the WeChat
     * button.
     */
    private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

    /**
     * Set by the latest 111 or 112 reply and reused by the onResume order check, the web-pay
     * failure check and the flag request in payResultReceiver, which is skipped while this is
     * empty.
     */
    private String orderId;
    /**
     * Becomes true once WebPayManager reports success, so later web payments in this activity skip
     * the setup round trip; a failed setup leaves it false and the next payment retries.
     */
    private boolean webPayReady = false;
    /**
     * Same role for the Kiwi SDK: set in the SdkInitializer success callback and checked by
     * payWithKiwi.
     */
    private boolean kiwiPayReady = false;
    /**
     * Set only after the HTML or native WeChat path starts in the 112 reply; onResume then sends
     * one order check (212) and clears it, and either receiver branch also clears it so a result
     * already delivered is not checked again.
     */
    private boolean awaitingPayResult = false;

    /**
     * Set to the first grid item when a list loads and changed by each grid tap; requestPay and
     * the receiver read the one that matches payType, so they rely on a list having loaded first.
     */
    private VipTag selectedVip = null;
    private PayTagFcoin selectedFcoin = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yh_new_quick_pay_layout);

        // Width fills the screen and height wraps the content, so the window is only as tall as
        // the layout, and it uses the dialog animation style.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.photo_detail_dialog_style);

        // Views must be bound before refreshDateState, because loading a list disables the pay
        // buttons through these fields.
        initViews();
        refreshDateState();
        // Registered before any order can be placed so that no result broadcast is missed;
        // onDestroy unregisters it.
        registerPayReceiver();
        // The 87 reply can hide the WeChat or Alipay button according to server flags.
        RequestFactory.buildConfigRequest().send(getSelf(), 87);
    }

    /**
     * Reads the pay type, a target class and a user id from the current intent. The class and id
     * go into MyApplication statics only when present, so an intent without them keeps earlier
     * values. Then the matching list is loaded and page-shown events are reported.
     */
    private void refreshDateState() {
        payType = getIntent().getStringExtra(StringDecoder.decode(""));
        Class<?> cls = (Class<?>) getIntent().getSerializableExtra(StringDecoder.decode(""));
        String uid = getIntent().getStringExtra(StringDecoder.decode(""));

        if (!TextUtils.isEmpty(uid)) {
            MyApplication.targetExtra = uid;
        }
        if (cls != null) {
            MyApplication.targetClass = cls;
        }

        // VIP mode reports two page events, coin mode one; any other type does neither.
        if (TextUtils.equals(TYPE_VIP, payType)) {
            loadVipList();
            EventReporter.reportVipPageShown();
            EventReporter.reportPayPageShown();

        } else if (TextUtils.equals(TYPE_FCOIN, payType)) {
            loadFcoinList();
            EventReporter.reportFcoinPageShown();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null) {
            refreshDateState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After returning from the WeChat app or the HTML page, asks the server for the state of
        // orderId with request 212; the flag is cleared at once so later resumes do not repeat the
        // check.
        if (awaitingPayResult) {
            showCustomLoading(null);
            RequestFactory.buildPairTokenRequest(
                    StringDecoder.decode(""),
                    orderId).send(getSelf(), 212);
            awaitingPayResult = false;
        }
        // Registers a Kiwi result callback on every resume, whether or not a Kiwi payment was
        // started.
        queryKiwiPayResult();
    }

    private void initViews() {
        topImageView = (ImageView) findViewById(R.id.yh_new_quick_pay_vip_type_top_iv);
        scrollView = (ScrollView) findViewById(R.id.yh_new_quick_pay_vip_type_sl);
        vipGridView = (GridView) findViewById(R.id.yh_new_quick_pay_vip_type_vip_gv);
        fcoinGridView = (GridView) findViewById(R.id.yh_new_quick_pay_vip_type_ficon_gv);
        phoneLayout = (LinearLayout) findViewById(R.id.yh_new_quick_pay_vip_type_phone_ly);
        phoneEditText = (EditText) findViewById(R.id.yh_new_quick_pay_vip_type_phone_et);
        alipayButton = (PressButton) findViewById(R.id.yh_new_quick_pay_type_alipay_btn);
        wechatPayButton = (PressButton) findViewById(R.id.yh_new_quick_pay_type_wechatpay_btn);

        vipGridView.setOnItemClickListener(this);
        fcoinGridView.setOnItemClickListener(this);

        // Both pay buttons share one SafeClickListener built with this activity and 1500, and
        // their clicks end up in onClick.
        SafeClickListener safeClickListener = new SafeClickListener(this, 1500);
        alipayButton.setOnClickListener(safeClickListener);
        wechatPayButton.setOnClickListener(safeClickListener);

        // The phone row, banner and scroll area start hidden; the list replies (110, 109) show the
        // banner and scroll area, and nothing in this class makes the phone row visible.
        phoneLayout.setVisibility(View.GONE);
        topImageView.setVisibility(View.GONE);
        scrollView.setVisibility(View.GONE);
    }

    /**
     * Request 110 sends the reply to the VIP branch of onDataResult; the buttons stay disabled
     * until a non-empty list is shown and a default item chosen.
     */
    private void loadVipList() {
        showCustomLoading(null);
        RequestFactory.buildIntRequest(0).send(getSelf(), 110);
        setPayButtonsEnabled(false);
    }

    /**
     * Request 109 sends the reply to the coin branch; the buttons stay disabled until a non-empty
     * list has been filtered and shown.
     */
    private void loadFcoinList() {
        showCustomLoading(null);
        RequestFactory.buildFcoinListRequest().send(getSelf(), 109);
        setPayButtonsEnabled(false);
    }

    /**
     * Disabled while a list or order request is in flight and enabled again by every order reply
     * or order failure, which blocks a second order during the first.
     */
    private void setPayButtonsEnabled(boolean enabled) {
        alipayButton.setEnabled(enabled);
        wechatPayButton.setEnabled(enabled);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yh_new_quick_pay_type_alipay_btn:
                // The click is posted to payHandler instead of calling requestPay directly; the
                // message code 111 also becomes the order's request code.
                payHandler.obtainMessage(111).sendToTarget();
                break;

            case R.id.yh_new_quick_pay_type_wechatpay_btn:
                // An order is made only when the WeChat app is installed; otherwise a toast is
                // shown and nothing is sent.
                if (!wxApi.isWXAppInstalled()) {
                    showToast(StringDecoder.decode(""));
                } else {
                    payHandler.obtainMessage(112).sendToTarget();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.yh_new_quick_pay_vip_type_vip_gv:
                // The position indexes the same list the adapter was built from, so vipTags and
                // the grid stay aligned.
                selectedVip = vipTags.get(position);
                vipAdapter.setSelectedIndex(position);
                break;

            case R.id.yh_new_quick_pay_vip_type_ficon_gv:
                selectedFcoin = fcoinTags.get(position);
                fcoinAdapter.setSelectedIndex(position);
                // A user with vip state 0 who taps a VIP-only coin item is sent to this activity
                // in VIP mode with the stored target class and extra; the coin selection has
                // already changed by then, and a null current user skips the redirect.
                if (MyApplication.currentUser != null && MyApplication.currentUser.getVipState() == 0 && selectedFcoin.getVipOnly() == 1) {
                    startPageWithStringExtra(NewQuickPayActivity.class, StringDecoder.decode(""),
                            MyApplication.targetClass, StringDecoder.decode(""),
                            MyApplication.targetExtra, StringDecoder.decode(""),
                            NewQuickPayActivity.TYPE_VIP);
                }
                break;
        }
    }

    /**
     * payCode is the channel code chosen by payHandler, and requestCode is 111 (Alipay) or 112
     * (WeChat), which decides how onDataResult treats the reply.
     */
    private void requestPay(int payCode, int requestCode) {
        // The price is sent as text to MyBackService before the order; it stays an empty string
        // when payType matches neither type.
        String price = "";
        if (TextUtils.equals(TYPE_VIP, this.payType)) {
            price = "" + selectedVip.getPrice();
        } else if (TextUtils.equals(TYPE_FCOIN, this.payType)) {
            price = "" + selectedFcoin.getPrice();
        }

        startService(new Intent(NewQuickPayActivity.this, MyBackService.class)
                .setAction(StringDecoder.decode(""))
                .putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                .putExtra(StringDecoder.decode(""), price));
        if (TextUtils.equals(TYPE_VIP, payType)) {
            // VIP items with phoneRequired 0 order with an empty note. Otherwise the phone field
            // is read: an empty value is allowed, and only a non-empty value that fails
            // CommonUtils.isPhoneNumber stops the order with a toast.
            if (selectedVip.getPhoneRequired() == 0) {
                showCustomLoading(null);
                RequestFactory.buildOrderRequestWithNote(selectedVip.getId(), payCode, null, -1, "").send(getSelf(), requestCode);
                setPayButtonsEnabled(false);
            } else {
                String phoneNumber = getTextOf(phoneEditText);
                if (!TextUtils.isEmpty(phoneNumber) && !CommonUtils.isPhoneNumber(phoneNumber)) {
                    showToast(StringDecoder.decode(""));
                } else {
                    showCustomLoading(null);
                    RequestFactory.buildOrderRequestWithNote(selectedVip.getId(), payCode, null, -1, phoneNumber).send(getSelf(), requestCode);
                    setPayButtonsEnabled(false);
                    // A supplied number is saved under a key that ends with the current user's id,
                    // so each account keeps its own value.
                    if (!TextUtils.isEmpty(phoneNumber)) {
                        PrefsUtil.putString(StringDecoder.decode("")
                                + MyApplication.currentUser.getId(), phoneNumber);
                    }
                }
            }
        } else if (TextUtils.equals(TYPE_FCOIN, payType)) {
            EventReporter.reportFcoinPayClicked();
            showCustomLoading(null);
            // Coin orders use the order request without the note argument; no phone is asked for.
            RequestFactory.buildOrderRequest(selectedFcoin.getId(), payCode, null, -1).send(getSelf(), requestCode);
            setPayButtonsEnabled(false);
        }
    }

    @Override
    public void onRequestFailed(int requestCode) {
        super.onRequestFailed(requestCode);

        switch (requestCode) {

            // A failed order only re-enables the buttons so the user can retry.
            case 112:
            case 111:
                setPayButtonsEnabled(true);
                break;

            // A failed list load or post-payment refresh (666) closes the screen with RESULT_OK;
            // super.finish is used because this class's finish only shows the exit dialog.
            case 110:
            case 109:
            case 666:
                Intent intent = new Intent();
                intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                setResult(RESULT_OK, intent);
                super.finish();
                break;
        }
    }

    @Override
    public void onDataResult(ApiResponse response, int requestCode) {
        // Each reply first dismisses the loading view and reads the integer result field into ret;
        // the branches below treat 0 as success.
        dismissLoading();
        JSONObject data = response.getJson();
        int ret = data.optInt(StringDecoder.decode(""));

        switch (requestCode) {

            case 87:
                // A button is hidden only when its flag key is present and false, so a reply
                // without the key leaves that button visible.
                if (ret == 0) {
                    if (data.has(StringDecoder.decode(""))
                            && !data.optBoolean(StringDecoder.decode(""))) {
                        wechatPayButton.setVisibility(View.GONE);
                    }

                    if (data.has(StringDecoder.decode(""))
                            && !data.optBoolean(StringDecoder.decode(""))) {
                        alipayButton.setVisibility(View.GONE);
                    }
                }
                break;

            case 110:
                if (ret == 0) {
                    Vip vip = JsonParser.parseVip(data);
                    // The banner and VIP grid are shown before the tags are checked; a missing or
                    // empty tag list, like a non-zero ret, shows a toast and closes the screen.
                    topImageView.setVisibility(View.VISIBLE);
                    topImageView.setImageResource(R.drawable.pop_vip_banner);
                    vipGridView.setVisibility(View.VISIBLE);
                    fcoinGridView.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);

                    if (vip != null && (vipTags = vip.getVipTags()) != null && !vipTags.isEmpty()) {
                        vipAdapter = new QuickPayVipAdapter(this, vipTags);
                        vipGridView.setAdapter(vipAdapter);
                        // The first tier is preselected so a pay tap without touching the grid
                        // still has an item.
                        selectedVip = vipTags.get(0);
                        setPayButtonsEnabled(true);
                    } else {
                        showToast(StringDecoder.decode(""));
                        Intent intent = new Intent();
                        intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                        setResult(RESULT_OK, intent);
                        super.finish();
                    }
                } else {
                    // The server's message field is shown before the screen closes.
                    showToast(data.optString(StringDecoder.decode("")));
                    Intent intent = new Intent();
                    intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                    setResult(RESULT_OK, intent);
                    super.finish();
                }
                break;

            case 109:
                if (ret == 0) {
                    topImageView.setVisibility(View.VISIBLE);
                    topImageView.setImageResource(R.drawable.pop_coin_banner);
                    vipGridView.setVisibility(View.GONE);
                    fcoinGridView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.VISIBLE);

                    fcoinTags = JsonParser.parsePayTagFcoinList(data);
                    if (fcoinTags != null && !fcoinTags.isEmpty()) {
                        // Filtering runs before the adapter and default selection are set, so
                        // items with channelType 3 are never shown or preselected.
                        removeUnavailableFcoinTags();
                        fcoinAdapter = new FcoinAdapter(this, fcoinTags);
                        fcoinGridView.setAdapter(fcoinAdapter);
                        selectedFcoin = fcoinTags.get(0);
                        setPayButtonsEnabled(true);
                    } else {
                        showToast(StringDecoder.decode(""));
                        Intent intent = new Intent();
                        intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                        setResult(RESULT_OK, intent);
                        super.finish();
                    }
                } else {
                    showToast(data.optString(StringDecoder.decode("")));
                    Intent intent = new Intent();
                    intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                    setResult(RESULT_OK, intent);
                    super.finish();
                }
                break;

            case 111:
                // A mode field of 1 sends the order to the web-pay SDK; any other value passes the
                // Alipay parameter string from payData to AliPayHelper.
                if (ret == 0) {
                    JSONObject payData = data.optJSONObject(StringDecoder.decode(""));
                    String alipayParams = payData.optString(StringDecoder.decode(""));
                    orderId = data.optString(StringDecoder.decode(""));

                    if (data.optInt(StringDecoder.decode("")) == 1) {
                        payWithWebPay(orderId, payData, StringDecoder.decode(""));
                    } else {
                        new AliPayHelper(NewQuickPayActivity.this).pay(alipayParams);
                    }
                } else {
                    showToast(data.optString(StringDecoder.decode("")));
                }
                // Enabled again whatever the outcome, so a rejected order can be retried.
                setPayButtonsEnabled(true);
                break;

            case 112:
                if (ret == 0) {
                    JSONObject payData = data.optJSONObject(StringDecoder.decode(""));
                    orderId = data.optString(StringDecoder.decode(""));
                    // Mode 1 uses web pay and mode 3 the Kiwi SDK with the WeChat H5 method; any
                    // other mode needs payData, which either opens EmbedHtmlActivity when one
                    // payData field equals a fixed value, or fills a native WeChat PayReq.
                    int payMode = data.optInt(StringDecoder.decode(""));

                    if (payMode == 1) {
                        payWithWebPay(orderId, payData, StringDecoder.decode(""));
                    } else if (payMode == 3) {
                        payWithKiwi(orderId, payData, KWPay.PAY_METHOD.WX_H5);
                    } else if (payData != null) {
                        if (TextUtils.equals(payData.optString(StringDecoder.decode("")), StringDecoder.decode(""))) {
                            startPageWithStringExtra(EmbedHtmlActivity.class, StringDecoder.decode(""),
                                    payData.optString(StringDecoder.decode("")),
                                    StringDecoder.decode(""), payData.optString(StringDecoder.decode("")),
                                    StringDecoder.decode(""), StringDecoder.decode(""));

                        } else {
                            PayReq payReq = new PayReq();
                            payReq.appId = payData.optString(StringDecoder.decode(""));
                            payReq.partnerId = payData.optString(StringDecoder.decode(""));
                            payReq.prepayId = payData.optString(StringDecoder.decode(""));
                            payReq.packageValue = payData.optString(StringDecoder.decode(""));
                            payReq.nonceStr = payData.optString(StringDecoder.decode(""));
                            payReq.timeStamp = payData.optString(StringDecoder.decode(""));
                            payReq.sign = payData.optString(StringDecoder.decode(""));

                            // The reply's app id is registered just before sendReq, since the API
                            // object was created without one.
                            wxApi.registerApp(payData.optString(StringDecoder.decode("")));
                            wxApi.sendReq(payReq);
                        }
                        // Only the HTML and native WeChat paths set this, so only they lead to the
                        // onResume check; web pay and Kiwi report through their own callbacks.
                        awaitingPayResult = true;
                    } else {
                        showToast(StringDecoder.decode(""));
                    }

                } else {
                    showToast(data.optString(StringDecoder.decode("")));
                }
                setPayButtonsEnabled(true);
                break;

            // Order-state replies: 212 comes from onResume, 311 and 312 from a web-pay failure. A
            // status that matches a fixed value, ignoring case, gives a toast and one broadcast;
            // anything else gives another broadcast with a mode of 1 for 311 and 2 otherwise, and
            // a boolean that is false only for 212.
            case 212:
            case 311:
            case 312:
                if (ret == 0) {
                    String value = data.optString(StringDecoder.decode(""));
                    if (!TextUtils.isEmpty(value) && value.equalsIgnoreCase(StringDecoder.decode(""))) {
                        showToast(StringDecoder.decode(""));
                        sendBroadcast(new Intent(StringDecoder.decode("")));
                    } else {
                        showToast(StringDecoder.decode(""));
                        sendBroadcast(new Intent(StringDecoder.decode(""))
                                .putExtra(StringDecoder.decode(""), requestCode == 311 ? 1 : 2)
                                .putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                                .putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                                .putExtra(StringDecoder.decode(""), requestCode != 212));
                    }
                } else {
                    showToast(data.optString(StringDecoder.decode("")));
                }
                break;

            // On success, local user data is updated from the reply; if the user still shows no
            // VIP state, it is set to 1, saved, and a broadcast to Receiver is posted 5000 ms
            // later, after this screen has already finished.
            case 666:
                if (ret == 0) {
                    JsonParser.updateLocalUserData(data, false);
                    // The null check comes first, so a null state does not throw when it is
                    // unboxed for the == 0 comparison.
                    if (MyApplication.currentUser.getVipState() == null || MyApplication.currentUser.getVipState() == 0) {
                        MyApplication.currentUser.setVipState(1);
                        MyApplication.saveUserData();
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                Intent intent = new Intent(NewQuickPayActivity.this, Receiver.class);
                                intent.setAction(StringDecoder.decode(""));
                                sendBroadcast(intent);
                            }
                        }, 5000L);
                    }
                } else {
                    showToast(data.optString(StringDecoder.decode("")));
                }

                // Whatever ret was, a missing stored value leads to a toast and
                // PhoneBoundActivity, and the screen then closes with RESULT_OK.
                String savedValue = PrefsUtil.getString(StringDecoder.decode(""));
                if (TextUtils.isEmpty(savedValue)) {
                    showToast(StringDecoder.decode(""));
                    startPage(PhoneBoundActivity.class);
                }

                Intent intent = new Intent();
                intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                setResult(RESULT_OK, intent);
                super.finish();
                break;

            case 120:
                // On success, two amounts from the reply update the app-wide balance; the screen
                // closes either way.
                if (ret == 0) {
                    MyApplication.updateBalance(data.optDouble(StringDecoder.decode("")),
                            data.optDouble(StringDecoder.decode("")));
                }
                // Reuses the intent variable declared in the 666 case: all cases of a switch share
                // one scope, and it is assigned here before use.
                intent = new Intent();
                intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                setResult(RESULT_OK, intent);
                super.finish();
                break;
        }
    }

    /**
     * Drops coin items with channelType 3 through the iterator's remove, which allows removal
     * while walking the list without a ConcurrentModificationException; the list must support
     * removal.
     */
    private void removeUnavailableFcoinTags() {
        Iterator<PayTagFcoin> iterator = fcoinTags.iterator();
        while (iterator.hasNext()) {
            PayTagFcoin tag = iterator.next();
            if (tag.getChannelType() == 3) {
                iterator.remove();
            }
        }
    }

    // Maps the pay button's request code to the channel code sent with the order
    private Handler payHandler = new Handler() {

        // Each button tries a chain of string comparisons in order and sends the first matching
        // channel code; Alipay codes start with 21 and WeChat codes with 22, and if nothing
        // matches the chain falls back to 2110100 or 2210100.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2110100, msg.what);

                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2110200, msg.what);

                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2110300, msg.what);

                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2120100, msg.what);

                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2130100, msg.what);

                    } else {
                        requestPay(2110100, msg.what);
                    }
                    break;

                case 112:
                    if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2210100, msg.what);

                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2210200, msg.what);

                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2210300, msg.what);

                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2220100, msg.what);

                    } else if (StringDecoder.decode("").equals(StringDecoder.decode(""))) {
                        requestPay(2230100, msg.what);

                    } else {
                        requestPay(2210100, msg.what);
                    }
                    break;

                // Other message codes do nothing.
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the pay receiver and clears the targetClass static set in refreshDateState;
        // targetExtra is left as it is.
        super.onDestroy();

        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }

        MyApplication.targetClass = null;
    }

    /**
     * Handles the two actions registered in registerPayReceiver. The first reports the price,
     * starts uploads and, by payType, updates VIP state or the coin balance. The second sends a
     * flag request for orderId.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(StringDecoder.decode(""))) {
                String money = "";
                // money stays empty when payType matches neither compared value, and the service
                // still gets it.
                if (TextUtils.equals(StringDecoder.decode(""), payType)) {
                    money = selectedVip.getPrice() + "";
                } else if (TextUtils.equals(StringDecoder.decode(""), payType)) {
                    money = selectedFcoin.getPrice() + "";
                }

                startService(new Intent(NewQuickPayActivity.this, MyBackService.class)
                        .setAction(StringDecoder.decode(""))
                        .putExtra(StringDecoder.decode(""), StringDecoder.decode(""))
                        .putExtra(StringDecoder.decode(""), money + ""));
                EventTracker.startUploadService(MyApplication.currentUser,
                        MyApplication.backgroundFlag);

                // The VIP state is set locally and saved before the server replies; request 666
                // then refreshes the user data and closes the screen in its reply.
                if (TextUtils.equals(StringDecoder.decode(""), payType)) {
                    MyApplication.currentUser.setVipState(1);
                    MyApplication.saveUserData();
                    showCustomLoading(null);
                    RequestFactory.buildFilterRequest(selectedVip.getVipLevel(), 0)
                            .sendWithTag(getSelf(), 666, StringDecoder.decode(""));

                    PrefsUtil.putBoolean(StringDecoder.decode(""), true);
                    PrefsUtil.putBoolean(StringDecoder.decode(""), true);
                    // A call config is applied only when its mode is 0, so a mode already set is
                    // kept.
                    if (CallConfig.getInstance().mode == 0) {
                        CallConfig.getInstance().apply(StringDecoder.decode(""),
                                StringDecoder.decode(""));
                    }

                    InformationNotificationMessage informationNotificationMessage =
                            InformationNotificationMessage.obtain(
                                    StringDecoder.decode(""));
                    // Inserts an information notice into a customer-service conversation and pins
                    // that conversation to the top.
                    RongIM.getInstance().insertMessage(Conversation.ConversationType.CUSTOMER_SERVICE,
                            StringDecoder.decode(""), StringDecoder.decode(""),
                            informationNotificationMessage, null);
                    RongIM.getInstance().setConversationToTop(
                            Conversation.ConversationType.CUSTOMER_SERVICE, StringDecoder.decode(""), true, null);
                } else if (TextUtils.equals(StringDecoder.decode(""), payType)) {
                    PrefsUtil.putBoolean(StringDecoder.decode(""), true);
                    EventReporter.reportFcoinPaySuccess();
                    // The amount is reported with any fraction dropped, so 6.5 is sent as "6".
                    EventReporter.reportFcoinPayAmount((int) selectedFcoin.getPrice() + "");
                    showCustomLoading(null);
                    // The reply to request 120 updates the balance and closes the screen.
                    RequestFactory.buildBalanceRequest().sendWithTag(getSelf(), 120, StringDecoder.decode(""));
                    Intent payResult = new Intent(NewQuickPayActivity.this, Receiver.class);
                    payResult.setAction(StringDecoder.decode(""));
                    sendBroadcast(payResult);
                }
                // Cleared so onResume does not send a second order check for a result already
                // delivered.
                awaitingPayResult = false;
            } else if (action.equals(StringDecoder.decode(""))) {
                int payMode = intent.getIntExtra(StringDecoder.decode(""), -1);
                String message = intent.getStringExtra(StringDecoder.decode(""));
                String note = intent.getStringExtra(StringDecoder.decode(""));
                boolean flag = intent.getBooleanExtra(StringDecoder.decode(""), false);
                // The flag request needs an orderId, that is, an order reply must have arrived,
                // and also needs a fixed pair of decoded strings to differ.
                if (!StringDecoder.decode("").equals(StringDecoder.decode("")) && !TextUtils.isEmpty(orderId)) {
                    RequestFactory.buildFlagRequest(payMode,
                            orderId, message, note, flag).sendWithTag(getSelf(), 0, StringDecoder.decode(""));
                }
                // Cleared for the same reason as in the first branch.
                awaitingPayResult = false;
            }
        }
    };

    /**
     * Sets up the web-pay SDK once per activity: the first call shows loading and registers a
     * WebPayManager callback that launches the payment on success. A failure only shows a toast.
     */
    private void payWithWebPay(final String orderId, final JSONObject payData, final String payType) {
        if (webPayReady) {
            launchWebPay(orderId, payData, payType);
        } else {
            showLoading(StringDecoder.decode(""));
            WebPayManager.getInstance(this).setCallback(new WebPayCallback() {
                @Override
                public void onSuccess() {
                    dismissLoading();
                    webPayReady = true;
                    launchWebPay(orderId, payData, payType);
                }

                @Override
                public void onFailure() {
                    dismissLoading();
                    showToast(StringDecoder.decode(""));
                }
            });
        }
    }

    /**
     * Passes the order id, eight payData fields and payType to PayManager. payType here is the
     * parameter from onDataResult, which hides the field of the same name.
     */
    private void launchWebPay(final String orderId, JSONObject payData, final String payType) {
        PayManager.startPay(NewQuickPayActivity.this, orderId,
                payData.optString(StringDecoder.decode("")),
                payData.optString(StringDecoder.decode("")),
                payData.optString(StringDecoder.decode("")),
                payData.optString(StringDecoder.decode("")),
                payData.optString(StringDecoder.decode("")),
                payData.optString(StringDecoder.decode("")),
                payData.optString(StringDecoder.decode("")),
                payData.optString(StringDecoder.decode("")),
                new PayCallback() {

                    @Override
                    public void onSuccess() {
                        // Success shows a toast and broadcasts with a mode extra of 2.
                        showToast(StringDecoder.decode(""));
                        sendBroadcast(new Intent(StringDecoder.decode(""))
                                .putExtra(StringDecoder.decode(""), 2));
                    }

                    @Override
                    public void onFailure(String reason) {
                        // On failure the client result is not used; the server is asked for the
                        // order's state, with 312 or 311 depending on payType, and onDataResult
                        // decides what to show.
                        showCustomLoading(null);
                        if (TextUtils.equals(payType, StringDecoder.decode(""))) {
                            RequestFactory.buildPairTokenRequest(StringDecoder.decode(""),
                                    orderId).send(getSelf(), 312);
                        } else {
                            RequestFactory.buildPairTokenRequest(StringDecoder.decode(""),
                                    orderId).send(getSelf(), 311);
                        }

                    }
                }, payType);
    }

    /**
     * Same lazy setup as payWithWebPay, through SdkInitializer with the channel id found for this
     * package name in PayChannelRegistry; on failure the SDK's message is shown and kiwiPayReady
     * stays false.
     */
    private void payWithKiwi(final String orderId, final JSONObject payData, final KWPay.PAY_METHOD payMethod) {
        if (kiwiPayReady) {
            launchKiwiPay(orderId, payData, payMethod);
        } else {
            showLoading(StringDecoder.decode(""));
            SdkInitializer.init(this, StringDecoder.decode(""),
                    PayChannelRegistry.CHANNEL_IDS.get(getPackageName()), new InitCallback() {
                        @Override
                        public void onSuccess() {
                            dismissLoading();
                            kiwiPayReady = true;
                            launchKiwiPay(orderId, payData, payMethod);
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            dismissLoading();
                            showToast(errorMsg);
                        }
                    });
        }
    }

    private void launchKiwiPay(final String orderId, JSONObject payData, KWPay.PAY_METHOD method) {
        // The amount is converted from a decimal payData field to an int in hundredths, so 12.5
        // becomes 1250; the cast drops any fraction, and a missing field gives NaN from optDouble,
        // which the cast turns into 0.
        KWPay.pay(this,
                orderId,
                (int) (payData.optDouble(StringDecoder.decode("")) * 100.0),
                payData.optString(StringDecoder.decode("")),
                method,
                new PayResultCallback() {
                    @Override
                    public void onSuccess(String token) {
                        // Success mirrors the web-pay path: a toast and a broadcast with mode 2.
                        showToast(StringDecoder.decode(""));
                        sendBroadcast(new Intent(StringDecoder.decode(""))
                                .putExtra(StringDecoder.decode(""), 2));
                    }

                    @Override
                    public void onFailure(String token, String errorMsg) {
                        // Failure only shows the SDK's message; no order check is sent.
                        showToast(errorMsg);
                    }
                });
    }

    private void queryKiwiPayResult() {
        // Has the same success and failure handling as launchKiwiPay, but is registered from
        // onResume.
        KWPay.registerCallback(this, new PayResultCallback() {
            @Override
            public void onSuccess(String token) {
                showToast(StringDecoder.decode(""));
                sendBroadcast(new Intent(StringDecoder.decode(""))
                        .putExtra(StringDecoder.decode(""), 2));
            }

            @Override
            public void onFailure(String token, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    private void registerPayReceiver() {
        // Two actions, one for each branch of payResultReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decode(""));
        intentFilter.addAction(StringDecoder.decode(""));
        registerReceiver(payResultReceiver, intentFilter);
    }

    @Override
    public boolean handleKeyBack(int keyCode, KeyEvent event) {
        // Returning true consumes the back key; the screen closes only if the dialog is confirmed.
        showExitConfirm();
        return true;
    }

    private void showExitConfirm() {
        // The dialog is built with mode 1. Confirm sets RESULT_OK with an extra and calls the
        // superclass finish, because this class's finish would only open the dialog again. Cancel
        // leaves the screen open.
        PayExitDialog exitDialog = new PayExitDialog(this, 1);
        exitDialog.setListener(new PayExitDialog.ExitDialogListener() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent();
                intent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
                setResult(RESULT_OK, intent);
                NewQuickPayActivity.super.finish();
            }

            @Override
            public void onCancel() {
            }
        });
        exitDialog.show();
    }

    @Override
    public void finish() {
        // Any call to finish(), including calls from base-class code, shows the exit dialog
        // instead of closing; code that must close calls super.finish().
        showExitConfirm();
    }
}
