/*
 * Singleton holding two public flags that change from 0 to 1 the first time any of its write
 * methods stores a preference. sendCallMessage and sendSignal do nothing but call apply, so each
 * of them also persists the key/value pair. Nothing in this class sets the flags back to 0.
 */
package cn.pelderix.meetoftuhao.module.agoracall.download;

import frame.util.PrefsUtil;

/**
 * 支付成功后写一次的通话配置；mode/status 为 0 表示尚未写入
 */
public class CallConfig {
	private static CallConfig instance;
	public int mode;
	public int status;

	private CallConfig() {
	}

	public static synchronized CallConfig getInstance() {
		if (instance == null) {
			instance = new CallConfig();
		}
		return instance;
	}

	/** 保存配置项并标记为已写入 */
	public void apply(String key, String value) {
		PrefsUtil.putString(key, value);
		mode = 1;
		status = 1;
	}

	public void sendCallMessage(String key, String value) {
		apply(key, value);
	}

	public void sendSignal(String key, String value) {
		apply(key, value);
	}
}
