/*
 * Builds a channel key string: a keyed MAC (javax.crypto.Mac, algorithm name from StringDecoder)
 * over appId, the channel name and four fixed-width hex fields. The key is that signature followed
 * by appId and the same four fields, without the channel name.
 */
package cn.pelderix.meetoftuhao.module.agoracall.token;

import cn.pelderix.meetoftuhao.StringDecoder;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 生成加入 Agora 媒体频道用的动态密钥：签名 + appId + 时间戳 + 随机数 + uid + 过期时间（均为十六进制）
 */
public class AgoraTokenBuilder {

	public static String buildToken(String appId, String appCertificate, String channelName,
			int unixTs, int uid, long expiredTs, int salt) throws Exception {
		String signature = sign(appId, appCertificate, channelName, unixTs, salt, uid, expiredTs);
		return StringDecoder.decode("") + signature + appId + toHex(unixTs) + toHex(salt)
				+ toHex(uid) + toHex((int) expiredTs);
	}

	private static String sign(String appId, String appCertificate, String channelName,
			int unixTs, int salt, int uid, long expiredTs) throws Exception {
		// The channel name sits between salt and uid in the signed content but is not carried in
		// the returned key, so it is bound by the signature only.
		String content = appId + toHex(unixTs) + toHex(salt) + channelName + toHex(uid) + toHex((int) expiredTs);
		String algorithm = StringDecoder.decode("");
		Mac mac = Mac.getInstance(algorithm);
		mac.init(new SecretKeySpec(appCertificate.getBytes(), algorithm));
		byte[] raw = mac.doFinal(content.getBytes());
		StringBuilder builder = new StringBuilder();
		for (byte b : raw) {
			// Masking after the shift makes negative bytes encode correctly: byte -1 gives "ff",
			// and byte 10 gives "0a".
			builder.append(Character.forDigit((b >> 4) & 0xF, 16));
			builder.append(Character.forDigit(b & 0xF, 16));
		}
		return builder.toString();
	}

	private static String toHex(int value) {
		String hex = Integer.toHexString(value);
		StringBuilder builder = new StringBuilder();
		// Left-pads to eight digits, so 255 becomes "000000ff". Negative values already have eight
		// digits, e.g. -1 gives "ffffffff".
		for (int i = hex.length(); i < 8; i++) {
			builder.append('0');
		}
		return builder.append(hex).toString();
	}
}
