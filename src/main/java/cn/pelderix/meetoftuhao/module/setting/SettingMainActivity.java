/*
 * Main settings screen, covering cache size and clearing, account or phone setup, feedback,
 * version display and an update check. Cache work runs off the main thread: cacheThread measures
 * the size and posts it to handler, which updates cacheSizeText and dismisses loading on the main
 * thread. onResume sets phoneBound from a saved mobile number, and the account row uses it to
 * choose CashSetActivity or PhoneBoundActivity. The version row sends a check tagged 113;
 * onDataResult stores a flag for a newer build, refreshes the version labels from it and may open
 * the dialog built by showUpdateDialog.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;
import cn.pelderix.meetoftuhao.bean.UpdateInfo;
import cn.pelderix.meetoftuhao.module.base.view.UpdateDialog;
import cn.pelderix.meetoftuhao.module.user.activity.PhoneBoundActivity;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.ActivityNavigator;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.http.model.ApiResponse;
import frame.util.CacheUtils;
import frame.util.Logger;
import frame.util.PrefsUtil;

import java.io.File;

import org.json.JSONObject;

/**
 * 设置 主页面
 */
public class SettingMainActivity extends BaseActivity {
	private RelativeLayout cleaningLayout,accountSettingsLayout,feedbackLayout,versionLayout;
	
	private ImageView backImage;
	/**
	 * Set in onResume from the stored mobile number; read only by the account-settings click.
	 */
	private Boolean phoneBound =false;
	private TextView versionText,latestVersionText,versionNewsText,titleText,
			cacheSizeText,
			phoneBoundText,
			versionSmText;
	private View showChannelView;
	private UpdateDialog updateDialog;
	private UpdateInfo updateInfo;
	/**
	 * Start of the current 3-second title-tap window, and the number of taps counted inside it.
	 */
	long lastClickTime;
	int clickCount;
	/**
	 * Created during field initialisation on the main thread, so messages posted from the cache
	 * threads are handled there. what 0 means measuring failed and blanks the size; what 1 carries
	 * the size string in obj.
	 */
	private Handler handler= new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				dismissLoading();
				cacheSizeText.setText("");
				break;
			case 1:
				dismissLoading();
				String size = (String)msg.obj;
				if(size==null){
					cacheSizeText.setText("");
				}else{
					cacheSizeText.setText(size);
				}
				break;
			}
		};
	};
	/**
	 * A Thread can be started only once, so after initViews starts it, the clear-cache action
	 * reuses this body by calling run() on its own worker thread.
	 */
	private Thread cacheThread = new Thread(){
		public void run() {
			try {
				String cacheSize = CacheUtils.calculateCacheSize(SettingMainActivity.this);
				// Any exception from calculateCacheSize posts what 0 instead, so the loading
				// indicator is still dismissed.
				handler.obtainMessage(1,cacheSize).sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
				handler.obtainMessage(0).sendToTarget();
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MyApplication.currentUser == null){
			ActivityNavigator.startActivityOrLogin(getSelf(), SettingMainActivity.class);
			finish();
		} else {
			setContentView(R.layout.yh_setting_main);
			initViews();
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        String mobile = PrefsUtil.getString(StringDecoder.decode(""));
        // A missing or empty number counts as unbound, and the label is picked from two strings to
        // match.
        if(!TextUtils.isEmpty(mobile)){
            phoneBound=true;
            phoneBoundText.setText(StringDecoder.decode(""));
        }else{
            phoneBoundText.setText(StringDecoder.decode(""));
            phoneBound=false;
        }
    }


    void initViews(){
        phoneBoundText = (TextView)findViewById(R.id.yh_setting_main_phone_bound_tx);
        cacheSizeText = (TextView)findViewById(R.id.yh_setting_main_cacheSize);
        versionNewsText = (TextView)findViewById(R.id.yh_setting_main_version_news_tx);
        titleText = (TextView)findViewById(R.id.title);
        backImage = (ImageView)findViewById(R.id.yh_setting_main_back_img);
		backImage.setOnClickListener(clickListener);
		cleaningLayout = (RelativeLayout)findViewById(R.id.yh_setting_main_cleaning_rl);
		cleaningLayout.setOnClickListener(clickListener);
		accountSettingsLayout = (RelativeLayout)findViewById(R.id.yh_setting_main_accountsettings_rl);
		accountSettingsLayout.setOnClickListener(clickListener);
		feedbackLayout = (RelativeLayout)findViewById(R.id.yh_setting_main_feedback_rl);
		feedbackLayout.setOnClickListener(clickListener);
		versionSmText = (TextView)findViewById(R.id.yh_setting_main_version_sm_tx);
		versionText= (TextView)findViewById(R.id.yh_setting_main_version_tx);
		showChannelView = findViewById(R.id.yh_setting_main_show_channel_v);
		showChannelView.setOnClickListener(clickListener);
        // cacheSizeText is already bound above, so handler can update it whenever the result
        // arrives.
        cacheThread.start();
		versionText.setText(MyApplication.getInstance().getVersionName()+"");
		latestVersionText= (TextView)findViewById(R.id.yh_setting_main_versionp_tx);
		versionLayout = (RelativeLayout)findViewById(R.id.yh_setting_main_version_rl);
		versionLayout.setOnClickListener(clickListener);
		// Defaults to an empty string, so equals below never sees null; one stored value turns on
		// the new-version badge.
		String latestVersion = PrefsUtil.getString(StringDecoder.decode(""),"");
		latestVersionText.setText(latestVersion);
		if(latestVersion.equals(StringDecoder.decode(""))){
			versionNewsText.setVisibility(View.VISIBLE);
		}else{
			versionNewsText.setVisibility(View.GONE);
		}
		// 3 秒内连续点击标题 10 次显示渠道号
		titleText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				long current = System.currentTimeMillis();
				// The window opens on the first tap after a gap of more than 3000 ms, and later
				// taps don't move it. Each tap inside it adds one, so the toast fires on the
				// eleventh tap within 3 s of the first (count 10). Further taps go past 10 without
				// showing it again.
				if(current -lastClickTime >3000){
					lastClickTime = current;
					clickCount =0;
				}else{
					clickCount++;
					if(clickCount ==10){
						Toast.makeText(getSelf(),MyApplication.getChannel()+"", Toast.LENGTH_LONG).show();
					}
				}
				
			}
		});
	}

	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.yh_setting_main_back_img:
				finish();
				break;
			case R.id.yh_setting_main_show_channel_v:
				PassComparisonDialog dialog = new PassComparisonDialog(SettingMainActivity.this);
				dialog.show();
				break;
			case R.id.yh_setting_main_accountsettings_rl:
			    // phoneBound is refreshed in onResume, so it reflects a number saved since the
			    // last visit.
			    if(phoneBound) {
                    startPage(CashSetActivity.class);
                }else{
                    startPage(PhoneBoundActivity.class);
                }
				break;
			case R.id.yh_setting_main_cleaning_rl://清除缓存
				// Clearing and re-measuring run on a new worker thread; handler dismisses this
				// loading when the measurement posts its message.
				showLoading(StringDecoder.decode(""));
				new Thread(){
					public void run() {
						
						CacheUtils.clearCache(SettingMainActivity.this);
						// Runs the measurement on this thread right after clearing, so the posted
						// size reflects the cleared cache.
						cacheThread.run();
					};
				}.start();
				break;
			case R.id.yh_setting_main_feedback_rl:
				startPage(FeedBackActivity.class);
				break;
			case R.id.yh_setting_main_version_rl:
				showCustomLoading(StringDecoder.decode(""));
				// Tag 113 routes the reply to onDataResult.
				RequestFactory.buildVersionCheckRequest(StringDecoder.decode("")).send(getSelf(), 113,StringDecoder.decode(""));
				break;

			}
		}
	};

/**
 * 删除文件；若为目录则先删除其直接子文件
 */
	@Override
	public boolean deleteFile(String path) {
		// Only the immediate children are removed. A child directory that isn't empty stays, and
		// then the final delete of path returns false. A path that doesn't exist returns false
		// without touching anything.
		File file = new File(path);
			if(file.exists()){
				if(file.isDirectory()){
					String[] children=file.list();
					for(int i=0;i<children.length;i++){
						new File(file,children[i]).delete();
					}
				}
		return file.delete();
		}
		return false;
	}

	@Override
	public void onDataResult(ApiResponse result, int tag) {
		JSONObject json = result.getJson();
		switch (tag) {
		case 113:
			dismissLoading();
			// Only a zero status parses the update info; other statuses show the reply's message.
			int code = json.optInt(StringDecoder.decode(""));
			if (code == 0){
				updateInfo = JsonParser.parseUpdateInfo(result.getJson());
				Logger.log(StringDecoder.decode(""), updateInfo.getVersion() + StringDecoder.decode("") + MyApplication.getInstance().getVersionCode());
				// The server version string is parsed as an integer and compared with the
				// installed version code: for example "25" against 24 opens the dialog, while "24"
				// does not. A flag is stored in both branches.
				if (Integer.valueOf(updateInfo.getVersion()) > MyApplication.getInstance().getVersionCode()) {
					PrefsUtil.putString(StringDecoder.decode(""), StringDecoder.decode(""));
					showUpdateDialog();
				} else {
					PrefsUtil.putString(StringDecoder.decode(""), StringDecoder.decode(""));
				}
				// Labels are refreshed from the preference just written, using the same badge rule
				// as initViews.
				String latestVersion= PrefsUtil.getString(StringDecoder.decode(""),"");
				latestVersionText.setText(latestVersion);
				if(latestVersion.equals(StringDecoder.decode(""))){
					versionNewsText.setVisibility(View.VISIBLE);
				}else{
					versionNewsText.setVisibility(View.GONE);
				}
			} else {
				showToast(json.optString(StringDecoder.decode("")));
			}
			break;

		}
	}
	/**
	 * Needs updateInfo from a successful tag-113 reply, since every listener below reads it.
	 */
	void showUpdateDialog(){
		updateDialog = new UpdateDialog(getSelf(), R.style.Dialog);
		updateDialog.messageText.setText(updateInfo.getDescription());
		updateDialog.titleText.setText(StringDecoder.decode(""));
		updateDialog.cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For a forced update, cancelling sends the app through
				// MyApplication.restartToLogin instead of only closing the dialog.
				if (updateInfo.isForceUpdate()){
					MyApplication.restartToLogin(getSelf());
					updateDialog.dismiss();
				} else {
					updateDialog.dismiss();
				}
			}
		});
		updateDialog.updateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick( View v) {
				// If parsing the link or starting the activity throws, the method returns before
				// dismiss and the dialog stays open.
				try{
					Uri updateUri = Uri.parse(updateInfo.getDownloadUrl());
					Intent intent = new Intent(StringDecoder.decode(""), updateUri);
					startActivity(intent);
				} catch (Exception e){
					return;
				}
				updateDialog.dismiss();
			}
		});
		// 强制更新时屏蔽按键，对话框不可关闭
		updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Returning true consumes every key, back included, while the update is forced;
				// otherwise keys get normal handling.
				if (updateInfo.isForceUpdate())
					return true;
				else
					return false;
			}
		});
		updateDialog.show();
	}
}
