/*
 * A started service that runs one of two network requests, chosen by the start intent's action,
 * and handles their replies as its own FrameListener. ACTION_SYNC requests the user's data, but
 * only while a user is logged in. ACTION_SET_PUSH_DEVICE sends the device id. onResponse tells the
 * replies apart by the request id passed to execute, then applies the result. After a user sync it
 * may call AgoraCallHelper.startCall. Binding is not offered.
 */
package cn.pelderix.meetoftuhao.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.module.agoracall.helper.AgoraCallHelper;
import cn.pelderix.meetoftuhao.parser.JsonParser;
import cn.pelderix.meetoftuhao.request.RequestFactory;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.BackgroundTask;
import frame.http.FrameHelper;
import frame.http.FrameListener;
import frame.http.model.ApiResponse;
import frame.util.Logger;
import frame.util.PrefsUtil;

import org.json.JSONObject;

public class NewsService extends Service implements FrameListener{
	/**
	 * Compared with each incoming intent's action. Both are decoded once, when the class loads.
	 */
	private static String ACTION_SYNC = StringDecoder.decode("");
	private static String ACTION_SET_PUSH_DEVICE = StringDecoder.decode("");
	
	/**
	 * Passed to execute and matched again in onResponse to know which reply arrived, so the two
	 * values must stay distinct.
	 */
	public static final int SYNC_USER_INFO = 115;
	public static final int SYNC_SET_PUSH_DEVICE=116;

	@Override
	public IBinder onBind(Intent intent) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		// Returning null means clients cannot bind, so the service is driven only by start
		// requests.
		return null;
	}

	public void onCreate() {
		super.onCreate();
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		// Any exception while building or running either request is printed and swallowed, so
		// onStart never throws.
		try{
			// A null intent, or an action that matches neither constant, does nothing.
			if (intent != null) {
				if (TextUtils.equals(intent.getAction(),ACTION_SYNC)) {
					//同步用戶信息
					if(MyApplication.currentUser!=null)
					{
						Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
						// Built with null and 0. The reply comes back to this service under
						// SYNC_USER_INFO.
						RequestFactory.buildFilterRequest(null, 0).execute(this, SYNC_USER_INFO, StringDecoder.decode(""));
					}
				}else if (TextUtils.equals(intent.getAction(), ACTION_SET_PUSH_DEVICE)) {
					RequestFactory.buildPushDeviceRequest(MyApplication.deviceInfo.id).execute(this, SYNC_SET_PUSH_DEVICE, StringDecoder.decode(""));
				}
			}
		}catch (NullPointerException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public void onDestroy() {
		super.onDestroy();
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
	}

	@Override
	public void onRequestCancel(int requestId) {
	}

	@Override
	public void onRequestFinish(int requestId) {
	}

	@Override
	public void onRequestStart(int requestId) {
	}

	@Override
	public void onTaskError(BackgroundTask task, String errorString) {
		// Error handling is left to FrameHelper, with this service as the context.
		FrameHelper.handleError(this, task, errorString);
	}
	@Override
	public void onResponse(ApiResponse response, int requestId) {
		// Both branches read a decoded integer status from this JSON and treat 0 as success. Any
		// other value only logs a decoded message field.
		JSONObject json=response.getJson();
		Logger.log(StringDecoder.decode(""), StringDecoder.decode("")+requestId);
		if(requestId==SYNC_USER_INFO)
		{
			if(json.optInt(StringDecoder.decode(""))==0)
			{
				Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
				// This must run first: the status and call account read below come from
				// MyApplication.userConfig after this update.
				JsonParser.updateLocalUserData(json, true);
				Logger.log(StringDecoder.decode(""), StringDecoder.decode("")+MyApplication.userConfig.getStatus());
				Logger.log(StringDecoder.decode(""), json.toString());
				// The call starts only when AgoraCallHelper reports it is available, using the
				// call account that was just updated.
				if(AgoraCallHelper.isAvailable())
				{
					AgoraCallHelper.startCall(this, MyApplication.userConfig.getCallAccount());
				}
			}else{
				Logger.log(StringDecoder.decode(""), StringDecoder.decode("")+json.optString(StringDecoder.decode("")));
			}
		}else if(requestId==SYNC_SET_PUSH_DEVICE)
		{
			if(json.optInt(StringDecoder.decode(""))==0)
			{
				Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
				// On success a stored preference flag is set to false. A non-zero status leaves
				// the flag at its earlier value.
				PrefsUtil.putBoolean(StringDecoder.decode(""), false);
			}else{
				Logger.log(StringDecoder.decode(""), StringDecoder.decode("")+json.optString(StringDecoder.decode("")));
			}
		}
	}

	@Override
	public void onResponseError(ApiResponse response, int requestId) {
		
	}
	@Override
	public boolean stopService(Intent name) {
		Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
		return super.stopService(name);
	}

	
}
