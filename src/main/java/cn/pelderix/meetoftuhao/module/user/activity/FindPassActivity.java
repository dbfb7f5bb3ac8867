/*
 * First step of password recovery: it sends a verification code to a phone number, then checks
 * phone and code together with the server before opening ResetPassActivity. Sending (request 100)
 * disables the send button and starts a one-second Timer, which decrements countdown on its own
 * thread and posts message 144 or 145 to uiHandler, the only code that touches the countdown
 * views. A send failure, a nonzero status on reply 100, or onDestroy cancels the timer and
 * restores the button. A successful check (request 101) stores both fields in preferences before
 * moving on.
 */
package cn.pelderix.meetoftuhao.module.user.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.module.base.view.TopBar;
import cn.pelderix.meetoftuhao.request.RequestFactory;

import frame.http.model.ApiResponse;
import frame.util.PrefsUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class FindPassActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText codeEdit;
    private Button sendCodeButton;
    private Button nextButton;
    private LinearLayout timeLayout;
    private TextView timeText;

    /**
     * Written by the timer thread and read on the main thread; volatile makes each write visible
     * to the handler.
     */
    public volatile int countdown;

    /**
     * Bound to the looper of the thread that builds the activity, the main thread, so the timer
     * task reaches the views only through messages.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 144:
                // Values 60 down to 0 are shown. A negative value can be read here if the timer
                // decremented again before this message ran, so in that case the row is hidden
                // rather than showing a negative number.
                if (countdown >= 0) {
                    timeText.setText("" + countdown);
                } else {
                    timeLayout.setVisibility(View.GONE);
                }
                break;
            case 145:
                sendCodeButton.setEnabled(true);
                timeLayout.setVisibility(View.GONE);
                break;

            default:
                break;
            }
        }
    };
    
    /**
     * Holds the one running countdown timer. Every place that stops it also sets it to null, so
     * later null checks stay correct.
     */
    public Timer timer = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.yh_user_findpass);

        phoneEdit = (EditText) findViewById(R.id.findpass_loginname_et);
        codeEdit = (EditText) findViewById(R.id.findpass_code_et);
        sendCodeButton = (Button) findViewById(R.id.findpass_yzm_btn);
        nextButton = (Button) findViewById(R.id.findpass_next_btn);
        timeLayout = (LinearLayout) findViewById(R.id.findpass_time_ly);
        timeText = (TextView) findViewById(R.id.findpass_time_tx);

        TopBar topBar = new TopBar(getSelf(), findViewById(R.id.yh_top));
        topBar.setup(R.drawable.x_yh_top_back, StringDecoder.decode(""));
        topBar.leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        nextButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String phone =  getTextOf(phoneEdit);
                if(phone.length()==0){
                	showToast(StringDecoder.decode(""));
                }else{
                	String code = getTextOf(codeEdit);
                	if(code.length()==0){
                		showToast(StringDecoder.decode(""));
                	}else{
                		showCustomLoading(StringDecoder.decode(""));
                		// Request 101 carries phone and code; its reply is handled in
                		// onDataResult, which dismisses this loading.
                		RequestFactory.buildTwoFieldRequest(phone, code).execute(
                                getSelf(),
                                101, StringDecoder.decode(""));
                	}
                }
            }
        });
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	String phone =  getTextOf(phoneEdit);
            	if(phone.length()==0){
                	showToast(StringDecoder.decode(""));
                }else{
                	// The countdown starts at once without waiting for the reply; a failure or a
                	// nonzero status on request 100 undoes it.
                	RequestFactory.buildStringRequest(phone).execute(
                            getSelf(),
                            100, StringDecoder.decode(""));
                	timeLayout.setVisibility(View.VISIBLE);
                	// 61 because the first run fires immediately and decrements first: 60 is shown
                	// at once and 0 after 60 more seconds. The next run reaches -1 and re-enables
                	// the button, 61 seconds after the send.
                	countdown = 61;
                	sendCodeButton.setEnabled(false);
                	startCountdown();
                }
            }
        });
    }
    
    @Override
    public void onRequestFailed(int requestCode) {
        super.onRequestFailed(requestCode);
        switch (requestCode) {
        case 100:
            // Stops the countdown so the user can ask for a code again at once.
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            sendCodeButton.setEnabled(true);
            timeLayout.setVisibility(View.GONE);
            break;
        }
    }

    @Override
    public void onDataResult(ApiResponse result, int requestCode) {
    	JSONObject json;
        switch (requestCode) {
        case 100:
        	json = result.getJson();
        	// Only a nonzero status is acted on; on zero the countdown keeps running to its end.
        	int outcome = json.optInt(StringDecoder.decode("")); 
        	if (outcome != 0) {
        		showToast(result.getString(StringDecoder.decode("")));
        		if (timer != null) {
	                timer.cancel();
	                timer = null;
	            }
            	sendCodeButton.setEnabled(true);
                timeLayout.setVisibility(View.GONE);
        	}
            break;
        case 101:
            dismissLoading();
            json = result.getJson();
            outcome = json.optInt(StringDecoder.decode("")); 
            if (outcome != 0) {
            	showToast(result.getString(StringDecoder.decode("")));
        	} else {
        		// Phone and code are re-read from the fields and kept in preferences rather than
        		// passed as intent extras to the reset screen.
        		PrefsUtil.put(StringDecoder.decode(""), getTextOf(phoneEdit));
        		PrefsUtil.put(StringDecoder.decode(""), getTextOf(codeEdit));
        		startPage(ResetPassActivity.class);
        	}
            break;
        }
    }
    
    @Override
    public boolean handleKeyBack(int keyCode, KeyEvent event) {
        // Back always closes this screen and reports the key as consumed.
        finish();
        return true;
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops the timer thread from posting to the handler after the activity is
        // destroyed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    public void startCountdown() {
        // Cancels any earlier timer so only one task ever decrements countdown.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        
        timer = new Timer();
        // The task cancels through this final local, which stays bound to its own timer even after
        // the field is cleared or replaced.
        final Timer countdownTimer = timer;
        // Fixed-delay schedule: the first run has no delay, and later runs come about one second
        // apart.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                countdown--;
                if (countdown < 0) {
                    countdownTimer.cancel();
                    uiHandler.sendEmptyMessage(145);
                } else {
                    uiHandler.sendEmptyMessage(144);
                }
            }

        }, 0, 1000);

    }
}
