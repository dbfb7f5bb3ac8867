/*
 * Holds app-wide string constants that are computed once, when the class is first initialized. The
 * first group passes each literal through StringDecoder.decode. The second group asks the running
 * MyApplication instance for its version code and asks the analytics library for the channel.
 * Static initializers run in textual order, so every decoded field is set before versionCode and
 * channelName are computed. If any initializer throws, the whole class fails to initialize and
 * none of its constants can be read.
 */
package cn.pelderix.meetoftuhao.settings;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.utils.MyApplication;
import com.umeng.analytics.AnalyticsConfig;

/**
 * App全局常量
 */
public class AppConstants {
	
	/**
	 * Each decoded field is a public static final String whose value is computed at class
	 * initialization, not a compile-time constant. Callers therefore read it from this class at
	 * run time instead of having the value inlined into their own code.
	 */
	public final static String decodedConstant4 = StringDecoder.decode("");
	public final static String decodedConstantB = StringDecoder.decode("");
	public final static String decodedConstantC = StringDecoder.decode("");
	public final static String decodedConstantD = StringDecoder.decode("");
	public final static String decodedConstantE = StringDecoder.decode("");
	public final static String decodedConstantF = StringDecoder.decode("");
	public final static String decodedConstantG = StringDecoder.decode("");
	public final static String decodedConstantH = StringDecoder.decode("");
	public final static String decodedConstantI = StringDecoder.decode("");
	public final static String decodedConstantJ = StringDecoder.decode("");
	public final static String decodedConstantK = StringDecoder.decode("");
	public final static String decodedConstantL = StringDecoder.decode("");
	public final static String decodedConstantM = StringDecoder.decode("");
	public final static String decodedConstantN = StringDecoder.decode("");
	public final static String decodedConstantO = StringDecoder.decode("");
	public final static String decodedConstantP = StringDecoder.decode("");
	public final static String decodedConstantQ = StringDecoder.decode("");
	public final static String decodedConstantR = StringDecoder.decode("");
	public final static String decodedConstantU = StringDecoder.decode("");
	public final static String decodedConstantV = StringDecoder.decode("");
	public final static String decodedConstantW = StringDecoder.decode("");
	public final static String decodedConstantX = StringDecoder.decode("");
	public final static String decodedConstantY = StringDecoder.decode("");
	public final static String decodedConstantZ = StringDecoder.decode("");
	/**
	 * Decoding happens here once per process for every field in this block, even if only one field
	 * is ever read. Touching any member of AppConstants triggers the whole block.
	 */
	public final static String decodedConstantUpperA = StringDecoder.decode("");
	public final static String decodedConstantUpperB = StringDecoder.decode("");
	public final static String decodedConstantUpperC = StringDecoder.decode("");
	public final static String decodedConstantUpperD = StringDecoder.decode("");
	public final static String decodedConstantUpperE = StringDecoder.decode("");
	public final static String decodedConstantUpperF = StringDecoder.decode("");
	public final static String decodedConstantUpperG = StringDecoder.decode("");
	public final static String decodedConstantUpperH = StringDecoder.decode("");
	public final static String decodedConstantUpperI = StringDecoder.decode("");
	public final static String decodedConstantUpperJ = StringDecoder.decode("");
	public final static String decodedConstantUpperK = StringDecoder.decode("");
	public final static String decodedConstantUpperL = StringDecoder.decode("");
	public final static String decodedConstantUpperM = StringDecoder.decode("");
	public final static String decodedConstantUpperN = StringDecoder.decode("");
	public final static String decodedConstantUpperO = StringDecoder.decode("");
	public final static String decodedConstantUpperP = StringDecoder.decode("");
	public final static String decodedConstantUpperQ = StringDecoder.decode("");
	public final static String decodedConstantUpperR = StringDecoder.decode("");
	public final static String decodedConstantUpperS = StringDecoder.decode("");
	public final static String decodedConstantUpperT = StringDecoder.decode("");
	public final static String decodedConstantUpperU = StringDecoder.decode("");
	public final static String decodedConstantUpperV = StringDecoder.decode("");
	public final static String decodedConstantUpperW = StringDecoder.decode("");
	public final static String decodedConstantUpperX = StringDecoder.decode("");
	public final static String decodedConstantUpperY = StringDecoder.decode("");
	public final static String decodedConstantUpperZ = StringDecoder.decode("");
	/**
	 * No initializer in this block reads another field of this class, so the order of these
	 * declarations does not change any value.
	 */
	public final static String decodedConstantAa = StringDecoder.decode("");
	public final static String decodedConstantAb = StringDecoder.decode("");
	public final static String decodedConstantAc = StringDecoder.decode("");
	public final static String decodedConstantAd = StringDecoder.decode("");
	public final static String decodedConstantAe = StringDecoder.decode("");
	public final static String decodedConstantAf = StringDecoder.decode("");
	public final static String decodedConstantAg = StringDecoder.decode("");
	public final static String decodedConstantAh = StringDecoder.decode("");
	public final static String decodedConstantAi = StringDecoder.decode("");
	public final static String decodedConstantAj = StringDecoder.decode("");
	public final static String decodedConstantAk = StringDecoder.decode("");
	public final static String decodedConstantAl = StringDecoder.decode("");
	public final static String decodedConstantAm = StringDecoder.decode("");
	public final static String decodedConstantAn = StringDecoder.decode("");
	public final static String decodedConstantAo = StringDecoder.decode("");
	public final static String decodedConstantAp = StringDecoder.decode("");
	public final static String decodedConstantAq = StringDecoder.decode("");
	public final static String decodedConstantAr = StringDecoder.decode("");
	public final static String decodedConstantAs = StringDecoder.decode("");
	public final static String decodedConstantAt = StringDecoder.decode("");
	public final static String decodedConstantAu = StringDecoder.decode("");
	public final static String decodedConstantAv = StringDecoder.decode("");
	public final static String decodedConstantAw = StringDecoder.decode("");
	public final static String decodedConstantAx = StringDecoder.decode("");
	public final static String decodedConstantAy = StringDecoder.decode("");
	public final static String decodedConstantAz = StringDecoder.decode("");
	public final static String decodedConstantAUpperA = StringDecoder.decode("");
	/**
	 * This is the last decoded field. The plain constants that follow depend on MyApplication, not
	 * on any of these values.
	 */
	public final static String decodedConstantAUpperB = StringDecoder.decode("");
	
	//////////// ------------------- 以上为加密常量 -------------------  ////////////
	
	//////////// ------------------- 以下为非加密常量 -------------------  ////////////
	
	public final static String versionCode = String.valueOf(MyApplication.getInstance().getVersionCode());
	
	/**
	 * Gets the channel from AnalyticsConfig, passing the application instance as its context. The
	 * versionCode field above converts the numeric version code to decimal text with
	 * String.valueOf, so 12 becomes "12". Both initializers call MyApplication.getInstance(), so
	 * the application instance must already be available when AppConstants is first touched.
	 * Otherwise class initialization fails and every field here becomes unreadable.
	 */
	public final static String channelName = AnalyticsConfig.getChannel(MyApplication.getInstance());
	
}
