/*
 * Tests the pay screens under Robolectric: each activity sends its requests to the TestBackend
 * mock server, and the test then hands it a reply through onSuccess with the request code that
 * screen expects (110 packages, 111 order, 114 card order, 123 VIP packages, 666 user). Assertions
 * read adapters, started activities, dialogs, toasts, app broadcasts and finish state or result
 * code. setUp queues flag-0 replies so that requests get answered, and tearDown restores the
 * static MyApplication fields and the WeChat-installed flag that tests change, so one test's
 * login, target class or channel list cannot carry over into the next. requestsGrow is how a test
 * confirms that a click or screen start sent a request.
 */
package cn.pelderix.meetoftuhao.module.pay;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.pelderix.meetoftuhao.HiddenState;
import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.TestBackend;
import cn.pelderix.meetoftuhao.bean.PayTag;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.module.message.activity.ChatFragmentActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.EventDetailsActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.ExchangeBillActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.NewQuickPayActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.NewVipRenewActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.PayActivity1;
import cn.pelderix.meetoftuhao.module.pay.activity.PrepaidActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.QuickPayTypeToTalkActivity;
import cn.pelderix.meetoftuhao.module.pay.activity.TermsServiceActivity;
import cn.pelderix.meetoftuhao.module.pay.view.AnimatedExpandableListView;
import cn.pelderix.meetoftuhao.module.pay.view.PayExitDialog;
import cn.pelderix.meetoftuhao.module.pay.view.RechargeDialog;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import com.lorrotro.webpay.manager.LorrotroPayActivity;
import com.lorrotro.webpay.manager.PayWebViewClient;
import com.norveza.media.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import frame.http.model.ApiResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.List;

import org.json.JSONObject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pay jobs. Hidden-string limits that shape these tests:
 * - every RequestFactory request is a form post whose string parts get the charset "": the request reaches
 *   the backend but its reply never reaches the app, so a test hands the screen the reply itself through
 *   onSuccess (the frame's entry for a reply); all JSON keys are "", so replies are built on the key "";
 * - all extras share the key "": a screen gets only the last value its caller puts.
 * The billing stand-ins answer unpaid; only WXAPIFactory/PayTask hooks set here change that.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Decoded once and used as the extra key for pay tags, target classes and the pay broadcast's
     * result, matching what the screens read and write.
     */
    private static final String K = StringDecoder.decode("");
    /** A VIP package list reply: one package, read by JsonParser.parseVip under the key "". */
    private static final String PACKAGES = "{\"\":[{\"\":[]},{\"\":[]}]}";

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Returned by HiddenState.apply; its shadow collects the broadcasts that the pay flow sends.
     */
    private Application app;
    /**
     * Saved so tearDown can put back the user config if a screen replaces it.
     */
    private UserDataConfig config;

    @Before
    public void setUp() throws Exception {
        app = HiddenState.apply();
        config = MyApplication.userConfig;
        // Queued flag-0 replies give every request a screen sends during one test an answer from
        // the server.
        for (int i = 0; i < 40; i++) {
            backend.reply("{\"\":0}");
        }
    }

    @After
    public void tearDown() {
        MyApplication.currentUser = null;
        MyApplication.targetClass = null;
        MyApplication.userConfig = config;
        WXAPIFactory.setWXAppInstalled(false);
    }

    private boolean requestsGrow(int before) throws InterruptedException {
        // True once the server has seen more than before requests; callers pass 0 for the first
        // request a screen sends on start, or a baseline read just before a click.
        return TestBackend.await(() -> backend.server.getRequestCount() > before);
    }

    private List<Intent> broadcasts() {
        // All broadcasts the app has sent so far in this test, oldest first.
        return shadowOf(app).getBroadcastIntents();
    }

    /** A package as NewVipRenewActivity hands it to PayActivity1. */
    private PayActivity1 openPayPage() {
        // Id 7 and price 30 describe one package; the pay type is stored under the same decoded
        // key used for the extra.
        PayTag tag = new PayTag();
        tag.setId(7);
        tag.setPrice("30");
        tag.setPayType(K);
        return Robolectric.buildActivity(PayActivity1.class,
                new Intent(app, PayActivity1.class).putExtra(K, tag)).setup().get();
    }

    @Test
    public void payOnePackageReachesAlipayAndAnswersUnpaid() throws Exception {
        PayActivity1 pay = openPayPage();
        // The page's first request is for its channel config, so any request at all proves that it
        // asked.
        assertTrue("channel config asked", requestsGrow(0));
        AnimatedExpandableListView list = pay.findViewById(R.id.yh_pay_main_yypay_lv);
        // WeChat is not installed: Alipay, bank card, recharge card
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());

        pay.findViewById(R.id.yh_pay_main_terms_tx).performClick();
        assertEquals(TermsServiceActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
        pay.findViewById(R.id.yh_pay_main_prepaid_tx).performClick();
        assertEquals(EventDetailsActivity.class.getName(),
                shadowOf(pay).getNextStartedActivity().getComponent().getClassName());

        // a channel row's id is the hidden "", so a click orders nothing (PayActivity1.onGroupClick); the Alipay order
        // reply: its order string goes to the Alipay stand-in, whose unpaid answer comes back as the pay
        // broadcast carrying Alipay's result (not the paid marker 1)
        pay.onSuccess(new ApiResponse("{\"\":\"order-info\"}"), 111);
        assertTrue(TestBackend.await(() -> !broadcasts().isEmpty()));
        // The result under K is a String (Alipay's status), not the Integer paid marker, so the
        // screen stays open.
        Object result = broadcasts().get(0).getExtras().get(K);
        assertTrue(result instanceof String);
        assertFalse(pay.isFinishing());
    }

    @Test
    public void weChatInstalledAddsItsChannel() throws Exception {
        // This must be set before the page is built, because the channel list is filled during
        // setup; tearDown resets it.
        WXAPIFactory.setWXAppInstalled(true);
        AnimatedExpandableListView list = openPayPage().findViewById(R.id.yh_pay_main_yypay_lv);
        // The three channels plus WeChat.
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void bankCardFormOrdersAndReturns() throws Exception {
        PayActivity1 pay = openPayPage();
        AnimatedExpandableListView list = pay.findViewById(R.id.yh_pay_main_yypay_lv);
        // Group 1 is the bank card channel; asking for its child view with no view to reuse
        // inflates a fresh entry form.
        View form = list.getExpandableListAdapter().getChildView(1, 0, true, null, list);
        ((EditText) form.findViewById(R.id.content_bank_card_num_et)).setText("6222020200112233445");
        ((EditText) form.findViewById(R.id.content_bank_card_id_et)).setText("110101199001011234");
        ((EditText) form.findViewById(R.id.content_bank_card_name_et)).setText("Li Lei");
        ((EditText) form.findViewById(R.id.content_bank_card_mobile_et)).setText("13800138000");
        // Baseline taken just before the commit, so only the card order counts as growth.
        int before = backend.settled();
        form.findViewById(R.id.content_bank_card_data_commit_btn).performClick();
        assertTrue("card order sent", requestsGrow(before));
        // card orders are settled by the server: flag 0 ends the payment
        int toasts = ShadowToast.shownToastCount();
        // Code 114 is the card order reply: flag 0 shows one toast and closes the screen.
        pay.onSuccess(new ApiResponse("{\"\":0}"), 114);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void weChatPaidAnswerShowsThePaidEnd() throws Exception {
        User me = new User();
        me.setUserId(5L);
        MyApplication.currentUser = me; // the logged-in user (login is another job)
        PayActivity1 pay = openPayPage();
        // WeChat hands its answer to <package>.wxapi.WXPayEntryActivity: errCode 0 = paid
        Intent answer = new Intent(app, WXPayEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, 5).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
        // The entry activity passes the answer on and finishes itself at once.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup().get().isFinishing());
        // The recharge dialog appears on the pay screen later, so the test polls for it.
        assertTrue(TestBackend.await(() -> ShadowDialog.getLatestDialog() instanceof RechargeDialog));
        int before = backend.settled();
        // The dialog's button asks the server for the current user.
        ShadowDialog.getLatestDialog().findViewById(R.id.recharge_bank_card_btn).performClick();
        assertTrue("user refresh asked", requestsGrow(before));
        // the user reply: its one key "" holds an object, which also reads as flag 0
        pay.onSuccess(new ApiResponse("{\"\":{}}"), 666);
        assertEquals(Integer.valueOf(1), me.getVipState());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void quickPayShowsVipGridAndAsksBeforeLeaving() throws Exception {
        // ChatFragmentActivity puts its class, then the type "" under the same key: the type wins and the
        // class cast in NewQuickPayActivity fails (hidden string); the screen gets the class alone here
        NewQuickPayActivity quick = Robolectric.buildActivity(NewQuickPayActivity.class,
                new Intent(app, NewQuickPayActivity.class).putExtra(K, ChatFragmentActivity.class)).setup().get();
        assertTrue("pay methods asked", requestsGrow(0));
        // The class passed in is kept globally as the screen to return to after paying.
        assertEquals(ChatFragmentActivity.class, MyApplication.targetClass);
        // The two objects in PACKAGES's array become two grid cells.
        quick.onSuccess(new ApiResponse(PACKAGES), 110);
        GridView grid = quick.findViewById(R.id.yh_new_quick_pay_vip_type_vip_gv);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(quick.findViewById(R.id.yh_new_quick_pay_type_alipay_btn).isEnabled());

        // finish() is overridden here: it shows PayExitDialog instead of closing, and only the
        // dialog's confirm button really finishes, with RESULT_OK.
        quick.finish();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayExitDialog);
        assertFalse(quick.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_exit_confirm_btn).performClick();
        assertTrue(quick.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(quick).getResultCode());
    }

    @Test
    public void payToTalkListsTagsPaysAndReturnsToTheCall() throws Exception {
        User me = new User();
        me.setUserId(5L);
        MyApplication.currentUser = me; // the logged-in user (login is another job)
        // the call screen's intent holds only its last value ("") under the one key, and any single value
        // fails one of the casts of QuickPayTypeToTalkActivity (hidden string): opened without extras
        QuickPayTypeToTalkActivity talk = Robolectric.buildActivity(QuickPayTypeToTalkActivity.class,
                new Intent(app, QuickPayTypeToTalkActivity.class)).setup().get();
        talk.onSuccess(new ApiResponse(PACKAGES), 110);
        ViewPager pager = talk.findViewById(R.id.yh_quick_pay_talk_be_type_viewpager);
        assertEquals(2, ((ListView) pager.getChildAt(0)).getAdapter().getCount());

        // Waits for the screen's startup requests to reach six, so that the Alipay click's request
        // is measured from a settled count; if the wait times out the test carries on.
        TestBackend.await(() -> backend.server.getRequestCount() >= 6);
        int before = backend.server.getRequestCount();
        talk.findViewById(R.id.yh_quick_pay_talk_be_type_alipay_btn).performClick();
        assertTrue("VIP order sent", requestsGrow(before));
        // Here the order string sits inside a nested object, unlike the flat reply PayActivity1
        // gets.
        talk.onSuccess(new ApiResponse("{\"\":{\"\":\"order-info\"}}"), 111);
        assertTrue("Alipay stand-in answered", TestBackend.await(() -> !broadcasts().isEmpty()));
        // The screen finishes only after Alipay's answer arrives, so this is polled too.
        assertTrue(TestBackend.await(talk::isFinishing));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(talk).getResultCode());
    }

    @Test
    public void vipPagesOpenThePayPage() throws Exception {
        // as PrepaidActivity opens it: "" then its own class under the one key
        ActivityController<NewVipActivity> vipPage = Robolectric.buildActivity(NewVipActivity.class,
                new Intent(app, NewVipActivity.class).putExtra(K, K).putExtra(K, PrepaidActivity.class)).setup();
        NewVipActivity vip = vipPage.get();
        assertTrue("packages asked", requestsGrow(0));
        vip.onSuccess(new ApiResponse(PACKAGES), 123);
        ListView packages = vip.findViewById(R.id.yh_pay_new_vip_package_lv);
        assertEquals(2, packages.getAdapter().getCount());
        // getView builds a real row whose click handler posts its work; idling the main looper
        // runs it before the started activity is read.
        packages.getAdapter().getView(1, null, packages).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PayActivity1.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());

        vip.findViewById(R.id.yh_pay_new_vip_renew_img).performClick();
        // The renew page is built from the exact intent the VIP page started.
        NewVipRenewActivity renew = Robolectric.buildActivity(NewVipRenewActivity.class,
                shadowOf(vip).getNextStartedActivity()).setup().get();
        renew.onSuccess(new ApiResponse(PACKAGES), 123);
        ListView renewList = renew.findViewById(R.id.yh_new_vip_renew_package_lv);
        renewList.getAdapter().getView(0, null, renewList).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(renew).getNextStartedActivity();
        assertEquals(PayActivity1.class.getName(), next.getComponent().getClassName());
        // The chosen package travels to the pay page as a serializable PayTag, and the renew page
        // closes behind it.
        assertTrue(next.getSerializableExtra(K) instanceof PayTag);
        assertTrue(renew.isFinishing());
        // Destroying the VIP page stops its timer so it cannot keep running after the test.
        vipPage.destroy(); // stops the phone list's scroll timer
    }

    @Test
    public void prepaidAndExchangeAskForThePhone() throws Exception {
        PrepaidActivity prepaid = Robolectric.buildActivity(PrepaidActivity.class).setup().get();
        assertTrue("reward status asked", requestsGrow(0));
        int before = backend.settled();
        int toasts = ShadowToast.shownToastCount();
        // an empty number is refused with a toast; the phone pattern is hidden, so a typed one is too
        prepaid.findViewById(R.id.prepaid_bill_btn).performClick();
        ((EditText) prepaid.findViewById(R.id.prepaid_phone_et)).setText("13800138000");
        prepaid.findViewById(R.id.prepaid_bill_btn).performClick();
        // Empty and typed numbers each get a refusal toast, two in all.
        assertEquals(toasts + 2, ShadowToast.shownToastCount());

        ExchangeBillActivity exchange = Robolectric.buildActivity(ExchangeBillActivity.class).setup().get();
        exchange.findViewById(R.id.exchange_bill_submit_btn).performClick();
        ((EditText) exchange.findViewById(R.id.exchange_bill_phone_et)).setText("13800138000");
        exchange.findViewById(R.id.exchange_bill_submit_btn).performClick();
        assertEquals(toasts + 4, ShadowToast.shownToastCount());
        // No reward or exchange request went out for either rejected number.
        assertEquals(before, backend.settled());
    }

    @Test
    public void webPayShowsItsPageThroughPayWebViewClientAndEndsUnpaid() throws Exception {
        PayActivity1 pay = openPayPage();
        int before = backend.settled();
        // the order reply's web-pay branch sits behind a comparison of two hidden strings (PayActivity1.onDataResult),
        // so the screen's own web pay call is made here with the order it would pass
        Method webPay = PayActivity1.class.getDeclaredMethod("doWebPay", String.class, JSONObject.class, String.class);
        webPay.setAccessible(true);
        webPay.invoke(pay, "order-1", new JSONObject(), "");
        Intent opened = shadowOf(pay).getNextStartedActivity();
        assertEquals(LorrotroPayActivity.class.getName(), opened.getComponent().getClassName());
        LorrotroPayActivity page = Robolectric.buildActivity(LorrotroPayActivity.class, opened).setup().get();
        WebView view = (WebView) shadowOf(page).getContentView();
        assertTrue(shadowOf(view).getWebViewClient() instanceof PayWebViewClient);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "weixin://wap/pay?prepayid=wx1"));
        assertEquals("weixin://wap/pay?prepayid=wx1", shadowOf(page).getNextStartedActivity().getDataString());

        // the stand-in answers unpaid: the screen asks the server about the order
        assertTrue("order check asked", requestsGrow(before));
    }
}
