/*
 * Collects analytics events in a batch object kept in ObjectCache and starts MyBackService to
 * upload them. onEvent loads the batch, or creates a new one, and adds the event to either the
 * normal or the deferred list depending on the static deferred flag. It then saves the batch and
 * starts the service once 30 events are queued or 30 minutes have passed since a start time stored
 * in prefs. startSession opens a new batch and merges deferred events into it, while endSession
 * merges them without opening a batch.
 */
package frame.analytics;

import android.content.Intent;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.analytics.service.MyBackService;
import frame.util.Logger;
import frame.util.ObjectCache;
import frame.util.PrefsUtil;

public class EventTracker {
	private static final String logTag = StringDecoder.decode("");
	private static final String microspotKey = StringDecoder.decode("");
	
	/**
	 * While this is true, events go to the deferred list and stay there until startSession or
	 * endSession merges them.
	 */
	public static boolean deferred = false;
	
	/**
	 * 30个事件以上或30分钟之后刷新一下
	 */
	public synchronized static void onEvent(String event) {
		Logger.log(logTag, StringDecoder.decode("") + event + StringDecoder.decode(""));
		
		LocalMicrospot microspot = getMicrospot();
		if(microspot == null) {
			microspot = new LocalMicrospot();
		}
		// A null or empty event is not stored, but the flush check below still runs.
		if(!TextUtils.isEmpty(event)){
			if(! deferred ){
				microspot.addEvent(event);
			}else{
				microspot.addDeferredEvent(event);
			}
			saveMicrospot(microspot);
		}
		
		flushIfNeeded(microspot);
	}
	
	/**
	 * 30个事件以上或30分钟之后刷新一下
	 */
	private static void flushIfNeeded(LocalMicrospot microspot) {
		int count = microspot.getEventCount();
		Logger.log(logTag, StringDecoder.decode("") + count);
		long elapsedMillis = System.currentTimeMillis() - getStartTime();
		// Integer division truncates: 29 minutes 59 seconds gives 29, so the time rule fires once
		// a full 30 minutes have passed.
		int  minutes = (int)(elapsedMillis/1000/60);
		Logger.log(logTag, StringDecoder.decode("") + minutes);
		// Neither the count nor the start time is reset here.
		if(count >= 30 || minutes >= 30 ) {
			startUploadService(MyApplication.currentUser, MyApplication.backgroundFlag);
		}
	}
	
	public static void startUploadService(User currentUser, boolean isForeground) {
		Logger.log(logTag, StringDecoder.decode(""));
		Intent intent = new Intent(MyApplication.getInstance2(), MyBackService.class);
		intent.setAction(StringDecoder.decode(""));
		intent.putExtra(StringDecoder.decode(""), currentUser);
		intent.putExtra(StringDecoder.decode(""), isForeground);
		MyApplication.getInstance2().startService(intent);
	}

	public static void trackExit(User currentUser, boolean isForeground) {
		startUploadService(currentUser, isForeground);
	}

	public static LocalMicrospot getMicrospot() {
		ObjectCache<LocalMicrospot> objectCache = new ObjectCache<LocalMicrospot>();
		return objectCache.load(microspotKey, LocalMicrospot.class);
	}
	
	private static void saveMicrospot(LocalMicrospot microspot) {
		ObjectCache.save(microspotKey, microspot);
	}
	
	public static void startSession() {
		LocalMicrospot microspot = getMicrospot();
		if(microspot == null) {
			microspot = new LocalMicrospot();
		}
		microspot.startNewBatch();
		if(microspot.hasDeferredEvents()) {
			microspot.mergeDeferredEvents();
		}
		saveMicrospot(microspot);
	}

	public static void endSession() {
		LocalMicrospot microspot = getMicrospot();
		if(microspot != null && microspot.hasDeferredEvents()) {
			microspot.mergeDeferredEvents();
			saveMicrospot(microspot);
		}
	}
	
	private static long getStartTime() {
		long startTime = PrefsUtil.getLong(StringDecoder.decode(""));
		//字段为空的首次判断
		if (startTime == 0L) {
			startTime = System.currentTimeMillis();
			PrefsUtil.putLong(StringDecoder.decode(""), startTime);
		}
		return startTime;
	}

	/**
	 * Moves the start of the 30-minute window measured by flushIfNeeded to now.
	 */
	public static void saveCurrentTime() {
		PrefsUtil.putLong(StringDecoder.decode(""), System.currentTimeMillis());
	}
}
