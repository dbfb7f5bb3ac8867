/*
 * Forwards a string to StringCodec.decode with a fixed second argument and returns the library's
 * result unchanged.
 */
package cn.pelderix.meetoftuhao;

import com.obfuscated.strings.codec.runtime.StringCodec;

/**
 * 一般字符串解码
 */
public final class StringDecoder
{
	public static String decode(String str)
	{
		return StringCodec.decode(str, "");
	}
}
