/*
 * Startup screen that decides whether to go straight to HallActivity. After early exits, onCreate
 * shows a splash either with a scale animation or with the register/login bar sliding in, then
 * posts registerPush and startCountdown. registerPush passes this activity as the d callback, and
 * a(c,int,String) stores values from the result and sets canEnterHall. The hall is entered at the
 * end of the scale animation if canEnterHall is already true, or when the countdown posts message
 * 333 and its three conditions hold. A receiver registered in onResume repeats registerPush when
 * more than ten minutes have passed since the stored time.
 */
package cn.pelderix.meetoftuhao.module.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.hall.activity.HallActivity;
import cn.pelderix.meetoftuhao.module.user.activity.LoginActivity;
import cn.pelderix.meetoftuhao.module.user.activity.RegistActivity;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.ActivityNavigator;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import cn.pelderix.meetoftuhao.utils.StoragePaths;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.b.a.c;
import com.tencent.b.a.d;
import com.tencent.b.a.e;

import frame.util.AppExit;
import frame.util.Logger;
import frame.util.PrefsUtil;
import frame.image.FrescoHelper;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 加载页
 */
public class LoadingActivity extends BaseActivity implements d {
    private ImageView registButton, loginButton;
    private LinearLayout bottomLayout;

    private SimpleDraweeView splashImage;

    /**
     * Math.abs makes a clock turned backwards count as elapsed too. With the limit 1000*60*10 =
     * 600000 ms and no stored time (default 0), elapsed is the whole current time, so registration
     * repeats. The new time is stored before registerPush runs.
     */
    class TimeCheckReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            if (intent.getAction().equals(StringDecoder.decode(""))) {
                long now = System.currentTimeMillis();
                long lastTime = PrefsUtil.getLong(StringDecoder.decode(""), 0L);
                long elapsed = Math.abs(now - lastTime);
                if (elapsed > 1000 * 60 * 10) {
                    PrefsUtil.putLong(StringDecoder.decode(""), now);
                    registerPush();
                }
            }
        }
    }

    private TimeCheckReceiver timeReceiver;
    /**
     * Replaced by a new instance on every registerPush call; onDestroy and the result callback
     * call a((d) this) on whichever instance is current.
     */
    private e pushManager;
    private Timer countdownTimer = null;
    /**
     * Written on the countdown Timer thread and read on the UI thread in the handler and the
     * animation listener.
     */
    private Boolean countdownExpired = false;
    /**
     * Written only by the result callback: true on errorCode 0 unless the value check fails, false
     * otherwise.
     */
    private boolean canEnterHall;
    private boolean animationDone = false; // 是否动画结束显示
    /**
     * The first tick comes after 5000 ms, then one per second: 2→1, 1→0, 0→-1. The third tick,
     * about 7 s after start, expires the countdown unless canEnterHall ends it at an earlier tick.
     * startCountdown does not reset this value.
     */
    private int countdownSeconds = 2;

    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 333:
                    // All three must hold; when any is false the message is dropped and nothing
                    // else sends 333 again.
                    if (countdownExpired && animationDone && PrefsUtil.getBoolean(StringDecoder.decode(""))) {
                        pushManager.a((d) LoadingActivity.this);

                        enterHall();
                    }
                    break;
            }
        }
    };

    View.OnClickListener bottomClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.loading_bottom_regist_img:
                    startPage(RegistActivity.class);
                    break;
                case R.id.loading_bottom_login_img:
                    startPage(LoginActivity.class);
                    break;
            }
        }
    };

    private void enterHall() {
        // When canEnterHall is true the password is stored even if it is empty. canEnterHall also
        // goes to HallActivity as an extra.
        if (canEnterHall || !TextUtils.isEmpty(MyApplication.getLoginPassword())) {
            PrefsUtil.putString(StringDecoder.decode(""), MyApplication.getLoginPassword());
        }
        startPageWithExtra(HallActivity.class, StringDecoder.decode(""), canEnterHall);
        overridePendingTransition(R.anim.push_left_in_no_alpha, R.anim.push_left_out_no_alpha);
        finish();
    }

    /**
     * 从自身下方滑入到原位置
     */
    private TranslateAnimation createSlideInAnimation() {
        // Y moves from one full own height below (1.0) to the rest position (0.0), linear, over
        // 800 ms, so the bar rises into place.
        TranslateAnimation slideIn = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        slideIn.setInterpolator(new LinearInterpolator());
        slideIn.setRepeatCount(0);
        slideIn.setDuration(800);
        return slideIn;
    }

    /**
     * 启动图放大动画，结束后可进入大厅时直接进入
     */
    private ScaleAnimation createScaleAnimation() {
        // Grows from 1.0 to 1.2 about the image centre over 2000 ms; setFillAfter keeps the
        // enlarged frame after the end.
        ScaleAnimation animation = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F, Animation.RELATIVE_TO_SELF,
                0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
        animation.setDuration(2000);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Set before the check, so message 333 can still enter the hall later if
                // canEnterHall is false now.
                animationDone = true;
                if (canEnterHall) {
                    // The timer has already cancelled itself once expired, so it is cancelled here
                    // only while still running, which stops a second entry through message 333.
                    if (!countdownExpired) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    enterHall();
                }
            }
        });

        return animation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 被带到前台的重复启动直接结束
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Short-circuit: redirectIfLoggedIn runs only when checkEnvironment returned false. Each
        // of them already finishes or redirects on its own.
        if (checkEnvironment() || redirectIfLoggedIn()) { // 如果触发任意子项的验证不再继续自动启动
            finish();
            return;
        }

        // bindViews must come before loadSplash, which uses splashImage and bottomLayout.
        setContentView(R.layout.yh_base_loading);
        bindViews();
        loadSplash();
        scheduleStartup();
    }

    private void bindViews() {
        splashImage = (SimpleDraweeView) findViewById(R.id.start_id_img);
        bottomLayout = (LinearLayout) this.findViewById(R.id.loading_bottom_ll);
        registButton = (ImageView) this.findViewById(R.id.loading_bottom_regist_img);
        loginButton = (ImageView) this.findViewById(R.id.loading_bottom_login_img);
        registButton.setOnClickListener(bottomClickListener);
        loginButton.setOnClickListener(bottomClickListener);
    }

    private void loadSplash() {
        if (PrefsUtil.getBoolean(StringDecoder.decode(""))) {
            // Decoded at half the screen size, e.g. 1080x1920 gives 540x960.
            splashImage.setController(FrescoHelper.buildDraweeController(splashImage, Uri.parse(StringDecoder.decode("")), MyApplication.deviceInfo.screenWidth / 2, MyApplication.deviceInfo.screenHeight / 2));
            splashImage.startAnimation(createScaleAnimation());
        } else {
            splashImage.setController(FrescoHelper.buildDraweeController(splashImage, Uri.parse(StringDecoder.decode("")), MyApplication.deviceInfo.screenWidth / 2, MyApplication.deviceInfo.screenHeight / 2));
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.startAnimation(createSlideInAnimation());
        }
    }

    private void scheduleStartup() {
        // A delay of 0 still queues the task, so it runs after onCreate returns rather than inside
        // it.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                // This stored time is what TimeCheckReceiver measures its ten minutes against.
                PrefsUtil.putLong(StringDecoder.decode(""), now);
                registerPush();
                startCountdown();
            }
        }, 0);
    }

    private void registerPush() {
        pushManager = e.a((Context) this);

        com.tencent.b.a.g config = com.tencent.b.a.g.a();
        config.a(0L);
        config.a(3);
        // Any exception here is printed and ignored; canEnterHall then stays as it was, and entry
        // depends on the countdown path.
        try {
            Logger.log(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            pushManager.a(config, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startCountdown() {
        // Only one countdown runs at a time. The task holds its own timer in the final local, so
        // it cancels that timer even after the field is replaced.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        countdownTimer = new Timer();
        final Timer timer = countdownTimer;
        // 刷新计时器
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                countdownSeconds--;
                // A true canEnterHall ends the countdown at the next tick, 5 s after start at the
                // earliest.
                if (countdownSeconds < 0 || canEnterHall) {
                    timer.cancel();
                    countdownExpired = true;
                    // Hands off from the Timer thread to the UI-thread handler.
                    uiHandler.sendEmptyMessage(333);
                }
            }
        };
        countdownTimer.schedule(task, 5000, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // Registered once per instance, on the first resume, and unregistered only in onDestroy.
        if (timeReceiver == null) {
            timeReceiver = new TimeCheckReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(StringDecoder.decode(""));
            this.registerReceiver(timeReceiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that no message 333 arrives after destruction.
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (pushManager != null) {
            pushManager.a((d) this);
        }
        if (timeReceiver != null) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            this.unregisterReceiver(timeReceiver);
        }
    }

    @Override
    public void a(String message, int code, String extra) {

    }

    @Override
    public void a(c params, int errorCode, String message) {
        // Only errorCode 0 changes stored values; any other code just clears canEnterHall.
        if (errorCode == 0) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            PrefsUtil.putString(StringDecoder.decode(""), params.b() + "");
            PrefsUtil.putString(StringDecoder.decode(""), params.c() + "");

            String domain = params.f();
            String subnet = params.g();
            String mapHost = params.e();
            // Normalising and storing happen only for a non-empty domain. With an empty domain,
            // nothing is stored for these three values, yet canEnterHall still becomes true.
            // mapHost and subnet are compared with equalsIgnoreCase, so here they must be
            // non-null.
            if (!TextUtils.isEmpty(domain)) {
                // Appends the decoded suffix only when it is missing, so it never appears twice.
                if (!domain.endsWith(StringDecoder.decode(""))) {
                    domain = domain + StringDecoder.decode("");
                }

                if (mapHost.equalsIgnoreCase(StringDecoder.decode(""))) {
                    mapHost = StringDecoder.decode("");
                }

                if (subnet.equalsIgnoreCase(StringDecoder.decode(""))) {
                    subnet = StringDecoder.decode("");
                }

                // A domain with this prefix is replaced whole by a decoded constant and is not
                // just trimmed.
                if (domain.startsWith(StringDecoder.decode(""))) {
                    domain = StringDecoder.decode("");
                }

                // 检测消息是否有效
                if (StringDecoder.decode("").equals(mapHost) || StringDecoder.decode("").equals(subnet) || StringDecoder.decode("").equals(domain)) {
                    // Rejected: the method returns before any value is stored, the session check
                    // runs or canEnterHall becomes true.
                    canEnterHall = false;
                    pushManager.a((d) LoadingActivity.this);
                    return;
                }

                PrefsUtil.putString(StringDecoder.decode(""), mapHost);
                // The same domain is written under two keys.
                PrefsUtil.putString(StringDecoder.decode(""), domain);
                PrefsUtil.putString(StringDecoder.decode(""), domain);
                PrefsUtil.putString(StringDecoder.decode(""), subnet);
                Logger.log("", StringDecoder.decode("") + mapHost + StringDecoder.decode("") + domain
                        + StringDecoder.decode("") + subnet + "  " + new Date().toString());
            }

            pushManager.a((d) LoadingActivity.this);

            // Only stored values 1 to 12 pick a preset; 0, the default, and any other value leave
            // the settings alone.
            int version = PrefsUtil.getInt(StringDecoder.decode(""), 0);
            if (version > 0) {
                saveVersionDefaults(version);
            }

            // 会话检测
            if (MyApplication.getLoginUserId() != null) {
                // The session request runs only for a logged-in user id and is tagged 666.
                RequestFactory.buildSessionRequest().start(getSelf(), 666);
            }
            // Set last, after all writes, so an entry into the hall triggered from here finds the
            // stored values in place.
            canEnterHall = true;
        } else {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
            canEnterHall = false;
        }
    }

    private void saveVersionDefaults(int version) {
        switch (version) {
            case 1:
                saveSettings(StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""));
                break;
            case 2:
                saveSettings(StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""));
                break;
            case 3:
                saveSettings(StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""));
                break;
            case 4:
                saveSettings(StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""));
                break;
            case 5:
                saveSettings(StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""));
                break;
            case 6:
                saveSettings(StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""));
                break;
            case 7:
                saveSettings(StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""));
                break;
            case 8:
                saveSettings(StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""));
                break;
            case 9:
                saveSettings(StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""));
                break;
            case 10:
                saveSettings(StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""));
                break;
            case 11:
                saveSettings(StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""));
                break;
            case 12:
                saveSettings(StringDecoder.decode(""), StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""));
                break;
        }
    }

    /**
     * Six writes from five arguments: room is stored under two keys.
     */
    private void saveSettings(String adv, String live, String love, String room, String game) {
        PrefsUtil.putString(StringDecoder.decode(""), adv);
        PrefsUtil.putString(StringDecoder.decode(""), live);
        PrefsUtil.putString(StringDecoder.decode(""), love);
        PrefsUtil.putString(StringDecoder.decode(""), room);
        PrefsUtil.putString(StringDecoder.decode(""), room);
        PrefsUtil.putString(StringDecoder.decode(""), game);
    }

    @Override
    public boolean handleKeyBack(int keyCode, KeyEvent event) {
        // Always consumed, so the back key never closes this screen directly; handleExitPress
        // decides what happens instead.
        handleExitPress();
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Runs the same checks as onCreate for their side effects, which may end the app or
        // redirect; the boolean result changes nothing here.
        if (checkEnvironment() || redirectIfLoggedIn()) {
        }
    }

    private boolean checkEnvironment() {
        // Returns true when it ended the app: either external storage is unavailable (toast), or a
        // stored flag is set, which cleans up the external storage path first. It returns false
        // only when storage is available and the flag is false.
        boolean exit = true;
        if (!CommonUtils.checkExternalStorageState()) {
            showToast(StringDecoder.decode(""));
            finish();
            MyApplication.exitApp(getApplicationContext());
        } else {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));

            if (PrefsUtil.getBoolean(StringDecoder.decode(""))) {
                Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
                AppExit.cleanUp(StoragePaths.externalStoragePath);
                finish();
                MyApplication.exitApp(getApplicationContext());
            } else {
                exit = false;
            }
        }

        return exit;
    }

    public boolean redirectIfLoggedIn() {
        boolean redirected = false;
        if (PrefsUtil.getBoolean(StringDecoder.decode(""))) {
            Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));

            // The flag is cleared before logout and redirect, so the redirect happens once per
            // time the flag is set.
            PrefsUtil.putBoolean(StringDecoder.decode(""), false);
            MyApplication.logout();

            ActivityNavigator.startActivityOrLoginNewTask(getSelf(), HallActivity.class);

            redirected = true;
        }

        return redirected;
    }
}
