/*
 * Background service that handles three kinds of upload intents (device, user and business event),
 * builds each request with EventBuilder and sends it through sendRequest with a numeric request
 * code. Replies come back to onResponse, and failures to onError, keyed by that same code. The
 * user upload sets the shared EventTracker.deferred flag before sending. The code 114 reply or
 * error clears the flag again and starts or ends the tracker session. Event uploads go out only
 * when the device id is non-empty and the app key appears in the EventKeys list for the selected
 * branch.
 */
package frame.analytics.service;

import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.CommonUtils;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.EventTracker;
import frame.analytics.LocalMicrospot;
import frame.analytics.config.AppInfo;
import frame.analytics.config.EventKeys;
import frame.analytics.net.EventBuilder;
import frame.util.Logger;
import frame.util.PrefsUtil;
import frame.http.FrameHelper;
import frame.http.model.ApiResponse;
import frame.http.model.RequestConfig;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 事件跟踪后台处理服务
 */
public class MyBackService extends BaseService {
	/**
	 * Action names that onHandleIntent compares against the incoming intent's action to pick the
	 * upload kind.
	 */
	@Deprecated
	public static final String actionUploadDevice = StringDecoder.decode("");
	public static final String actionUploadUser = StringDecoder.decode("");
	public static final String actionUploadEvent = StringDecoder.decode("");
	private final String logTag = StringDecoder.decode("");
	
	public MyBackService() {
		super(MyBackService.class.getName());
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		Logger.log(logTag, StringDecoder.decode(""));
		
		// A null intent skips all uploads, so only the start and end logs run.
		if(intent != null) {
			if(TextUtils.equals(intent.getAction(), actionUploadDevice)) {
				// 为应用提交设备信息
				sendRequest(EventBuilder.buildLegacyEvent(MyApplication.deviceInfo.id), 110, StringDecoder.decode(""));
			} else if(TextUtils.equals(intent.getAction(), actionUploadUser)) {
				// 为应用提交用户信息
				User user = (User) intent.getSerializableExtra(StringDecoder.decode(""));
				// When the extra is absent the upload is treated as a login, because the default
				// is true.
				boolean login = intent.getBooleanExtra(StringDecoder.decode(""), true);
				
				LocalMicrospot microspot = EventTracker.getMicrospot();
				// The user upload needs a tracked microspot with a positive id. With a null
				// microspot, or an id of zero or below, it only logs and sends nothing.
				if(microspot != null && microspot.getId() > 0) {
					// Set before sending so the tracker stays deferred while the request is
					// pending. The flag is cleared only in onResponse or onError for code 114.
					EventTracker.deferred = true;
					sendRequest(EventBuilder.buildUserEvent(user, login, microspot.toJson()), 114, StringDecoder.decode(""));
				} else {
					Logger.log(logTag, StringDecoder.decode(""));
				}
			} else if(TextUtils.equals(intent.getAction(), actionUploadEvent)) {
				// 为应用提交业务事件
				if(!TextUtils.isEmpty(MyApplication.deviceInfo.id)) {
					String event_info = intent.getStringExtra(StringDecoder.decode(""));
					String priceText = intent.getStringExtra(StringDecoder.decode(""));
					// Price stays null when the extra is missing, empty or not a number. For
					// example, "12.5" gives 12.5 and "abc" gives null.
					Double price = null;
					if(!TextUtils.isEmpty(priceText)){
						try{
                            price = Double.parseDouble(priceText);
						}catch(NumberFormatException e){
							// 无法解析时价格保持为空
						}
					}

					// If no branch below matches both its condition and the app key list, this
					// stays null and no event is sent.
					RequestConfig orderRequest = null;
                    // The conditions are tried in order and the first true one wins. Inside it,
                    // the app key must be in that branch's EventKeys array, or no request is
                    // built.
                    if(StringDecoder.decode("").contains(StringDecoder.decode(""))){
                        if (Arrays.asList(EventKeys.noValues).contains(AppInfo.appKey)) {
                            // For app keys in noValues, the first three order fields are passed as
                            // empty strings.
                            orderRequest = EventBuilder.buildOrderEvent("", "", "", event_info, MyApplication.deviceInfo.id, CommonUtils.getIpAddress2(this), price);
                        } else if (Arrays.asList(EventKeys.keysA).contains(AppInfo.appKey)) {
                            orderRequest = EventBuilder.buildOrderEvent(StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), event_info, MyApplication.deviceInfo.id, CommonUtils.getIpAddress2(this), price);
                        }
                    }else if(StringDecoder.decode("").equals(StringDecoder.decode(""))){
                        if(Arrays.asList(EventKeys.valuesM).contains(AppInfo.appKey)){
                            orderRequest = EventBuilder.buildOrderEvent( StringDecoder.decode(""), StringDecoder.decode(""),StringDecoder.decode(""), event_info , MyApplication.deviceInfo.id, CommonUtils.getIpAddress2(this),price);
                        }else if(Arrays.asList(EventKeys.valuesI).contains(AppInfo.appKey)){
                            orderRequest = EventBuilder.buildOrderEvent(StringDecoder.decode(""), StringDecoder.decode("") , StringDecoder.decode("") , event_info , MyApplication.deviceInfo.id, CommonUtils.getIpAddress2(this) ,price);
                        }
                    }else if(StringDecoder.decode("").equals(StringDecoder.decode(""))){
                        if( Arrays.asList(EventKeys.valuesU).contains(AppInfo.appKey)){
                            orderRequest = EventBuilder.buildOrderEvent( StringDecoder.decode(""), StringDecoder.decode("") , StringDecoder.decode("") , event_info , MyApplication.deviceInfo.id, CommonUtils.getIpAddress2(this) ,price);
                        }else if(Arrays.asList(EventKeys.valuesQ).contains(AppInfo.appKey)){
                            orderRequest = EventBuilder.buildOrderEvent( StringDecoder.decode(""), StringDecoder.decode("") , StringDecoder.decode("") , event_info , MyApplication.deviceInfo.id, CommonUtils.getIpAddress2(this) ,price);
                        }
                    }else if(StringDecoder.decode("").equals(StringDecoder.decode(""))){
                        if( Arrays.asList(EventKeys.valuesY).contains(AppInfo.appKey)){
                            orderRequest = EventBuilder.buildOrderEvent( StringDecoder.decode(""), StringDecoder.decode("") , StringDecoder.decode("") , event_info , MyApplication.deviceInfo.id, CommonUtils.getIpAddress2(this) ,price);
                        }
                    }else if(StringDecoder.decode("").equals(StringDecoder.decode(""))){
                        if(Arrays.asList(EventKeys.valuesCapC).contains(AppInfo.appKey)){
                            orderRequest = EventBuilder.buildOrderEvent( StringDecoder.decode(""), StringDecoder.decode("") , StringDecoder.decode("") , event_info , MyApplication.deviceInfo.id, CommonUtils.getIpAddress2(this) , price);
                        }
                    }else if(StringDecoder.decode("").equals(StringDecoder.decode(""))){
                        if(Arrays.asList(EventKeys.valuesCapG).contains(AppInfo.appKey)){
                            orderRequest = EventBuilder.buildOrderEvent( StringDecoder.decode(""), StringDecoder.decode("") , StringDecoder.decode("") , event_info , MyApplication.deviceInfo.id, CommonUtils.getIpAddress2(this) , price);
                        }
                    }
					// The four checks below are separate ifs, not else-ifs. Each one whose string
					// equals event_info sends the same request under its own code, 115 to 118,
					// which onResponse tells apart.
					if(orderRequest != null){
						if(TextUtils.equals(event_info, StringDecoder.decode(""))) {
							sendRequest(orderRequest, 115, StringDecoder.decode(""));
						}
						
						if(TextUtils.equals(event_info, StringDecoder.decode(""))) {
							sendRequest(orderRequest, 116, StringDecoder.decode(""));
						}
						
						if(TextUtils.equals(event_info, StringDecoder.decode(""))) {
							sendRequest(orderRequest, 117, StringDecoder.decode(""));
						}
						
						if(TextUtils.equals(event_info, StringDecoder.decode(""))) {
							sendRequest(orderRequest, 118, StringDecoder.decode(""));
						}
					}
				} else {
					Logger.log(logTag, StringDecoder.decode(""));
				}
			}
		}
		
		Logger.log(logTag, StringDecoder.decode(""));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Called after the superclass teardown, passing this service to FrameHelper.release.
		FrameHelper.release(this);
		
		Logger.log(logTag, StringDecoder.decode(""));
	}

	@Override
	public void onResponse(ApiResponse response, int code) {
		// optInt returns 0 for a missing field, so a reply without a status is never read as 200.
		JSONObject text = response.getJson();
		int status = text.optInt(StringDecoder.decode(""));
		
		switch(code) {
		case 110:
			if(status == 200) {
				Logger.log(logTag, StringDecoder.decode(""));
				// A successful device upload stores a true flag in preferences.
				PrefsUtil.putBoolean(StringDecoder.decode(""), true);
			} else {
				Logger.log(logTag, StringDecoder.decode(""));
			}
			break;
		case 114:
			if(status == 200) {
				Logger.log(logTag, StringDecoder.decode(""));
				
				// The deferred flag is cleared first, then the session starts, then the current
				// time is saved.
				EventTracker.deferred = false;
				EventTracker.startSession();
				
				EventTracker.saveCurrentTime();
			} else {
				Logger.log(logTag, StringDecoder.decode(""));
				
				// A failed user upload still clears the deferred flag, then ends the session.
				EventTracker.deferred = false;
				EventTracker.endSession();
			}
			break;
		case 115:
			int result = text.optInt(StringDecoder.decode(""));
			// A result of 0 counts as success, so a reply with no result field also takes this
			// branch through optInt's default.
			if(result == 0) {
				PrefsUtil.putBoolean(StringDecoder.decode(""), true);
				Logger.log(logTag, StringDecoder.decode(""));
			} else {
				// On failure, another integer field from the reply is appended to the log message.
				Logger.log(logTag, StringDecoder.decode("") + text.optInt(StringDecoder.decode("")));
			}
			break;
		case 116:
			// Codes 116 to 118 use the same result check as 115 but only log, without storing a
			// preference.
			int result1 = text.optInt(StringDecoder.decode(""));
			if(result1 == 0) {
				Logger.log(logTag, StringDecoder.decode(""));
			} else {
				Logger.log(logTag, StringDecoder.decode("") + text.optInt(StringDecoder.decode("")));
			}
			break;
		case 117:
			int result2 = text.optInt(StringDecoder.decode(""));
			if(result2 == 0) {
				Logger.log(logTag, StringDecoder.decode(""));
			} else {
				Logger.log(logTag, StringDecoder.decode("") + text.optInt(StringDecoder.decode("")));
			}
			break;
		case 118:
			int result3 = text.optInt(StringDecoder.decode(""));
			if(result3 == 0) {
				Logger.log(logTag, StringDecoder.decode(""));
			} else {
				Logger.log(logTag, StringDecoder.decode("") + text.optInt(StringDecoder.decode("")));
			}
			break;
		}
	}

	@Override
	public void onError(int code) {
		// Only code 114 has error handling. It clears deferred and ends the session, the same as a
		// failed reply. Errors for other codes are ignored.
		switch(code) {
		case 114:
			Logger.log(logTag, StringDecoder.decode(""));
			EventTracker.deferred = false;
			EventTracker.endSession();
			break;
		}
	}

}
