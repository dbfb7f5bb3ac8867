/*
 * Turns the raw result string from the payment SDK into status, result and memo fields. The
 * constructor splits the text on a decoded separator and tests each piece against three decoded
 * prefixes, calling parseField for each match. A later matching piece overwrites an earlier value,
 * and pieces that match nothing are ignored. Null or empty input leaves all three fields null.
 */
package cn.pelderix.meetoftuhao.module.pay.activity;

import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;

public class PayResult {
	private String resultStatus;
	private String result;
	private String memo;

	public PayResult(String rawResult) {
		if (!TextUtils.isEmpty(rawResult)) {
			String[] resultParams = rawResult.split(StringDecoder.decode(""));
			for (String resultParam : resultParams) {
				if (resultParam.startsWith(StringDecoder.decode(""))) {
					resultStatus = parseField(resultParam, StringDecoder.decode(""));
				}
				if(resultParam.startsWith(StringDecoder.decode(""))) {
					memo = parseField(resultParam, StringDecoder.decode(""));
				}
				if(resultParam.startsWith(StringDecoder.decode(""))) {
					result = parseField(resultParam, StringDecoder.decode(""));
				}
			}
		}
	}

	@Override
	public String toString() {
		return StringDecoder.decode("") + resultStatus + StringDecoder.decode("") + result
				+ StringDecoder.decode("") + memo + StringDecoder.decode("");
	}

	/**
	 * The value starts right after the field name plus a decoded suffix and ends at the last
	 * decoded closing marker, so the piece must contain that marker after the key, or substring
	 * throws.
	 */
	private String parseField(String resultParam, String field) {
		String key = field + StringDecoder.decode("");
		int pos = resultParam.indexOf(key);
		int len = key.length();
		return resultParam.substring(pos + len, resultParam.lastIndexOf(StringDecoder.decode("")));
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}

	public String getMemo() {
		return memo;
	}
}
