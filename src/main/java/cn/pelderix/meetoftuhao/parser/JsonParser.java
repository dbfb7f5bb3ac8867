/*
 * Turns JSON server responses into the app's bean objects and pushes one configuration response
 * into process-wide settings. Every key is produced at call time by StringDecoder.decode, and
 * values are read mostly through the org.json opt* accessors, so an absent field becomes 0, false,
 * NaN, an empty string or null instead of throwing; isNull checks choose where a fallback applies
 * or where the bean keeps its own default. Each parse method is static and works only on its
 * argument, except that parseUpdateInfo hands one value to PrefsUtil, and updateLocalUserData
 * writes into MyApplication.currentUser, MyApplication.userConfig and AnalyticsHelper.channel
 * before calling MyApplication.saveUserData. parseUser, parsePersonalHome and
 * parseOtherPersonalHome fill the user fields and the goods map in the same way.
 */
package cn.pelderix.meetoftuhao.parser;

import android.net.Uri;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.Agora;
import cn.pelderix.meetoftuhao.bean.AppointmentMessage;
import cn.pelderix.meetoftuhao.bean.BindPayTagFcoin;
import cn.pelderix.meetoftuhao.bean.DateTheme;
import cn.pelderix.meetoftuhao.bean.Dynamic;
import cn.pelderix.meetoftuhao.bean.FavorableInfo;
import cn.pelderix.meetoftuhao.bean.Goods;
import cn.pelderix.meetoftuhao.bean.Greet;
import cn.pelderix.meetoftuhao.bean.MessageExtra;
import cn.pelderix.meetoftuhao.bean.OtherPersonalHome;
import cn.pelderix.meetoftuhao.bean.PayTagFcoin;
import cn.pelderix.meetoftuhao.bean.PersonalHome;
import cn.pelderix.meetoftuhao.bean.PhoneBillName;
import cn.pelderix.meetoftuhao.bean.Pic;
import cn.pelderix.meetoftuhao.bean.Present;
import cn.pelderix.meetoftuhao.bean.Privileges;
import cn.pelderix.meetoftuhao.bean.QuestionOption;
import cn.pelderix.meetoftuhao.bean.RecordingUrl;
import cn.pelderix.meetoftuhao.bean.SignLog;
import cn.pelderix.meetoftuhao.bean.TalkHistory;
import cn.pelderix.meetoftuhao.bean.UpdateInfo;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.bean.UserDataConfig;
import cn.pelderix.meetoftuhao.bean.Vip;
import cn.pelderix.meetoftuhao.bean.VipTag;
import cn.pelderix.meetoftuhao.utils.AnalyticsHelper;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.base.bean.PageList;
import frame.util.Logger;
import frame.util.PrefsUtil;

import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares only static methods and no fields, so the class keeps no state of its own; any shared
 * state it touches lives in MyApplication, AnalyticsHelper and PrefsUtil.
 */
public class JsonParser {

	// Returns null when the key is missing or holds JSON null.
	private static String optStringOrNull(JSONObject json, String key) {
		// Starting at null means both a missing key and a JSON null value come back as null;
		// getString is used instead of optString, which would fall back to an empty string for a
		// missing key.
		String value = null;
		// Any JSONException thrown by getString is swallowed, so the caller still gets null rather
		// than an exception.
		try {
			if (!json.isNull(key))
				value = json.getString(key);
		} catch (JSONException e) {
			// ignore
		}
		return value;
	}

	/**
	 * Reads the user object nested under one key of the response, plus a goods array taken from
	 * the outer response. Returns null when that nested key is missing or JSON null; otherwise
	 * each field is written, using opt* fallbacks (0, empty string, NaN) for absent values, while
	 * a few fields are guarded by isNull so the User keeps its own default for them.
	 */
	public static User parseUser(JSONObject json) {
		User user = null;
		if (!json.isNull(StringDecoder.decode(""))) {
			JSONObject jsonUser = json.optJSONObject(StringDecoder.decode(""));
			user = new User();
			user.setUserId(jsonUser.optLong(StringDecoder.decode("")));
			// optStringOrNull stores a missing nationality as null, unlike the optString fields
			// further down, which store an empty string.
			user.setNationality(optStringOrNull(jsonUser, StringDecoder.decode("")));
			// Preferred sex is written only when present; when absent, the User's own default
			// stays.
			if (!jsonUser.isNull(StringDecoder.decode("")))
				user.setPreferredSex(jsonUser.optInt(StringDecoder.decode("")));
			// Only logs a value read from the user object; the returned User does not depend on
			// it.
			Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + optStringOrNull(jsonUser, StringDecoder.decode("")));
			user.setReligion(optStringOrNull(jsonUser, StringDecoder.decode("")));
			user.setPhone(optStringOrNull(jsonUser, StringDecoder.decode("")));
			// optDouble gives NaN for a missing or non-numeric value, so both the isNull test and
			// the NaN test must pass before the value is used. Otherwise the latitude comes from a
			// decoded constant passed through Double.valueOf; for example, a string such as "abc"
			// yields NaN and so selects the fallback.
			if (!jsonUser.isNull(StringDecoder.decode("")) && !Double.isNaN(jsonUser.optDouble(StringDecoder.decode(""))))
				user.setLatitude(jsonUser.optDouble(StringDecoder.decode("")));
			else
				user.setLatitude(Double.valueOf(StringDecoder.decode("")));
			// Longitude follows the latitude rule: a missing, null or non-numeric value takes the
			// decoded fallback instead of being stored as NaN.
			if (!jsonUser.isNull(StringDecoder.decode("")) && !Double.isNaN(jsonUser.optDouble(StringDecoder.decode(""))))
				user.setLongitude(jsonUser.optDouble(StringDecoder.decode("")));
			else
				user.setLongitude(Double.valueOf(StringDecoder.decode("")));
			// WeChat and QQ use optString, so a missing value becomes an empty string rather than
			// null as with nationality.
			user.setWechat(jsonUser.optString(StringDecoder.decode("")));
			user.setQq(jsonUser.optString(StringDecoder.decode("")));
			user.setVipFlag(jsonUser.optInt(StringDecoder.decode("")));
			user.setOnlineStatus(jsonUser.optInt(StringDecoder.decode("")));
			// Age is 0 when absent here, but the unguarded setAge further down runs later and
			// decides the final value.
			if (!jsonUser.isNull(StringDecoder.decode("")))
				user.setAge(jsonUser.optInt(StringDecoder.decode("")));
			else
				user.setAge(0);
			// A value of 0, which includes a missing or non-numeric field because optInt falls
			// back to 0, forces VIP level 1. Any other value is stored as read, so 0 becomes 1 and
			// 3 stays 3.
			if (jsonUser.optInt(StringDecoder.decode("")) == 0)
				user.setVipLevel(1);
			else
				user.setVipLevel(jsonUser.optInt(StringDecoder.decode("")));
			user.setEducation(jsonUser.optInt(StringDecoder.decode("")));
			user.setSex(jsonUser.optInt(StringDecoder.decode("")));
			user.setHeight(jsonUser.optInt(StringDecoder.decode("")));
			// Wallet and coin balances are written only when present, so the User's defaults
			// remain otherwise; a present but non-numeric value would still arrive as NaN through
			// optDouble.
			if (!jsonUser.isNull(StringDecoder.decode("")))
				user.setWalletBalance(jsonUser.optDouble(StringDecoder.decode("")));
			if (!jsonUser.isNull(StringDecoder.decode("")))
				user.setCoinBalance(jsonUser.optDouble(StringDecoder.decode("")));
			user.setIntro(jsonUser.optString(StringDecoder.decode("")));
			user.setInterest(jsonUser.optString(StringDecoder.decode("")));
			user.setPhotoUrl(jsonUser.optString(StringDecoder.decode("")));
			user.setAvatarUrl(jsonUser.optString(StringDecoder.decode("")));
			user.setNickname(jsonUser.optString(StringDecoder.decode("")));
			user.setVideoUrl(jsonUser.optString(StringDecoder.decode("")));
			user.setVoiceUrl(jsonUser.optString(StringDecoder.decode("")));
			user.setBodyType(jsonUser.optInt(StringDecoder.decode("")));
			// Timestamps are read with optLong, so each missing one becomes 0.
			user.setLastLoginTime(jsonUser.optLong(StringDecoder.decode("")));
			user.setRegisterTime(jsonUser.optLong(StringDecoder.decode("")));
			user.setUpdateTime(jsonUser.optLong(StringDecoder.decode("")));
			user.setOnlineTime(jsonUser.optLong(StringDecoder.decode("")));
			user.setVisitTime(jsonUser.optLong(StringDecoder.decode("")));
			// This setAge comes after the guarded one above, so the User ends with the value read
			// here, or 0 when the field is absent.
			user.setAge(jsonUser.optInt(StringDecoder.decode("")));
			user.setMarriage(jsonUser.optInt(StringDecoder.decode("")));
			user.setCity(jsonUser.optString(StringDecoder.decode("")));
			// The goods array is read from the outer response, not from the nested user object.
			JSONArray jsonGoodsMap = json.optJSONArray(StringDecoder.decode(""));
			// A new map is created every time, so setGoodsMap gets an empty map rather than null
			// when the array is missing, not an array, or empty.
			ConcurrentHashMap<Integer, Goods> goodsMap = new ConcurrentHashMap<Integer, Goods>();
			if (jsonGoodsMap != null && jsonGoodsMap.length() > 0) {
				for (int j = 0; j < jsonGoodsMap.length(); j++) {
					JSONObject jsonGoods = jsonGoodsMap.optJSONObject(j);
					Goods goods = new Goods();
					goods.setId(jsonGoods.optLong(StringDecoder.decode("")));
					goods.setName(jsonGoods.optString(StringDecoder.decode("")));
					goods.setIcon(jsonGoods.optString(StringDecoder.decode("")));
					goods.setType(jsonGoods.optInt(StringDecoder.decode("")));
					goods.setAmount(jsonGoods.optInt(StringDecoder.decode("")));
					goods.setStatus(jsonGoods.optInt(StringDecoder.decode("")));
					goods.setSort(jsonGoods.optInt(StringDecoder.decode("")));
					goods.setLimit(jsonGoods.optInt(StringDecoder.decode("")));
					goods.setLevel(jsonGoods.optInt(StringDecoder.decode("")));
					// A missing or null discount takes a decoded constant through Double.valueOf;
					// a present one is read with optDouble.
					if (jsonGoods.isNull(StringDecoder.decode("")))
						goods.setDiscount(Double.valueOf(StringDecoder.decode("")));
					else
						goods.setDiscount(jsonGoods.optDouble(StringDecoder.decode("")));
					// The map is keyed by goods type, so a later entry of the same type replaces
					// an earlier one. For types [2, 5, 2], the map ends with two entries and holds
					// the second type-2 item.
					goodsMap.put(goods.getType(), goods);
				}
			}
			user.setGoodsMap(goodsMap);
		}
		// Either null, from the missing-key branch, or a fully populated User; there is no partly
		// filled result.
		return user;
	}

	/**
	 * Builds one page of users. The returned PageList always has a Vector as its items, even when
	 * the page key is missing; in that case the Vector stays empty and the cursor and hasMore keep
	 * the PageList's defaults.
	 */
	public static PageList<User> parseUserPage(JSONObject json) {
		PageList<User> pageList = new PageList<User>();
		Vector<User> userList = new Vector<User>();
		// The Vector is attached before it is filled, so every user added below is already visible
		// through the PageList.
		pageList.setItems(userList);

		if (!json.isNull(StringDecoder.decode(""))) {

			JSONArray jsonUserList = json.optJSONArray(StringDecoder.decode(""));

			// A present key holding something other than an array yields null here. It is treated
			// as an empty page, but the cursor and hasMore are still read.
			if (jsonUserList != null) {
				for (int i = 0; i < jsonUserList.length(); i++) {
					JSONObject jsonUser = jsonUserList.optJSONObject(i);
					User user = new User();
					// List entries get fewer fields than parseUser writes, with no goods map and
					// no isNull guards on most fields, so absent values become 0 or empty strings.
					user.setUserId(jsonUser.optLong(StringDecoder.decode("")));
					user.setNationality(jsonUser.optString(StringDecoder.decode("")));
					user.setBodyType(jsonUser.optInt(StringDecoder.decode("")));
					user.setPreferredSex(jsonUser.optInt(StringDecoder.decode("")));
					user.setReligion(jsonUser.optString(StringDecoder.decode("")));
					user.setPhone(jsonUser.optString(StringDecoder.decode("")));
					user.setAge(jsonUser.optInt(StringDecoder.decode("")));
					user.setOnlineStatus(jsonUser.optInt(StringDecoder.decode("")));
					user.setVipLevel(jsonUser.optInt(StringDecoder.decode("")));
					user.setWeight(jsonUser.optInt(StringDecoder.decode("")));
					user.setQq(jsonUser.optString(StringDecoder.decode("")));
					user.setVipExpire(jsonUser.optLong(StringDecoder.decode("")));
					user.setPhotoCount(jsonUser.optInt(StringDecoder.decode("")));
					user.setVerifyStatus(jsonUser.optInt(StringDecoder.decode("")));
					// A missing or null distance takes a decoded constant through Double.valueOf;
					// a present one is stored as optDouble reads it.
					if (jsonUser.isNull(StringDecoder.decode("")))
						user.setDistance(Double.valueOf(StringDecoder.decode("")));
					else
						user.setDistance(jsonUser.optDouble(StringDecoder.decode("")));
					// Follow count and avatar are written only when present, so otherwise the
					// User's own defaults stay.
					if (!jsonUser.isNull(StringDecoder.decode("")))
						user.setFollowCount(jsonUser.optInt(StringDecoder.decode("")));
					if (!jsonUser.isNull(StringDecoder.decode("")))
						user.setAvatarUrl(jsonUser.optString(StringDecoder.decode("")));
					// Users are appended in the order of the JSON array.
					userList.add(user);
				}
			}
			// The cursor is turned into a string by concatenation, so a missing value becomes "0"
			// and 12345 becomes "12345".
			pageList.setCursor(json.optLong(StringDecoder.decode("")) + "");
			// optBoolean gives false when the field is absent or not a boolean.
			pageList.setHasMore(json.optBoolean(StringDecoder.decode("")));
			// Logs a boolean from the response as text; the page does not depend on it.
			Logger.log(StringDecoder.decode(""), json.optBoolean(StringDecoder.decode("")) + "");
		}
		return pageList;
	}

	/**
	 * Fills an UpdateInfo from top-level fields, each defaulting to an empty string or false when
	 * absent. As a side effect, it passes one string to PrefsUtil.putString when that string's key
	 * is present.
	 */
	public static UpdateInfo parseUpdateInfo(JSONObject json) {
		UpdateInfo update = new UpdateInfo();
		update.setVersionName(json.optString(StringDecoder.decode("")));
		update.setDownloadUrl(json.optString(StringDecoder.decode("")));
		update.setDescription(json.optString(StringDecoder.decode("")));
		update.setForceUpdate(json.optBoolean(StringDecoder.decode("")));
		// The preference write happens only for a present, non-null value, so an absent field
		// leaves any previously stored value in place.
		if (!json.isNull(StringDecoder.decode("")))
			PrefsUtil.putString(StringDecoder.decode(""), json.optString(StringDecoder.decode("")));
		return update;
	}

	/**
	 * Assembles a PersonalHome from several parts of one response: the user object, a goods array,
	 * an appointment-message object, optional dynamic and date-theme objects, a meet object
	 * carrying tags, a picture array and top-level counters. The user, message and meet objects
	 * are dereferenced with no null check, so the response must contain all three as JSON objects.
	 */
	public static PersonalHome parsePersonalHome(JSONObject json) {
		PersonalHome personalHome = new PersonalHome();
		JSONObject jsonUser = json.optJSONObject(StringDecoder.decode(""));
		User user = new User();
		user.setUserId(jsonUser.optLong(StringDecoder.decode("")));
		// Nationality, religion and phone go through optStringOrNull, so they stay null when
		// absent, unlike the optString fields below.
		user.setNationality(optStringOrNull(jsonUser, StringDecoder.decode("")));
		if (!jsonUser.isNull(StringDecoder.decode("")))
			user.setPreferredSex(jsonUser.optInt(StringDecoder.decode("")));
		user.setReligion(optStringOrNull(jsonUser, StringDecoder.decode("")));
		user.setPhone(optStringOrNull(jsonUser, StringDecoder.decode("")));
		// Unlike parseUser, there is no NaN test here: a missing or null latitude takes the
		// decoded fallback, while a present but non-numeric one is stored as NaN.
		if (jsonUser.isNull(StringDecoder.decode("")))
			user.setLatitude(Double.valueOf(StringDecoder.decode("")));
		else
			user.setLatitude(jsonUser.optDouble(StringDecoder.decode("")));
		if (jsonUser.isNull(StringDecoder.decode("")))
			user.setLongitude(Double.valueOf(StringDecoder.decode("")));
		else
			user.setLongitude(jsonUser.optDouble(StringDecoder.decode("")));
		user.setWechat(jsonUser.optString(StringDecoder.decode("")));
		user.setQq(jsonUser.optString(StringDecoder.decode("")));
		// The following numeric fields use optInt without guards, so each absent one becomes 0.
		user.setVipFlag(jsonUser.optInt(StringDecoder.decode("")));
		user.setOnlineStatus(jsonUser.optInt(StringDecoder.decode("")));
		user.setWeight(jsonUser.optInt(StringDecoder.decode("")));
		user.setAge(jsonUser.optInt(StringDecoder.decode("")));
		user.setVipLevel(jsonUser.optInt(StringDecoder.decode("")));
		user.setHeight(jsonUser.optInt(StringDecoder.decode("")));
		// The balances are guarded, so when they are absent the User keeps its defaults instead of
		// NaN.
		if (!jsonUser.isNull(StringDecoder.decode("")))
			user.setWalletBalance(jsonUser.optDouble(StringDecoder.decode("")));
		if (!jsonUser.isNull(StringDecoder.decode("")))
			user.setCoinBalance(jsonUser.optDouble(StringDecoder.decode("")));
		user.setIntro(jsonUser.optString(StringDecoder.decode("")));
		user.setInterest(jsonUser.optString(StringDecoder.decode("")));
		user.setPhotoUrl(jsonUser.optString(StringDecoder.decode("")));
		user.setExtraInfo(jsonUser.optString(StringDecoder.decode("")));
		user.setRemark(jsonUser.optString(StringDecoder.decode("")));
		user.setVideoUrl(jsonUser.optString(StringDecoder.decode("")));
		user.setVoiceUrl(jsonUser.optString(StringDecoder.decode("")));
		user.setBodyType(jsonUser.optInt(StringDecoder.decode("")));
		user.setWeight(jsonUser.optInt(StringDecoder.decode("")));
		user.setJob(jsonUser.optString(StringDecoder.decode("")));
		user.setFollowCount(jsonUser.optInt(StringDecoder.decode("")));
		user.setAvatarUrl(jsonUser.optString(StringDecoder.decode("")));
		user.setHeadUrl(jsonUser.optString(StringDecoder.decode("")));
		user.setNickname(jsonUser.optString(StringDecoder.decode("")));
		user.setFollowState(jsonUser.optInt(StringDecoder.decode("")));
		user.setFansCount(jsonUser.optInt(StringDecoder.decode("")));
		// Distance uses the same decoded-constant fallback when missing or null as in
		// parseUserPage.
		if (jsonUser.isNull(StringDecoder.decode("")))
			user.setDistance(Double.valueOf(StringDecoder.decode("")));
		else
			user.setDistance(jsonUser.optDouble(StringDecoder.decode("")));
		// Zodiac falls back to 1, not 0, when the field is missing or null.
		if (jsonUser.isNull(StringDecoder.decode("")))
			user.setZodiac(1);
		else
			user.setZodiac(jsonUser.optInt(StringDecoder.decode("")));
		// These counters and the distance text are read from the user object but stored on the
		// PersonalHome, not on the User.
		personalHome.setFollowerCount(jsonUser.optLong(StringDecoder.decode("")));
		personalHome.setFollowingCount(jsonUser.optLong(StringDecoder.decode("")));
		// The status set here is later replaced by the status read from the message object near
		// the end.
		personalHome.setStatus(jsonUser.optInt(StringDecoder.decode("")));
		personalHome.setDistanceText(jsonUser.optString(StringDecoder.decode("")));
		// Charm is 0 when absent or null; a present value is stored exactly as optDouble reads it.
		if (!jsonUser.isNull(StringDecoder.decode("")))
			personalHome.setCharm(jsonUser.optDouble(StringDecoder.decode("")));
		else
			personalHome.setCharm(0d);
		user.setLastLoginTime(jsonUser.optLong(StringDecoder.decode("")));
		user.setRegisterTime(jsonUser.optLong(StringDecoder.decode("")));
		user.setUpdateTime(jsonUser.optLong(StringDecoder.decode("")));
		user.setOnlineTime(jsonUser.optLong(StringDecoder.decode("")));
		user.setVisitTime(jsonUser.optLong(StringDecoder.decode("")));
		user.setEducation(jsonUser.optInt(StringDecoder.decode("")));
		user.setSex(jsonUser.optInt(StringDecoder.decode("")));
		user.setIncome(jsonUser.optInt(StringDecoder.decode("")));
		// Goods parsing matches parseUser, with a group id added to each item; the array again
		// comes from the outer response.
		JSONArray jsonGoodsMap = json.optJSONArray(StringDecoder.decode(""));
		ConcurrentHashMap<Integer, Goods> goodsMap = new ConcurrentHashMap<Integer, Goods>();
		if (jsonGoodsMap != null && jsonGoodsMap.length() > 0) {
			for (int j = 0; j < jsonGoodsMap.length(); j++) {
				JSONObject jsonGoods = jsonGoodsMap.optJSONObject(j);
				Goods goods = new Goods();
				goods.setId(jsonGoods.optLong(StringDecoder.decode("")));
				goods.setGroupId(jsonGoods.optLong(StringDecoder.decode("")));
				goods.setName(jsonGoods.optString(StringDecoder.decode("")));
				goods.setIcon(jsonGoods.optString(StringDecoder.decode("")));
				goods.setType(jsonGoods.optInt(StringDecoder.decode("")));
				goods.setAmount(jsonGoods.optInt(StringDecoder.decode("")));
				goods.setStatus(jsonGoods.optInt(StringDecoder.decode("")));
				goods.setSort(jsonGoods.optInt(StringDecoder.decode("")));
				goods.setLimit(jsonGoods.optInt(StringDecoder.decode("")));
				goods.setLevel(jsonGoods.optInt(StringDecoder.decode("")));
				if (jsonGoods.isNull(StringDecoder.decode("")))
					goods.setDiscount(Double.valueOf(StringDecoder.decode("")));
				else
					goods.setDiscount(jsonGoods.optDouble(StringDecoder.decode("")));
				// The map is keyed by type, so the last item of each type wins.
				goodsMap.put(goods.getType(), goods);
			}
		}
		user.setGoodsMap(goodsMap);
		// The message object is read here, but it is attached to the PersonalHome, and its
		// counters used, only after the pictures are parsed.
		JSONObject jsonMessage = json.optJSONObject(StringDecoder.decode(""));
		AppointmentMessage message = new AppointmentMessage();
		message.setContact(jsonMessage.optString(StringDecoder.decode("")));
		message.setNote(jsonMessage.optString(StringDecoder.decode("")));
		message.setCount(jsonMessage.optInt(StringDecoder.decode("")));
		message.setStatus(jsonMessage.optString(StringDecoder.decode("")));
		message.setPlace(jsonMessage.optString(StringDecoder.decode("")));
		message.setPriority(jsonMessage.optInt(StringDecoder.decode("")));
		// Dynamic is attached only when its key is present; otherwise the PersonalHome keeps
		// whatever default it has.
		if (!json.isNull(StringDecoder.decode(""))) {
			JSONObject jsonDynamic = json.optJSONObject(StringDecoder.decode(""));

			Dynamic dynamic = new Dynamic();
			// Content is set to an empty string when absent or null, so the Dynamic never carries
			// a null content.
			if (!jsonDynamic.isNull(StringDecoder.decode("")))
				dynamic.setContent(jsonDynamic.optString(StringDecoder.decode("")));
			else
				dynamic.setContent("");
			dynamic.setDynamicId(jsonDynamic.optString(StringDecoder.decode("")));
			dynamic.setImageUrl(jsonDynamic.optString(StringDecoder.decode("")));
			dynamic.setTime(jsonDynamic.optString(StringDecoder.decode("")));
			personalHome.setDynamic(dynamic);
		}

		// The date theme follows the same rule: it is built and attached only when its key is
		// present.
		if (!json.isNull(StringDecoder.decode(""))) {

			JSONObject jsonDateTheme = json.optJSONObject(StringDecoder.decode(""));

			DateTheme dateTheme = new DateTheme();
			dateTheme.setId(jsonDateTheme.optLong(StringDecoder.decode("")));
			dateTheme.setTitle(jsonDateTheme.optString(StringDecoder.decode("")));
			dateTheme.setImageUrl(jsonDateTheme.optString(StringDecoder.decode("")));
			dateTheme.setContent(jsonDateTheme.optString(StringDecoder.decode("")));
			personalHome.setDateTheme(dateTheme);
		}
		// The meet object supplies both the tag array here and the meet count set later.
		JSONObject jsonMeet = json.optJSONObject(StringDecoder.decode(""));
		JSONArray jsonUserTags = jsonMeet.optJSONArray(StringDecoder.decode(""));
		// Tags are set only for a non-empty array. Each element goes through optString, so a
		// number such as 7 becomes "7"; for a missing or empty array the PersonalHome keeps its
		// default tags.
		if (jsonUserTags != null && jsonUserTags.length() > 0) {
			String[] userTags = new String[jsonUserTags.length()];
			for (int k = 0; k < jsonUserTags.length(); k++) {
				userTags[k] = jsonUserTags.optString(k);
			}
			personalHome.setTags(userTags);
		}

		// The picture list is always created and attached, so callers get an empty list rather
		// than null when the array is missing.
		JSONArray jsonPicList = json.optJSONArray(StringDecoder.decode(""));
		List<Pic> picList = new ArrayList<Pic>();
		if (jsonPicList != null && jsonPicList.length() > 0) {
			for (int ii = 0; ii < jsonPicList.length(); ii++) {
				JSONObject jsonPic = jsonPicList.optJSONObject(ii);

				Pic pic = new Pic();
				pic.setUrl(jsonPic.optString(StringDecoder.decode("")));
				pic.setPicType(jsonPic.optInt(StringDecoder.decode("")));
				picList.add(pic);
			}

		}
		personalHome.setPics(picList);
		// The User is attached only after all its fields, including the goods map, have been
		// written.
		personalHome.setUser(user);
		personalHome.setMeetCount(jsonMeet.optInt(StringDecoder.decode("")));

		personalHome.setAppointmentMessage(message);
		// A negative unread count is clamped to 0, so -1 becomes 0, while 0 and 5 are stored as
		// read.
		if (jsonMessage.optInt(StringDecoder.decode("")) < 0) {
			personalHome.setUnreadCount(0);
		} else {
			personalHome.setUnreadCount(jsonMessage.optInt(StringDecoder.decode("")));
		}
		// The same clamp applies to the status, and the value here overrides the status taken from
		// the user object earlier.
		if (jsonMessage.optInt(StringDecoder.decode("")) < 0) {
			personalHome.setStatus(0);
		} else {
			personalHome.setStatus(jsonMessage.optInt(StringDecoder.decode("")));
		}
		// The last three counters come from the top level of the response and default to 0.
		personalHome.setGiftCount(json.optInt(StringDecoder.decode("")));
		personalHome.setVisitCount(json.optInt(StringDecoder.decode("")));
		personalHome.setLikeCount(json.optInt(StringDecoder.decode("")));
		return personalHome;

	}

	/**
	 * Copies four top-level fields into a Greet, with 0 or an empty string for any that are
	 * absent.
	 */
	public static Greet parseGreet(JSONObject json) {
		Greet greet = new Greet();
		greet.setCount(json.optInt(StringDecoder.decode("")));
		greet.setType(json.optInt(StringDecoder.decode("")));
		greet.setContent(json.optString(StringDecoder.decode("")));
		greet.setTitle(json.optString(StringDecoder.decode("")));
		return greet;
	}

	/**
	 * Follows the same steps as parsePersonalHome for the user, goods, message, dynamic, date
	 * theme, tags and pictures, with a slightly different set of user fields. It then adds talk
	 * history, a favorable-info block and room details, each only when its key is present. The
	 * user, message and meet objects are again dereferenced without a null check.
	 */
	public static OtherPersonalHome parseOtherPersonalHome(JSONObject json) {
		OtherPersonalHome otherHome = new OtherPersonalHome();
		JSONObject jsonUser = json.optJSONObject(StringDecoder.decode(""));
		User user = new User();
		user.setUserId(jsonUser.optLong(StringDecoder.decode("")));
		user.setNationality(optStringOrNull(jsonUser, StringDecoder.decode("")));
		if (!jsonUser.isNull(StringDecoder.decode("")))
			user.setPreferredSex(jsonUser.optInt(StringDecoder.decode("")));
		user.setReligion(optStringOrNull(jsonUser, StringDecoder.decode("")));
		user.setPhone(optStringOrNull(jsonUser, StringDecoder.decode("")));
		// As in parsePersonalHome, only a missing or null coordinate takes the fallback; a
		// non-numeric one is stored as NaN.
		if (jsonUser.isNull(StringDecoder.decode("")))
			user.setLatitude(Double.valueOf(StringDecoder.decode("")));
		else
			user.setLatitude(jsonUser.optDouble(StringDecoder.decode("")));
		if (jsonUser.isNull(StringDecoder.decode("")))
			user.setLongitude(Double.valueOf(StringDecoder.decode("")));
		else
			user.setLongitude(jsonUser.optDouble(StringDecoder.decode("")));
		user.setWechat(jsonUser.optString(StringDecoder.decode("")));
		user.setQq(jsonUser.optString(StringDecoder.decode("")));
		user.setVipFlag(jsonUser.optInt(StringDecoder.decode("")));
		user.setOnlineStatus(jsonUser.optInt(StringDecoder.decode("")));
		user.setWeight(jsonUser.optInt(StringDecoder.decode("")));
		user.setAge(jsonUser.optInt(StringDecoder.decode("")));
		user.setVipLevel(jsonUser.optInt(StringDecoder.decode("")));
		user.setHeight(jsonUser.optInt(StringDecoder.decode("")));
		if (!jsonUser.isNull(StringDecoder.decode("")))
			user.setWalletBalance(jsonUser.optDouble(StringDecoder.decode("")));
		if (!jsonUser.isNull(StringDecoder.decode("")))
			user.setCoinBalance(jsonUser.optDouble(StringDecoder.decode("")));
		user.setIntro(jsonUser.optString(StringDecoder.decode("")));
		user.setInterest(jsonUser.optString(StringDecoder.decode("")));
		user.setPhotoUrl(jsonUser.optString(StringDecoder.decode("")));
		user.setExtraInfo(jsonUser.optString(StringDecoder.decode("")));
		user.setRemark(jsonUser.optString(StringDecoder.decode("")));
		user.setVideoUrl(jsonUser.optString(StringDecoder.decode("")));
		user.setVoiceUrl(jsonUser.optString(StringDecoder.decode("")));
		user.setBodyType(jsonUser.optInt(StringDecoder.decode("")));
		user.setWeight(jsonUser.optInt(StringDecoder.decode("")));
		user.setJob(jsonUser.optString(StringDecoder.decode("")));
		user.setFollowCount(jsonUser.optInt(StringDecoder.decode("")));
		user.setAvatarUrl(jsonUser.optString(StringDecoder.decode("")));
		user.setFansCount(jsonUser.optInt(StringDecoder.decode("")));
		if (jsonUser.isNull(StringDecoder.decode("")))
			user.setDistance(Double.valueOf(StringDecoder.decode("")));
		else
			user.setDistance(jsonUser.optDouble(StringDecoder.decode("")));
		// Zodiac defaults to 1 when missing or null, matching parsePersonalHome.
		if (jsonUser.isNull(StringDecoder.decode("")))
			user.setZodiac(1);
		else
			user.setZodiac(jsonUser.optInt(StringDecoder.decode("")));
		otherHome.setFollowerCount(jsonUser.optLong(StringDecoder.decode("")));
		otherHome.setFollowingCount(jsonUser.optLong(StringDecoder.decode("")));
		otherHome.setStatus(jsonUser.optInt(StringDecoder.decode("")));
		otherHome.setDistanceText(jsonUser.optString(StringDecoder.decode("")));
		// Charm is 0 when absent or null.
		if (!jsonUser.isNull(StringDecoder.decode("")))
			otherHome.setCharm(jsonUser.optDouble(StringDecoder.decode("")));
		else
			otherHome.setCharm(0d);
		user.setLastLoginTime(jsonUser.optLong(StringDecoder.decode("")));
		user.setRegisterTime(jsonUser.optLong(StringDecoder.decode("")));
		user.setUpdateTime(jsonUser.optLong(StringDecoder.decode("")));
		user.setOnlineTime(jsonUser.optLong(StringDecoder.decode("")));
		user.setVisitTime(jsonUser.optLong(StringDecoder.decode("")));
		user.setEducation(jsonUser.optInt(StringDecoder.decode("")));
		user.setSex(jsonUser.optInt(StringDecoder.decode("")));
		user.setIncome(jsonUser.optInt(StringDecoder.decode("")));
		JSONArray jsonGoodsMap = json.optJSONArray(StringDecoder.decode(""));
		ConcurrentHashMap<Integer, Goods> goodsMap = new ConcurrentHashMap<Integer, Goods>();
		if (jsonGoodsMap != null && jsonGoodsMap.length() > 0) {
			for (int j = 0; j < jsonGoodsMap.length(); j++) {
				JSONObject jsonGoods = jsonGoodsMap.optJSONObject(j);
				Goods goods = new Goods();
				goods.setId(jsonGoods.optLong(StringDecoder.decode("")));
				goods.setGroupId(jsonGoods.optLong(StringDecoder.decode("")));
				goods.setName(jsonGoods.optString(StringDecoder.decode("")));
				goods.setIcon(jsonGoods.optString(StringDecoder.decode("")));
				goods.setType(jsonGoods.optInt(StringDecoder.decode("")));
				goods.setAmount(jsonGoods.optInt(StringDecoder.decode("")));
				goods.setStatus(jsonGoods.optInt(StringDecoder.decode("")));
				goods.setSort(jsonGoods.optInt(StringDecoder.decode("")));
				goods.setLimit(jsonGoods.optInt(StringDecoder.decode("")));
				goods.setLevel(jsonGoods.optInt(StringDecoder.decode("")));
				if (jsonGoods.isNull(StringDecoder.decode("")))
					goods.setDiscount(Double.valueOf(StringDecoder.decode("")));
				else
					goods.setDiscount(jsonGoods.optDouble(StringDecoder.decode("")));
				// Goods are keyed by type, so the last item of a repeated type replaces earlier
				// ones.
				goodsMap.put(goods.getType(), goods);
			}
		}
		user.setGoodsMap(goodsMap);
		JSONObject jsonMessage = json.optJSONObject(StringDecoder.decode(""));
		AppointmentMessage message = new AppointmentMessage();
		message.setContact(jsonMessage.optString(StringDecoder.decode("")));
		message.setNote(jsonMessage.optString(StringDecoder.decode("")));
		message.setCount(jsonMessage.optInt(StringDecoder.decode("")));
		message.setStatus(jsonMessage.optString(StringDecoder.decode("")));
		message.setPlace(jsonMessage.optString(StringDecoder.decode("")));
		message.setPriority(jsonMessage.optInt(StringDecoder.decode("")));
		if (!json.isNull(StringDecoder.decode(""))) {
			JSONObject jsonDynamic = json.optJSONObject(StringDecoder.decode(""));

			Dynamic dynamic = new Dynamic();
			if (!jsonDynamic.isNull(StringDecoder.decode("")))
				dynamic.setContent(jsonDynamic.optString(StringDecoder.decode("")));
			else
				dynamic.setContent("");
			dynamic.setDynamicId(jsonDynamic.optString(StringDecoder.decode("")));
			dynamic.setImageUrl(jsonDynamic.optString(StringDecoder.decode("")));
			dynamic.setTime(jsonDynamic.optString(StringDecoder.decode("")));
			otherHome.setDynamic(dynamic);
		}

		if (!json.isNull(StringDecoder.decode(""))) {

			JSONObject jsonDateTheme = json.optJSONObject(StringDecoder.decode(""));

			DateTheme dateTheme = new DateTheme();
			dateTheme.setId(jsonDateTheme.optLong(StringDecoder.decode("")));
			dateTheme.setTitle(jsonDateTheme.optString(StringDecoder.decode("")));
			dateTheme.setImageUrl(jsonDateTheme.optString(StringDecoder.decode("")));
			dateTheme.setContent(jsonDateTheme.optString(StringDecoder.decode("")));
			otherHome.setDateTheme(dateTheme);
		}
		JSONObject jsonMeet = json.optJSONObject(StringDecoder.decode(""));
		JSONArray jsonUserTags = jsonMeet.optJSONArray(StringDecoder.decode(""));
		if (jsonUserTags != null && jsonUserTags.length() > 0) {
			String[] userTags = new String[jsonUserTags.length()];
			for (int k = 0; k < jsonUserTags.length(); k++) {
				userTags[k] = jsonUserTags.optString(k);
			}
			otherHome.setTags(userTags);
		}

		JSONArray jsonPicList = json.optJSONArray(StringDecoder.decode(""));
		List<Pic> picList = new ArrayList<Pic>();
		if (jsonPicList != null && jsonPicList.length() > 0) {
			for (int ii = 0; ii < jsonPicList.length(); ii++) {
				JSONObject jsonPic = jsonPicList.optJSONObject(ii);

				Pic pic = new Pic();
				pic.setUrl(jsonPic.optString(StringDecoder.decode("")));
				pic.setPicType(jsonPic.optInt(StringDecoder.decode("")));
				picList.add(pic);
			}

		}
		otherHome.setPics(picList);
		otherHome.setUser(user);
		otherHome.setMeetCount(jsonMeet.optInt(StringDecoder.decode("")));

		otherHome.setAppointmentMessage(message);
		// Negative unread counts are clamped to 0, for example -3 becomes 0.
		if (jsonMessage.optInt(StringDecoder.decode("")) < 0) {
			otherHome.setUnreadCount(0);
		} else {
			otherHome.setUnreadCount(jsonMessage.optInt(StringDecoder.decode("")));
		}
		// This status overrides the one set from the user object above, with negatives clamped to
		// 0.
		if (jsonMessage.optInt(StringDecoder.decode("")) < 0) {
			otherHome.setStatus(0);
		} else {
			otherHome.setStatus(jsonMessage.optInt(StringDecoder.decode("")));
		}
		otherHome.setGiftCount(json.optInt(StringDecoder.decode("")));
		otherHome.setVisitCount(json.optInt(StringDecoder.decode("")));
		otherHome.setLikeCount(json.optInt(StringDecoder.decode("")));
		// When the key is present, its value is used directly as an array, so it must be a JSON
		// array. Entries keep the server's order, and any missing id or time becomes 0.
		if (!json.isNull(StringDecoder.decode(""))) {
			JSONArray jsonTalkList = json.optJSONArray(StringDecoder.decode(""));
			List<TalkHistory> talkList = new ArrayList<TalkHistory>();
			for (int jj = 0; jj < jsonTalkList.length(); jj++) {
				JSONObject jsonTalk = jsonTalkList.optJSONObject(jj);

				TalkHistory talk = new TalkHistory();
				talk.setFromId(jsonTalk.optLong(StringDecoder.decode("")));
				talk.setToId(jsonTalk.optLong(StringDecoder.decode("")));
				talk.setTime(jsonTalk.optLong(StringDecoder.decode("")));
				talk.setContent(jsonTalk.optString(StringDecoder.decode("")));
				talkList.add(talk);
			}
			otherHome.setTalkHistory(talkList);
		}
		// The favorable block supplies a count and a list. The list is read directly from the
		// block, so the block must contain it as an array whenever the block itself is present.
		if (!json.isNull(StringDecoder.decode(""))) {
			JSONObject jsonFavorable = json.optJSONObject(StringDecoder.decode(""));
			otherHome.setFavorableCount(jsonFavorable.optInt(StringDecoder.decode("")));
			List<FavorableInfo> favorableList = new ArrayList<FavorableInfo>();
			JSONArray jsonFavorableList = jsonFavorable.optJSONArray(StringDecoder.decode(""));
			for (int jj = 0; jj < jsonFavorableList.length(); jj++) {
				JSONObject jsonFavorableItem = jsonFavorableList.optJSONObject(jj);

				FavorableInfo favorable = new FavorableInfo();
				favorable.setTitle(jsonFavorableItem.optString(StringDecoder.decode("")));
				favorable.setIcon(jsonFavorableItem.optString(StringDecoder.decode("")));
				favorable.setDescription(jsonFavorableItem.optString(StringDecoder.decode("")));
				favorable.setType(jsonFavorableItem.optInt(StringDecoder.decode("")));
				favorableList.add(favorable);
			}
			otherHome.setFavorableInfos(favorableList);
		}
		// The seven room fields are copied as strings only when this block exists; otherwise the
		// OtherPersonalHome keeps its defaults for all of them.
		if (!json.isNull(StringDecoder.decode(""))) {
			JSONObject roomInfo = json.optJSONObject(StringDecoder.decode(""));
			otherHome.setRoomTitle(roomInfo.optString(StringDecoder.decode("")));
			otherHome.setRoomId(roomInfo.optString(StringDecoder.decode("")));
			otherHome.setRoomCover(roomInfo.optString(StringDecoder.decode("")));
			otherHome.setRoomToken(roomInfo.optString(StringDecoder.decode("")));
			otherHome.setRoomName(roomInfo.optString(StringDecoder.decode("")));
			otherHome.setRoomKey(roomInfo.optString(StringDecoder.decode("")));
			otherHome.setRoomOwner(roomInfo.optString(StringDecoder.decode("")));
		}
		return otherHome;

	}

	/**
	 * Returns a list that is never null. It is empty when the key is missing or null, when the
	 * value is not an array, or when the array is empty; otherwise it holds one Pic per element in
	 * array order.
	 */
	public static List<Pic> parsePicList(JSONObject json) {
		List<Pic> picList = new ArrayList<Pic>();
		if (!json.isNull(StringDecoder.decode(""))) {
			JSONArray jsonPicList = json.optJSONArray(StringDecoder.decode(""));
			// Returning early here gives callers the same empty list they get when the key is
			// missing.
			if (jsonPicList == null || jsonPicList.length() == 0)
				return picList;
			for (int i = 0; i < jsonPicList.length(); i++) {
				JSONObject jsonPic = jsonPicList.optJSONObject(i);
				Pic pic = new Pic();
				pic.setId(jsonPic.optLong(StringDecoder.decode("")));
				pic.setThumbUrl(jsonPic.optString(StringDecoder.decode("")));
				pic.setBigUrl(jsonPic.optString(StringDecoder.decode("")));
				pic.setUrl(jsonPic.optString(StringDecoder.decode("")));
				pic.setUserId(jsonPic.optLong(StringDecoder.decode("")));
				pic.setWidth(jsonPic.optInt(StringDecoder.decode("")));
				pic.setHeight(jsonPic.optInt(StringDecoder.decode("")));
				pic.setStatus(jsonPic.optInt(StringDecoder.decode("")));
				pic.setLikeCount(jsonPic.optInt(StringDecoder.decode("")));
				picList.add(pic);
			}
		}
		return picList;
	}

	/**
	 * Has no isNull check; optJSONArray alone decides, so a missing, null or non-array value
	 * yields an empty Vector.
	 */
	public static Vector<PayTagFcoin> parsePayTagFcoinList(JSONObject json) {
		Vector<PayTagFcoin> payFcoinList = new Vector<PayTagFcoin>();
		JSONArray jsonPayTagList = json.optJSONArray(StringDecoder.decode(""));
		if (jsonPayTagList != null) {
			for (int i = 0; i < jsonPayTagList.length(); i++) {
				JSONObject jsonPayTag = jsonPayTagList.optJSONObject(i);
				PayTagFcoin payFcoin = new PayTagFcoin();
				payFcoin.setId(jsonPayTag.optLong(StringDecoder.decode("")));
				// Prices use optDouble, so a missing price becomes NaN, not 0; coin counts use
				// optInt and become 0.
				payFcoin.setPrice(jsonPayTag.optDouble(StringDecoder.decode("")));
				payFcoin.setOriginalPrice(jsonPayTag.optDouble(StringDecoder.decode("")));
				payFcoin.setName(jsonPayTag.optString(StringDecoder.decode("")));
				payFcoin.setDescription(jsonPayTag.optString(StringDecoder.decode("")));
				payFcoin.setCoin(jsonPayTag.optInt(StringDecoder.decode("")));
				payFcoin.setTag(jsonPayTag.optString(StringDecoder.decode("")));
				payFcoin.setGiftCoin(jsonPayTag.optInt(StringDecoder.decode("")));
				payFcoinList.add(payFcoin);
			}
		}
		return payFcoinList;
	}

	/**
	 * Returns an empty Vector when the key is missing or null. When the key is present, each
	 * element becomes a SignLog whose signed flag is false unless the field is a true boolean.
	 */
	public static Vector<SignLog> parseSignLogList(JSONObject json) {
		Vector<SignLog> signLogList = new Vector<SignLog>();
		if (!json.isNull(StringDecoder.decode(""))) {
			JSONArray jsonSignLog = json.optJSONArray(StringDecoder.decode(""));
			for (int i = 0; i < jsonSignLog.length(); i++) {
				JSONObject jsonLog = jsonSignLog.optJSONObject(i);

				SignLog signLog = new SignLog();
				signLog.setDay(jsonLog.optInt(StringDecoder.decode("")));
				signLog.setCoin(jsonLog.optInt(StringDecoder.decode("")));
				signLog.setType(jsonLog.optInt(StringDecoder.decode("")));
				signLog.setSigned(jsonLog.optBoolean(StringDecoder.decode("")));
				signLogList.add(signLog);
			}
		}
		return signLogList;
	}

	/**
	 * Returns null when the key tested first is missing or null. Otherwise it returns a Vip with
	 * its tag list and, when their own keys are present, the privilege and phone-bill-name lists;
	 * those two lists are only examined inside this first branch.
	 */
	public static Vip parseVip(JSONObject json) {
		Vip vip = new Vip();
		if (!json.isNull(StringDecoder.decode(""))) {
			ArrayList<VipTag> vipTagList = new ArrayList<VipTag>();
			JSONArray jsonVipTagList = json.optJSONArray(StringDecoder.decode(""));
			for (int i = 0; i < jsonVipTagList.length(); i++) {
				JSONObject jsonVipTag = jsonVipTagList.optJSONObject(i);

				VipTag vipTag = new VipTag();
				vipTag.setId(jsonVipTag.optLong(StringDecoder.decode("")));
				vipTag.setDays(jsonVipTag.optInt(StringDecoder.decode("")));
				vipTag.setOriginalPrice(jsonVipTag.optDouble(StringDecoder.decode("")));
				vipTag.setPrice(jsonVipTag.optDouble(StringDecoder.decode("")));
				vipTag.setName(jsonVipTag.optString(StringDecoder.decode("")));
				vipTag.setType(jsonVipTag.optInt(StringDecoder.decode("")));
				vipTag.setDescription(jsonVipTag.optString(StringDecoder.decode("")));
				vipTag.setIcon(jsonVipTag.optString(StringDecoder.decode("")));
				vipTag.setTag(jsonVipTag.optString(StringDecoder.decode("")));
				vipTag.setButtonText(jsonVipTag.optString(StringDecoder.decode("")));
				vipTag.setTitle(jsonVipTag.optString(StringDecoder.decode("")));
				vipTag.setSubtitle(jsonVipTag.optString(StringDecoder.decode("")));
				vipTag.setGiftCoin(jsonVipTag.optInt(StringDecoder.decode("")));
				vipTag.setSort(jsonVipTag.optInt(StringDecoder.decode("")));
				vipTag.setLevel(jsonVipTag.optInt(StringDecoder.decode("")));
				// The nested object is attached only when present and actually an object.
				// optJSONObject returns null for other value types, so such a tag gets no
				// BindPayTagFcoin.
				if (!jsonVipTag.isNull(StringDecoder.decode(""))) {
					JSONObject jsonBindPayTagFcoin = jsonVipTag.optJSONObject(StringDecoder.decode(""));
					if (jsonBindPayTagFcoin != null) {
						BindPayTagFcoin bindPayTagFcoin = new BindPayTagFcoin();
						// This id is read with optInt, while the enclosing VipTag id uses optLong.
						bindPayTagFcoin.setId(jsonBindPayTagFcoin.optInt(StringDecoder.decode("")));
						bindPayTagFcoin.setName(jsonBindPayTagFcoin.optString(StringDecoder.decode("")));
						bindPayTagFcoin.setCoin(jsonBindPayTagFcoin.optInt(StringDecoder.decode("")));
						bindPayTagFcoin.setType(jsonBindPayTagFcoin.optInt(StringDecoder.decode("")));
						bindPayTagFcoin.setOriginalPrice(jsonBindPayTagFcoin.optDouble(StringDecoder.decode("")));
						bindPayTagFcoin.setDescription(jsonBindPayTagFcoin.optString(StringDecoder.decode("")));
						bindPayTagFcoin.setPrice(jsonBindPayTagFcoin.optDouble(StringDecoder.decode("")));
						bindPayTagFcoin.setTag(jsonBindPayTagFcoin.optString(StringDecoder.decode("")));
						bindPayTagFcoin.setGiftCoin(jsonBindPayTagFcoin.optInt(StringDecoder.decode("")));
						vipTag.setBindPayTagFcoin(bindPayTagFcoin);
					}
				}
				vipTagList.add(vipTag);
			}
			vip.setVipTags(vipTagList);

			if (!json.isNull(StringDecoder.decode(""))) {
				ArrayList<Privileges> privilegesList = new ArrayList<Privileges>();
				JSONArray jsonPrivilegesList = json.optJSONArray(StringDecoder.decode(""));
				for (int k = 0; k < jsonPrivilegesList.length(); k++) {
					JSONObject jsonPrivileges = jsonPrivilegesList.optJSONObject(k);
					Privileges privileges = new Privileges();
					// Each privilege gets its own image list, filled in array order with
					// optString.
					ArrayList<String> privilegesImg = new ArrayList<String>();
					JSONArray jsonPrivilegesImgList = jsonPrivileges.optJSONArray(StringDecoder.decode(""));
					for (int h = 0; h < jsonPrivilegesImgList.length(); h++)
						privilegesImg.add(jsonPrivilegesImgList.optString(h));
					privileges.setImages(privilegesImg);
					privileges.setTitle(jsonPrivileges.optString(StringDecoder.decode("")));
					privileges.setDescription(jsonPrivileges.optString(StringDecoder.decode("")));
					privilegesList.add(privileges);
				}
				vip.setPrivileges(privilegesList);
			}

			// Phone bill names are read only when their key is present; otherwise the Vip keeps
			// its default for them.
			if (!json.isNull(StringDecoder.decode(""))) {
				ArrayList<PhoneBillName> phoneBillNameList = new ArrayList<PhoneBillName>();
				JSONArray jsonPhoneBillNameList = json.optJSONArray(StringDecoder.decode(""));
				for (int k = 0; k < jsonPhoneBillNameList.length(); k++) {
					JSONObject jsonPhoneBillName = jsonPhoneBillNameList.optJSONObject(k);
					PhoneBillName phoneBillName = new PhoneBillName();
					phoneBillName.setId(jsonPhoneBillName.optInt(StringDecoder.decode("")));
					phoneBillName.setName(jsonPhoneBillName.optString(StringDecoder.decode("")));
					phoneBillName.setPhone(jsonPhoneBillName.optString(StringDecoder.decode("")));
					phoneBillNameList.add(phoneBillName);
				}
				vip.setPhoneBillNames(phoneBillNameList);
			}

		} else
			vip = null;
		// Null here means the tag list was absent; a present but empty list still gives a Vip.
		return vip;

	}

	/**
	 * Applies a configuration response to process-wide state instead of returning anything. Each
	 * top-level block, when present, is copied into MyApplication.currentUser or
	 * MyApplication.userConfig, creating userConfig first if it is still null. A missing block
	 * leaves its settings untouched, except the block whose presence decides the enabled flag.
	 * With loadPage true the page index moves one step, and saveUserData runs last so it sees
	 * every change.
	 */
	public static void updateLocalUserData(JSONObject json, boolean loadPage) {
		if (!json.isNull(StringDecoder.decode(""))) {
			JSONObject jsonLBS = json.optJSONObject(StringDecoder.decode(""));

			// optDouble gives NaN for a missing or non-numeric coordinate, and the NaN test then
			// keeps the current user's existing value instead of overwriting it.
			if (!Double.isNaN(jsonLBS.optDouble(StringDecoder.decode("")))) {
				MyApplication.currentUser.setLatitude(jsonLBS.optDouble(StringDecoder.decode("")));
			}
			if (!Double.isNaN(jsonLBS.optDouble(StringDecoder.decode("")))) {
				MyApplication.currentUser.setLongitude(jsonLBS.optDouble(StringDecoder.decode("")));
			}
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			// Each block that writes userConfig creates it first if needed, so the blocks do not
			// depend on the order in which they run.
			if (MyApplication.userConfig == null) {
				MyApplication.userConfig = new UserDataConfig();
			}
			MyApplication.userConfig.setPageName(json.optString(StringDecoder.decode("")));
			// The analytics channel is a static field, so its new value applies process-wide,
			// including an empty string when the field is missing inside the block.
			AnalyticsHelper.channel = json.optString(StringDecoder.decode(""));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
			JSONObject jsonTask = json.optJSONObject(StringDecoder.decode(""));

			if (MyApplication.userConfig == null) {
				MyApplication.userConfig = new UserDataConfig();
			}
			// Inside this block, each setting is written only when its own key is present;
			// otherwise the previous value in userConfig stays.
			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
				MyApplication.userConfig.setThreadCount(jsonTask.optInt(StringDecoder.decode("")));
			}

			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setErrorCount(jsonTask.optInt(StringDecoder.decode("")));
			}
			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setTimeoutSeconds(jsonTask.optDouble(StringDecoder.decode("")));
			}
			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				Logger.log(StringDecoder.decode(""), StringDecoder.decode(""));
				MyApplication.userConfig.setMaxSize(jsonTask.optInt(StringDecoder.decode("")));
			}

			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setMinSize(jsonTask.optInt(StringDecoder.decode("")));
			}
			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setScale(jsonTask.optDouble(StringDecoder.decode("")));
			}
			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setZoom(jsonTask.optDouble(StringDecoder.decode("")));
			}
			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setOffsetX(jsonTask.optInt(StringDecoder.decode("")));
			}
			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setOffsetY(jsonTask.optInt(StringDecoder.decode("")));
			}
			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setCacheSize(jsonTask.optInt(StringDecoder.decode("")));
			}
			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setCacheCount(jsonTask.optInt(StringDecoder.decode("")));
			}

		}

		if (!json.isNull(StringDecoder.decode(""))) {
			JSONObject jsonAd = json.optJSONObject(StringDecoder.decode(""));
			if (MyApplication.userConfig == null) {
				MyApplication.userConfig = new UserDataConfig();
			}
			// Unlike the block above, every setting here is reset when its key is missing. A
			// partial block therefore clears the values it leaves out: cache index, cache limit,
			// grid sizes and delay become 0, the boolean flags become false, and mode becomes 1.
			if (!jsonAd.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setCacheIndex(jsonAd.optInt(StringDecoder.decode("")));
			} else {
				MyApplication.userConfig.setCacheIndex(0);
			}

			if (!jsonAd.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setCacheLimit(jsonAd.optInt(StringDecoder.decode("")));
			} else {
				MyApplication.userConfig.setCacheLimit(0);
			}

			if (!jsonAd.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setVisible(jsonAd.optBoolean(StringDecoder.decode("")));
			} else {
				MyApplication.userConfig.setVisible(false);
			}

			if (!jsonAd.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setClickable(jsonAd.optBoolean(StringDecoder.decode("")));
			} else {
				MyApplication.userConfig.setClickable(false);
			}

			if (!jsonAd.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setDismissable(jsonAd.optBoolean(StringDecoder.decode("")));
			} else {
				MyApplication.userConfig.setDismissable(false);
			}

			if (!jsonAd.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setCancelable(jsonAd.optBoolean(StringDecoder.decode("")));
			} else {
				MyApplication.userConfig.setCancelable(false);
			}

			if (!jsonAd.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setAutoPlay(jsonAd.optBoolean(StringDecoder.decode("")));
			} else {
				MyApplication.userConfig.setAutoPlay(false);
			}

			if (!jsonAd.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setGridColumns(jsonAd.optInt(StringDecoder.decode("")));
			} else {
				MyApplication.userConfig.setGridColumns(0);
			}

			if (!jsonAd.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setGridRows(jsonAd.optInt(StringDecoder.decode("")));
			} else {
				MyApplication.userConfig.setGridRows(0);
			}

			if (!jsonAd.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setMode(jsonAd.optInt(StringDecoder.decode("")));
			} else {
				MyApplication.userConfig.setMode(1);
			}

			if (!jsonAd.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setDelay(jsonAd.optInt(StringDecoder.decode("")));
			} else {
				MyApplication.userConfig.setDelay(0);
			}

			if (!jsonAd.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setExpanded(jsonAd.optBoolean(StringDecoder.decode("")));
			} else {
				MyApplication.userConfig.setExpanded(false);
			}

		}
		if (!json.isNull(StringDecoder.decode(""))) {
			JSONObject jsonText = json.optJSONObject(StringDecoder.decode(""));
			if (MyApplication.userConfig == null) {
				MyApplication.userConfig = new UserDataConfig();
			}
			if (!jsonText.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setPageStyle(jsonText.optInt(StringDecoder.decode("")));
			}
			if (!jsonText.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setGreetingText(jsonText.optString(StringDecoder.decode("")));
			}
			// Whenever this block is present, the title text is overwritten with a decoded
			// constant, whatever the block contains.
			MyApplication.userConfig.setTitleText(StringDecoder.decode(""));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			JSONObject jsonData = json.optJSONObject(StringDecoder.decode(""));
			if (MyApplication.userConfig == null) {
				MyApplication.userConfig = new UserDataConfig();
			}
			// The text settings in this block and the next are each replaced only when their key
			// is present.
			if (!jsonData.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setContentText(jsonData.optString(StringDecoder.decode("")));
			}
			if (!jsonData.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setFooterText(jsonData.optString(StringDecoder.decode("")));
			}
			if (!jsonData.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setSubtitleText(jsonData.optString(StringDecoder.decode("")));
			}
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			JSONObject jsonData = json.optJSONObject(StringDecoder.decode(""));
			if (MyApplication.userConfig == null) {
				MyApplication.userConfig = new UserDataConfig();
			}
			if (!jsonData.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setNoteText(jsonData.optString(StringDecoder.decode("")));
			}
			if (!jsonData.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setHintText(jsonData.optString(StringDecoder.decode("")));
			}
			if (!jsonData.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setLabelText(jsonData.optString(StringDecoder.decode("")));
			}
		}
		// The current user's setters are called directly, so MyApplication.currentUser must
		// already exist whenever this block is present. Each field changes only when its key is
		// present.
		if (!json.isNull(StringDecoder.decode(""))) {
			JSONObject jsonData = json.optJSONObject(StringDecoder.decode(""));
			if (!jsonData.isNull(StringDecoder.decode("")))
				MyApplication.currentUser.setVipLevel(jsonData.optInt(StringDecoder.decode("")));
			if (!jsonData.isNull(StringDecoder.decode("")))
				MyApplication.currentUser.setAge(jsonData.optInt(StringDecoder.decode("")));
			if (!jsonData.isNull(StringDecoder.decode(""))) {
				// Logs a value from this block before it is stored; the stored data does not
				// depend on the log.
				Logger.log(StringDecoder.decode(""), StringDecoder.decode("") + jsonData.optString(StringDecoder.decode("")));
				MyApplication.currentUser.setName(jsonData.optString(StringDecoder.decode("")));
			}
			if (!jsonData.isNull(StringDecoder.decode("")))
				MyApplication.currentUser.setBirthday(jsonData.optLong(StringDecoder.decode("")));
			if (!jsonData.isNull(StringDecoder.decode("")))
				MyApplication.currentUser.setLikeCount(jsonData.optInt(StringDecoder.decode("")));
		}
		// userConfig is created here unconditionally because both branches below write to it,
		// including setEnabled(false) when the block is missing.
		if (MyApplication.userConfig == null) {
			MyApplication.userConfig = new UserDataConfig();
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			MyApplication.userConfig.setEnabled(true);
			JSONObject jsonTask = json.optJSONObject(StringDecoder.decode(""));
			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setTitle(jsonTask.optString(StringDecoder.decode("")));
			}

			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setRatio(jsonTask.optDouble(StringDecoder.decode("")));
			}
			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setCount(jsonTask.optInt(StringDecoder.decode("")));
			}
			// The value tested selects the loop flag: 0 gives true, 1 gives false, and any other
			// value, such as 2, leaves the earlier flag unchanged; a missing key gives true.
			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				if (jsonTask.optInt(StringDecoder.decode("")) == 0) {
					MyApplication.userConfig.setLoop(true);
				} else if (jsonTask.optInt(StringDecoder.decode("")) == 1) {
					MyApplication.userConfig.setLoop(false);
				}
			} else {
				MyApplication.userConfig.setLoop(true);
			}

			// Max count, min count and sort order each fall back to 0 when their key is missing
			// inside a present block.
			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setMaxCount(jsonTask.optInt(StringDecoder.decode("")));
			} else {
				MyApplication.userConfig.setMaxCount(0);
			}

			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setMinCount(jsonTask.optInt(StringDecoder.decode("")));
			} else {
				MyApplication.userConfig.setMinCount(0);
			}

			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setSortOrder(jsonTask.optInt(StringDecoder.decode("")));
			} else {
				MyApplication.userConfig.setSortOrder(0);
			}

		} else {
			MyApplication.userConfig.setEnabled(false);
		}

		if (!json.isNull(StringDecoder.decode(""))) {
			JSONObject jsonTask = json.optJSONObject(StringDecoder.decode(""));

			if (MyApplication.userConfig == null) {
				MyApplication.userConfig = new UserDataConfig();
			}
			// Page size changes only when its key is present; an absent block or key keeps the
			// previous size.
			if (!jsonTask.isNull(StringDecoder.decode(""))) {
				MyApplication.userConfig.setPageSize(jsonTask.optInt(StringDecoder.decode("")));
			}

		}

		// The page index is advanced at most up to 2.
		if (loadPage) {
			// For example, an index of 1 becomes 2 on one call, and a later call leaves 2
			// unchanged.
			if (MyApplication.userConfig != null && MyApplication.userConfig.getPageIndex() < 2)
				MyApplication.userConfig.setPageIndex(MyApplication.userConfig.getPageIndex() + 1);
		}
		// Runs once, after every block above, so whatever it saves includes all the updates made
		// by this call.
		MyApplication.saveUserData();
	}

	/**
	 * Returns an empty LinkedList when the key is missing or null. Each element is converted with
	 * optString, so a number 5 becomes "5".
	 */
	public static LinkedList<String> parseStringList(JSONObject json) {
		LinkedList<String> pageList = new LinkedList<String>();
		if (!json.isNull(StringDecoder.decode(""))) {
			JSONArray jsonPageList = json.optJSONArray(StringDecoder.decode(""));
			for (int i = 0; i < jsonPageList.length(); i++) {
				pageList.add(jsonPageList.optString(i));
			}
		}
		return pageList;
	}

	/**
	 * Copies three string fields only when present, so an absent one keeps the Agora's default
	 * instead of becoming an empty string.
	 */
	public static Agora parseAgora(JSONObject json) {
		Agora agora = new Agora();

		if (!json.isNull(StringDecoder.decode(""))) {
			agora.setAppId(json.optString(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			agora.setChannelName(json.optString(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			agora.setToken(json.optString(StringDecoder.decode("")));
		}
		return agora;
	}

	/**
	 * Works like parseAgora, plus a uid read with optInt when its key is present.
	 */
	public static Agora parseAgoraWithId(JSONObject json) {
		Agora agora = new Agora();
		if (!json.isNull(StringDecoder.decode(""))) {
			agora.setUid(json.optInt(StringDecoder.decode("")));
		}

		if (!json.isNull(StringDecoder.decode(""))) {
			agora.setAppId(json.optString(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			agora.setChannelName(json.optString(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			agora.setToken(json.optString(StringDecoder.decode("")));
		}
		return agora;
	}

	/**
	 * Reads a flat user object. Every field is guarded by isNull, so the result overrides User
	 * defaults only for fields the response actually carries. Unlike parseUser, it looks for no
	 * nested object and no goods array.
	 */
	public static User parseUserBrief(JSONObject json) {
		User user = new User();

		if (!json.isNull(StringDecoder.decode(""))) {
			user.setUserType(json.optInt(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			user.setUserId(json.optLong(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			user.setNationality(json.optString(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			user.setPreferredSex(json.optInt(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			user.setBodyType(json.optInt(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			user.setReligion(json.optString(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			user.setPhotoUrl(json.optString(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			user.setJoinTime(json.optLong(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			user.setSignature(json.optString(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			user.setLevel(json.optInt(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			user.setScore(json.optInt(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			user.setLabel(json.optString(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			user.setTag(json.optString(StringDecoder.decode("")));
		}
		if (!json.isNull(StringDecoder.decode(""))) {
			user.setGroupId(json.optLong(StringDecoder.decode("")));
		}
		return user;
	}

	public static UserInfo parseUserInfo(JSONObject json) {
		// Empty starting values mean a UserInfo is built even when the nested object or any of its
		// fields is missing.
		String name = "";
		String avatar = "";
		String id = "";
		if (!json.isNull(StringDecoder.decode(""))) {
			JSONObject userJson = json.optJSONObject(StringDecoder.decode(""));
			if (!userJson.isNull(StringDecoder.decode("")))
				id = userJson.optString(StringDecoder.decode(""));
			if (!userJson.isNull(StringDecoder.decode("")))
				name = userJson.optString(StringDecoder.decode(""));
			if (!userJson.isNull(StringDecoder.decode("")))
				avatar = userJson.optString(StringDecoder.decode(""));
		}
		// Uri.parse always receives a string, an empty one when no avatar was read, never null.
		return new UserInfo(id, name, Uri.parse(avatar));
	}

	/**
	 * Returns null, not an empty list, when the key is missing or null, so callers can tell an
	 * absent list from an empty one.
	 */
	public static List<Present> parsePresentList(JSONObject json) {
		List<Present> presentList = null;
		if (!json.isNull(StringDecoder.decode(""))) {
			presentList = new ArrayList<Present>();
			JSONArray jsonPresentList = json.optJSONArray(StringDecoder.decode(""));
			for (int i = 0; i < jsonPresentList.length(); i++) {
				JSONObject jsonPresent = jsonPresentList.optJSONObject(i);
				Present present = new Present();
				present.setId(jsonPresent.optInt(StringDecoder.decode("")));
				present.setName(jsonPresent.optString(StringDecoder.decode("")));
				// Price and charm are read as ints, so a missing value becomes 0.
				present.setPrice(jsonPresent.optInt(StringDecoder.decode("")));
				present.setIcon(jsonPresent.optString(StringDecoder.decode("")));
				present.setCharm(jsonPresent.optInt(StringDecoder.decode("")));
				presentList.add(present);
			}
		}
		return presentList;
	}

	/**
	 * As with presents, null means the key was absent, while a present empty array gives an empty
	 * list.
	 */
	public static List<RecordingUrl> parseRecordingUrlList(JSONObject json) {
		List<RecordingUrl> recordingUrlList = null;
		if (!json.isNull(StringDecoder.decode(""))) {
			recordingUrlList = new ArrayList<RecordingUrl>();
			JSONArray jsonRecordingUrlList = json.optJSONArray(StringDecoder.decode(""));
			for (int i = 0; i < jsonRecordingUrlList.length(); i++) {
				JSONObject jsonRecordingUrl = jsonRecordingUrlList.optJSONObject(i);
				RecordingUrl recordingUrl = new RecordingUrl();
				recordingUrl.setId(jsonRecordingUrl.optInt(StringDecoder.decode("")));
				recordingUrl.setUrl(jsonRecordingUrl.optString(StringDecoder.decode("")));
				recordingUrlList.add(recordingUrl);
			}
		}

		return recordingUrlList;
	}

	/**
	 * Reads the common fields, an optional question id and an optional option list, then adds
	 * type-specific fields. Each later test compares one string field against a decoded constant
	 * using TextUtils.equals, which accepts null on either side. The tests are separate ifs rather
	 * than an else-if chain, so every matching branch runs, in order.
	 */
	public static MessageExtra parseMessageExtra(JSONObject json) {
		MessageExtra extra = new MessageExtra();
		extra.setType(json.optString(StringDecoder.decode("")));
		extra.setContent(json.optString(StringDecoder.decode("")));
		extra.setExtra(json.optString(StringDecoder.decode("")));
		// The question id stays null rather than 0 when absent, so a missing question can be told
		// apart from an id of 0.
		if (!json.isNull(StringDecoder.decode("")))
			extra.setQuestionId(json.optInt(StringDecoder.decode("")));
		else
			extra.setQuestionId(null);
		if (!json.isNull(StringDecoder.decode(""))) {
			List<QuestionOption> questionOptionlist = new ArrayList<QuestionOption>();
			// When the key is present, the option array is used without a null check, and options
			// keep their array order.
			JSONArray jsonQuestionOptionList = json.optJSONArray(StringDecoder.decode(""));
			for (int jj = 0; jj < jsonQuestionOptionList.length(); jj++) {
				JSONObject jsonQuestionOption = jsonQuestionOptionList.optJSONObject(jj);

				QuestionOption questionOption = new QuestionOption();
				questionOption.setId(jsonQuestionOption.optLong(StringDecoder.decode("")));
				questionOption.setContent(jsonQuestionOption.optString(StringDecoder.decode("")));
				questionOption.setAnswer(jsonQuestionOption.optString(StringDecoder.decode("")));
				questionOptionlist.add(questionOption);
			}
			extra.setQuestionOptions(questionOptionlist);
		}

		if (TextUtils.equals(json.optString(StringDecoder.decode("")), StringDecoder.decode(""))) {
			// The fallback of 2 means a missing or non-numeric status becomes 2, while a present 0
			// stays 0.
			extra.setStatus(json.optInt(StringDecoder.decode(""), 2));
			extra.setCount(json.optInt(StringDecoder.decode("")));
		}
		if (TextUtils.equals(json.optString(StringDecoder.decode("")), StringDecoder.decode(""))) {
			// These goods fields come straight from the top level of the message object, not from
			// a nested one. A missing price becomes NaN through optDouble.
			Goods redpacketGoods = new Goods();
			redpacketGoods.setId(json.optLong(StringDecoder.decode("")));
			redpacketGoods.setName(json.optString(StringDecoder.decode("")));
			redpacketGoods.setQuantity(json.optInt(StringDecoder.decode("")));
			redpacketGoods.setIcon(json.optString(StringDecoder.decode("")));
			redpacketGoods.setPrice(json.optDouble(StringDecoder.decode("")));
			redpacketGoods.setOriginalPrice(json.optDouble(StringDecoder.decode("")));
			extra.setGoods(redpacketGoods);
			extra.setOrderId(json.optString(StringDecoder.decode("")));
			extra.setTime(json.optLong(StringDecoder.decode("")));
		}
		if (TextUtils.equals(json.optString(StringDecoder.decode("")), StringDecoder.decode(""))) {
			// The target id is read with optLong, so it is 0 when absent.
			extra.setTargetId(json.optLong(StringDecoder.decode("")));
		}
		if (TextUtils.equals(json.optString(StringDecoder.decode("")), StringDecoder.decode(""))) {
			extra.setTargetId(json.optLong(StringDecoder.decode("")));
			// This status also falls back to 2 when missing.
			extra.setStatus(json.optInt(StringDecoder.decode(""), 2));
		}
		// Send and end times are read with optLong, so each missing time becomes 0.
		if (TextUtils.equals(json.optString(StringDecoder.decode("")), StringDecoder.decode(""))) {
			extra.setTargetId(json.optLong(StringDecoder.decode("")));
			extra.setSendTime(json.optLong(StringDecoder.decode("")));
			extra.setEndTime(json.optLong(StringDecoder.decode("")));
		}
		if (TextUtils.equals(json.optString(StringDecoder.decode("")), StringDecoder.decode(""))) {
			extra.setGiftId(json.optLong(StringDecoder.decode("")));
		}
		return extra;
	}

}
