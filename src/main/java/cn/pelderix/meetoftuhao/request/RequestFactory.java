/*
 * Builds a RequestConfig for each server call the app makes. Most builders fill a JSONObject with
 * parameters read from their arguments and from static state on MyApplication at the moment of the
 * call. They then serialize it and pass the string to createRequest, which puts it into a header
 * map with a signature from signPayload and fixed client values, and marks ExtraRequestTask as the
 * target class. The two upload builders instead put a FileUploadList and their fields into an
 * extras map and pick a different task class. Several short builders only delegate to a shared
 * builder, so they produce the same payload shape.
 */
package cn.pelderix.meetoftuhao.request;

import android.os.Build;
import android.text.TextUtils;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.bean.BankCard;
import cn.pelderix.meetoftuhao.bean.RechangeCard;
import cn.pelderix.meetoftuhao.bean.User;
import cn.pelderix.meetoftuhao.module.dynamic.bean.PublishImgFileBean;
import cn.pelderix.meetoftuhao.settings.AppConstants;
import cn.pelderix.meetoftuhao.utils.MyApplication;

import frame.listener.ProgressListener;
import frame.http.model.FileUploadList;
import frame.http.model.RequestConfig;
import frame.http.task.ExtraRequestTask;
import frame.http.task.ListRequestTask;
import frame.http.task.PlainRequestTask;
import frame.http.task.UploadRequestTask;
import frame.util.HashUtil;
import frame.util.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestFactory {
    /**
     * Target class that createRequest sets on every request it builds, so it covers each JSON
     * builder here that ends in createRequest.
     */
    private static final Class<?> defaultParserClass = ExtraRequestTask.class;
    /**
     * Set only by buildFileUploadRequest, and only when the file was added without an exception.
     */
    private static final Class<?> uploadParserClass = UploadRequestTask.class;
    /**
     * Set only by buildImageUploadRequest. No JSON-list builder in this class uses it.
     */
    private static final Class<?> listParserClass = ListRequestTask.class;
    private static final Class<?> fallbackParserClass = PlainRequestTask.class;

    /**
     * Sends the user fields when logged in, then the chat token, access token, saved login name,
     * password and sign on every call, whether or not a user id exists.
     */
    public static RequestConfig buildSessionRequest() {
        JSONObject params = new JSONObject();
        try {
            // Logged-in guard used by most builders below. When no login user id exists, both the
            // id and the temp user are left out. The temp user is never sent without the id.
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            // These five puts are not guarded. Under org.json, a null value removes the key
            // instead of storing it, so a missing token or credential leaves its key out of the
            // payload.
            params.put(StringDecoder.decode(""), MyApplication.getRongToken());
            params.put(StringDecoder.decode(""), MyApplication.getAccessToken());
            params.put(StringDecoder.decode(""), MyApplication.getLoginName());
            params.put(StringDecoder.decode(""), MyApplication.getLoginPassword());
            params.put(StringDecoder.decode(""), MyApplication.getSavedSign());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        // The payload is serialized only after every put. The string passed here is the exact text
        // that createRequest signs and sends.
        return createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Builds a request carrying device and client information.
     */
    public static RequestConfig buildDeviceRequest(String deviceToken, String deviceOs) {
        JSONObject params = new JSONObject();
        try {
            // The caller's token and OS string come first, followed by a fixed decoded value, then
            // the device id and Build.MODEL from the Android framework.
            params.put(StringDecoder.decode(""), deviceToken);
            params.put(StringDecoder.decode(""), deviceOs);
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            // Reads MyApplication.deviceInfo directly. If deviceInfo is null this throws
            // NullPointerException, which the JSONException handler below does not catch.
            params.put(StringDecoder.decode(""), MyApplication.deviceInfo.id);
            params.put(StringDecoder.decode(""), Build.MODEL);
            params.put(StringDecoder.decode(""), MyApplication.getAccessToken());
            params.put(StringDecoder.decode(""), MyApplication.getRongToken());
            params.put(StringDecoder.decode(""), MyApplication.getLoginName());
            params.put(StringDecoder.decode(""), MyApplication.getLoginPassword());
            params.put(StringDecoder.decode(""), MyApplication.getSavedSign());
            // The build-time timestamp makes two calls made one after another produce different
            // payloads, and so different signatures from signPayload.
            params.put(StringDecoder.decode(""), System.currentTimeMillis());
        }
        catch (JSONException e) {
            // On a JSONException the keys put so far stay in params, and the method still returns
            // a request built from that partial payload.
            e.printStackTrace();
        }

        return createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Sends the user fields, then one target-user field whose value is replaced by a decoded
     * constant when userId matches a decoded sentinel.
     */
    public static RequestConfig buildUserLookupRequest(String userId) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            // TextUtils.equals compares without throwing on null. A userId that does not match
            // goes to the else branch and is sent as given.
            if (TextUtils.equals(userId, StringDecoder.decode(""))) {
                params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                params.put(StringDecoder.decode(""), userId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Both passwords go into the signed payload exactly as passed. No hashing or checking of them
     * happens in this method.
     */
    public static RequestConfig buildChangePasswordRequest(String oldPassword, String newPassword) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), oldPassword);
            params.put(StringDecoder.decode(""), newPassword);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * There is no logged-in guard, so the payload holds only the one caller value and this can be
     * built before login.
     */
    public static RequestConfig buildSimpleRequest(String value) {
        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Builds a login payload with no user fields. It starts with a fixed value, then device,
     * token, credential and channel data from MyApplication, then the caller's account, type,
     * token and optional extra.
     */
    public static RequestConfig buildThirdPartyLoginRequest(String account, int loginType, String token, String extra) {
        JSONObject params = new JSONObject();
        try {
            // Fixed integer in the first field. buildLoginRequest sends 0 in its own first field.
            params.put(StringDecoder.decode(""), 2);
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            params.put(StringDecoder.decode(""), MyApplication.deviceInfo.id);
            // The timestamp is read here and again further down. The two reads are separate calls,
            // so their values can differ by a few milliseconds.
            params.put(StringDecoder.decode(""), System.currentTimeMillis());
            params.put(StringDecoder.decode(""), MyApplication.getAccessToken());
            params.put(StringDecoder.decode(""), MyApplication.getRongToken());
            params.put(StringDecoder.decode(""), MyApplication.getLoginName());
            params.put(StringDecoder.decode(""), MyApplication.getLoginPassword());
            params.put(StringDecoder.decode(""), MyApplication.getChannel());
            params.put(StringDecoder.decode(""), MyApplication.getSavedSign());
            params.put(StringDecoder.decode(""), System.currentTimeMillis());
            params.put(StringDecoder.decode(""), account);
            params.put(StringDecoder.decode(""), loginType);
            params.put(StringDecoder.decode(""), token);
            // With a null extra the key is simply absent, the same result org.json gives when it
            // is handed a null value.
            if (extra != null) {
                params.put(StringDecoder.decode(""), extra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Sends the user fields plus the three numbers as given. No range check is made on type or
     * count.
     */
    public static RequestConfig buildRecordRequest(long id, int type, int count) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), id);
            params.put(StringDecoder.decode(""), type);
            params.put(StringDecoder.decode(""), count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    public static RequestConfig buildOrderRequestWithNote(long id, int payType, Object card, int cardType, String note) {
        // Passes 0 as the flag, so the payload is buildOrderDetailRequest's with its flag key set
        // to 0.
        return RequestFactory.buildOrderDetailRequest(id, 0, payType, card, cardType, note);
    }

    /**
     * Builds an order payload. Card fields are added only for payType 4, and which card fields
     * depends on cardType. The flag is appended last.
     */
    public static RequestConfig buildOrderDetailRequest(
        long id, int flag, int payType, Object card, int cardType, String note) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            // Fixed 1, also sent at this same position by buildOrderRequest.
            params.put(StringDecoder.decode(""), 1);
            params.put(StringDecoder.decode(""), id);
            // The note is put before payType. A null note leaves its key out, as org.json does
            // with null values.
            params.put(StringDecoder.decode(""), note);
            params.put(StringDecoder.decode(""), payType);
            // Only payType 4 reads the card. For example, payType 1 sends the user fields, 1, id,
            // note, 1 and flag, and card may then be null.
            if (payType == 4) {
                params.put(StringDecoder.decode(""), cardType);
                // The cast assumes that cardType 3 is always paired with a BankCard. A mismatched
                // object throws ClassCastException, which the JSONException handler does not
                // catch.
                if (cardType == 3) {
                    params.put(StringDecoder.decode(""), ((BankCard) card).getAccountNo());
                    params.put(StringDecoder.decode(""), ((BankCard) card).getBankName());
                    params.put(StringDecoder.decode(""), ((BankCard) card).getBankCode());
                    params.put(StringDecoder.decode(""), ((BankCard) card).getHolderName());
                } else if (cardType == 4) {
                    params.put(StringDecoder.decode(""), ((RechangeCard) card).getCardNo());
                    params.put(StringDecoder.decode(""), ((RechangeCard) card).getCardType());
                }
            }
            // The flag is written after all card fields, whatever path was taken above.
            params.put(StringDecoder.decode(""), flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Password login with no user fields. It sends a fixed 0, the caller's account, code and
     * password, a decoded constant, then tokens, channel, saved credentials and a timestamp.
     */
    public static RequestConfig buildLoginRequest(String account, String password, String code) {
        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), 0);
            params.put(StringDecoder.decode(""), account);
            params.put(StringDecoder.decode(""), code);
            params.put(StringDecoder.decode(""), password);
            // Decoded constant placed between the caller's values and the MyApplication state.
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            params.put(StringDecoder.decode(""), MyApplication.getAccessToken());
            params.put(StringDecoder.decode(""), MyApplication.getChannel());
            params.put(StringDecoder.decode(""), MyApplication.getRongToken());
            params.put(StringDecoder.decode(""), MyApplication.getLoginName());
            params.put(StringDecoder.decode(""), MyApplication.getLoginPassword());
            params.put(StringDecoder.decode(""), System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Same structure as buildOrderDetailRequest, but without the note and flag keys. The same
     * cardType-to-class pairing and cast rules apply.
     */
    public static RequestConfig buildOrderRequest(long id, int payType, Object card, int cardType) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), 1);
            params.put(StringDecoder.decode(""), id);
            params.put(StringDecoder.decode(""), payType);
            if (payType == 4) {
                params.put(StringDecoder.decode(""), cardType);
                if (cardType == 3) {
                    params.put(StringDecoder.decode(""), ((BankCard) card).getAccountNo());
                    params.put(StringDecoder.decode(""), ((BankCard) card).getBankName());
                    params.put(StringDecoder.decode(""), ((BankCard) card).getBankCode());
                    params.put(StringDecoder.decode(""), ((BankCard) card).getHolderName());
                } else if (cardType == 4) {
                    params.put(StringDecoder.decode(""), ((RechangeCard) card).getCardNo());
                    params.put(StringDecoder.decode(""), ((RechangeCard) card).getCardType());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * A single caller value with no logged-in guard, so the payload is just one key.
     */
    public static RequestConfig buildStringRequest(String value) {
        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The user fields plus one decoded constant under a decoded key. No caller input is used.
     */
    public static RequestConfig buildDefaultRequest() {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * After the user fields, sends a fixed 2 and a decoded constant, then the three caller strings
     * in argument order.
     */
    public static RequestConfig buildTripleRequest(
        String firstValue, String secondValue, String thirdValue) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), 2);
            params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            params.put(StringDecoder.decode(""), firstValue);
            params.put(StringDecoder.decode(""), secondValue);
            params.put(StringDecoder.decode(""), thirdValue);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Two caller values, with no logged-in guard.
     */
    public static RequestConfig buildTwoFieldRequest(String first, String second) {
        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), first);
            params.put(StringDecoder.decode(""), second);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Only the guarded user fields. When logged out, the payload serializes as an empty object,
     * and that empty text is what gets signed.
     */
    public static RequestConfig buildBaseRequest() {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Each list is copied into its own JSONArray, keeping its order. Empty lists give empty
     * arrays. A null list throws NullPointerException, which is not caught here.
     */
    public static RequestConfig buildListsRequest(List<String> firstList, List<String> secondList) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            JSONArray firstArray = new JSONArray();

            // The elements are copied one by one, so the payload holds a real JSON array rather
            // than the list's toString text.
            for (int i = 0; i < firstList.size(); i++) {
                firstArray.put(firstList.get(i));
            }

            JSONArray secondArray = new JSONArray();

            for (int i = 0; i < secondList.size(); i++) {
                secondArray.put(secondList.get(i));
            }

            params.put(StringDecoder.decode(""), firstArray);
            params.put(StringDecoder.decode(""), secondArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Paging-style call: the user fields, both tokens, the caller's cursor, type and count, then
     * the saved password and saved account.
     */
    public static RequestConfig buildUserPageRequest(long cursor, int type, int count) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), MyApplication.getRongToken());
            params.put(StringDecoder.decode(""), MyApplication.getAccessToken());
            params.put(StringDecoder.decode(""), cursor);
            params.put(StringDecoder.decode(""), type);
            params.put(StringDecoder.decode(""), count);
            // Uses getSavedAccount, which no other builder here reads, rather than getLoginName.
            params.put(StringDecoder.decode(""), MyApplication.getLoginPassword());
            params.put(StringDecoder.decode(""), MyApplication.getSavedAccount());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The user fields, a fixed 2, then the caller's token.
     */
    public static RequestConfig buildSubmitRequest(String token) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), 2);
            params.put(StringDecoder.decode(""), token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Three caller values in argument order, with no logged-in guard.
     */
    public static RequestConfig buildThreeFieldRequest(String first, String second, String third) {
        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), first);
            params.put(StringDecoder.decode(""), second);
            params.put(StringDecoder.decode(""), third);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Search payload. The keyword is always sent, possibly replaced by a decoded constant. type
     * and extra are optional and are sent only when they carry a value.
     */
    public static RequestConfig buildSearchRequest(String keyword, int type, String extra) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            // When the keyword matches the decoded sentinel, a decoded constant is sent under the
            // same key instead of the keyword.
            if (TextUtils.equals(keyword, StringDecoder.decode(""))) {
                params.put(StringDecoder.decode(""), StringDecoder.decode(""));
            } else {
                params.put(StringDecoder.decode(""), keyword);
            }
            // -1 means no type. For example, type 0 is still sent, while -1 leaves the key out.
            if (type != -1) {
                params.put(StringDecoder.decode(""), type);
            }
            // TextUtils.isEmpty is true for both null and the empty string, so neither is sent.
            if (!TextUtils.isEmpty(extra)) {
                params.put(StringDecoder.decode(""), extra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The id is a boxed Long. A null id makes org.json drop its key, while type is always sent.
     */
    public static RequestConfig buildIdTypeRequest(Long id, int type) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), id);
            params.put(StringDecoder.decode(""), type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Same as buildIdTypeRequest without the type field. A null id leaves the payload with only
     * the user fields.
     */
    public static RequestConfig buildIdRequest(Long id) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The user fields plus one caller string.
     */
    public static RequestConfig buildKeywordRequest(String keyword) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Multipart upload. It fills an extras map instead of a JSON payload, and attaches a progress
     * listener to the config.
     */
    public static RequestConfig buildImageUploadRequest(
        File file,
        int type,
        Double price,
        String description,
        ProgressListener listener,
        int flag,
        double latitude,
        double longitude) throws FileNotFoundException {
        // The config is made directly rather than through createRequest, so no header map or
        // signature is set here.
        RequestConfig config = new RequestConfig(StringDecoder.decode(""));
        FileUploadList files = new FileUploadList();
        // A FileNotFoundException from addFile leaves this method through its throws clause.
        // buildFileUploadRequest instead catches it.
        files.addFile(StringDecoder.decode(""), file);

        // Raw HashMap with mixed value types: the file list, numbers, strings and constants.
        HashMap map = new HashMap();
        // There is no logged-in guard. HashMap stores null values, so the entries exist with null
        // values when no user is logged in. price and description may be null in the same way.
        map.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
        map.put(StringDecoder.decode(""), MyApplication.getTempUser());
        map.put(StringDecoder.decode(""), files);
        map.put(StringDecoder.decode(""), type);
        map.put(StringDecoder.decode(""), price);
        map.put(StringDecoder.decode(""), description);
        // Any positive flag is sent as 1. For example, flag 3 sends 1, while 0 or a negative flag
        // leaves the key out.
        if (flag > 0) {
            map.put(StringDecoder.decode(""), 1);
        }
        // Both coordinates must be nonzero. For example, latitude 0.0 with longitude 116.4 sends
        // neither value.
        if (0.0 != latitude && 0.0 != longitude) {
            map.put(StringDecoder.decode(""), latitude);
            map.put(StringDecoder.decode(""), longitude);
        }
        map.put(StringDecoder.decode(""), StringDecoder.decode(""));
        map.put(StringDecoder.decode(""), StringDecoder.decode(""));
        map.put(StringDecoder.decode(""), StringDecoder.decode(""));
        // Channel name and version code are the same AppConstants values that createRequest puts
        // into its headers.
        map.put(StringDecoder.decode(""), AppConstants.channelName);
        map.put(StringDecoder.decode(""), AppConstants.versionCode);
        map.put(StringDecoder.decode(""), StringDecoder.decode(""));

        // Assigns the progress listener. buildFileUploadRequest sets no callback.
        config.callback = listener;
        config.setExtras(map);
        config.setTargetClass(RequestFactory.listParserClass);
        return config;
    }

    /**
     * Uploads one file with an id and a name, using an extras map and uploadParserClass. Like the
     * image upload, it has no signature.
     */
    public static RequestConfig buildFileUploadRequest(File file, long id, String name) {
        RequestConfig config = new RequestConfig(StringDecoder.decode(""));
        FileUploadList files = new FileUploadList();

        try {
            // When addFile throws, none of the lines after it run. The config returned by the
            // catch then has no extras and no target class.
            files.addFile(StringDecoder.decode(""), file);
            HashMap map = new HashMap();
            map.put(StringDecoder.decode(""), id);
            map.put(StringDecoder.decode(""), name);
            map.put(StringDecoder.decode(""), files);
            // Fixed 1, followed by decoded constants and the same channel and version values the
            // image upload sends.
            map.put(StringDecoder.decode(""), 1);
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            map.put(StringDecoder.decode(""), AppConstants.channelName);
            map.put(StringDecoder.decode(""), AppConstants.versionCode);
            map.put(StringDecoder.decode(""), StringDecoder.decode(""));
            config.setExtras(map);
            config.setTargetClass(RequestFactory.uploadParserClass);
            return config;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // The caller gets back a config carrying only its method. No exception reaches the
            // caller, so the returned config is its only result.
            return config;
        }
    }

    /**
     * Sends the user fields plus up to three optional filters, each added only when its own
     * condition holds.
     */
    public static RequestConfig buildFilterRequest(Integer filterValue, int flag) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            // lastValue and filterValue are sent only together. If lastValue is empty or
            // filterValue is null, neither is sent.
            if (!TextUtils.isEmpty(MyApplication.lastValue) && filterValue != null) {
                params.put(StringDecoder.decode(""), MyApplication.lastValue);
                params.put(StringDecoder.decode(""), filterValue);
            }
            // userConfig is null-checked before getStatus is read. Only status 1 adds the field,
            // which is then sent as 1.
            if (MyApplication.userConfig != null && MyApplication.userConfig.getStatus() == 1) {
                params.put(StringDecoder.decode(""), 1);
            }
            // Only flag 1 adds this field. For example, flag 2 sends nothing for it.
            if (flag == 1) {
                params.put(StringDecoder.decode(""), 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Reads the preferred sex from MyApplication.currentUser before the caller's values, then a
     * fixed 1 at the end.
     */
    public static RequestConfig buildQueryRequest(String first, String second, int count) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            // Requires currentUser and its preferred sex to be non-null. Otherwise a
            // NullPointerException is thrown, which the JSONException handler does not catch.
            params.put(StringDecoder.decode(""), MyApplication.currentUser.getPreferredSex().intValue());
            params.put(StringDecoder.decode(""), first);
            params.put(StringDecoder.decode(""), second);
            params.put(StringDecoder.decode(""), count);
            params.put(StringDecoder.decode(""), 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The user fields, the caller's value and id, a fixed 2, then count.
     */
    public static RequestConfig buildTypedRequest(String value, Long id, int count) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), value);
            params.put(StringDecoder.decode(""), id);
            params.put(StringDecoder.decode(""), 2);
            params.put(StringDecoder.decode(""), count);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The user fields plus one caller string.
     */
    public static RequestConfig buildValueRequest(String value) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The user fields plus id, name and status in argument order.
     */
    public static RequestConfig buildNamedRequest(long id, String name, int status) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), id);
            params.put(StringDecoder.decode(""), name);
            params.put(StringDecoder.decode(""), status);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The user fields plus one integer. presentListRequest builds through this method.
     */
    public static RequestConfig buildIntRequest(int value) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The boolean is stored as a JSON true or false value, not as 0 or 1.
     */
    public static RequestConfig buildFlagRequest(int type, String first, String second, String third, boolean flag) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), type);
            params.put(StringDecoder.decode(""), first);
            params.put(StringDecoder.decode(""), second);
            params.put(StringDecoder.decode(""), third);
            params.put(StringDecoder.decode(""), flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The user fields plus the caller's token.
     */
    public static RequestConfig buildTokenStringRequest(String token) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), token);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The user fields plus the id, stored as a JSON number.
     */
    public static RequestConfig buildCountRequest(long id) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Overload with no filter fields. Only the guarded user fields go into the payload.
     */
    public static RequestConfig buildFilterRequest() {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Only the guarded user fields. No caller input is used.
     */
    public static RequestConfig buildSessionRequest2() {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The user fields plus the saved login password from MyApplication.
     */
    public static RequestConfig buildBalanceRequest() {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), MyApplication.getLoginPassword());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Like buildBalanceRequest, followed by the caller's level.
     */
    public static RequestConfig buildLevelRequest2(int level) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), MyApplication.getLoginPassword());
            params.put(StringDecoder.decode(""), level);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The user fields plus one caller string. buildVersionCheckRequest and userInfoRequest both
     * build through this method.
     */
    public static RequestConfig buildKeywordRequest2(String keyword) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The user fields plus the id.
     */
    public static RequestConfig buildIdOnlyRequest(long id) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Only the guarded user fields.
     */
    public static RequestConfig buildTokenRequest() {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    public static RequestConfig buildPlainRequest() {
        // No parameters at all, so the payload is the two-character empty JSON object, and that is
        // what gets signed.
        JSONObject params = new JSONObject();
        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    public static RequestConfig buildEmptyRequest() {
        // Also an empty JSON object payload, passed to createRequest with its own decoded method.
        JSONObject params = new JSONObject();
        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Only the guarded user fields. Four wrappers below return its result.
     */
    public static RequestConfig buildUserScopedRequest() {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    public static RequestConfig dailyCheckIn() {
        // Returns buildUserScopedRequest's config unchanged. The method string and payload are
        // decided there.
        return buildUserScopedRequest();
    }

    public static RequestConfig buildLogoutRequest() {
        // Delegates in the same way, so the config is built exactly as buildUserScopedRequest
        // builds it.
        return buildUserScopedRequest();
    }

    public static RequestConfig buildRefreshRequest() {
        // Delegates to buildUserScopedRequest with no extra fields.
        return buildUserScopedRequest();
    }

    public static RequestConfig buildFcoinListRequest() {
        // Delegates to buildUserScopedRequest with no extra fields.
        return buildUserScopedRequest();
    }

    public static RequestConfig buildVersionCheckRequest(String value) {
        // The version value is passed on as the keyword of buildKeywordRequest2, with the user
        // fields added there.
        return buildKeywordRequest2(value);
    }

    public static RequestConfig userInfoRequest(String targetId) {
        // The target id becomes the keyword of buildKeywordRequest2.
        return buildKeywordRequest2(targetId);
    }

    public static RequestConfig presentListRequest(int type) {
        // The type is sent as buildIntRequest's single integer.
        return buildIntRequest(type);
    }

    public static RequestConfig buildPairTokenRequest(String first, String second) {
        // Delegates to buildNameRequest2, which sends both strings after the user fields.
        return buildNameRequest2(first, second);
    }

    /**
     * Only the guarded user fields.
     */
    public static RequestConfig buildConfigRequest() {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The user fields plus the device id string.
     */
    public static RequestConfig buildPushDeviceRequest(String deviceId) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), deviceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The user fields plus the caller's name.
     */
    public static RequestConfig buildNameRequest(String name) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), name);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The user fields plus the id.
     */
    public static RequestConfig buildIdOnlyRequest2(long id) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Sends type and id always. subType and the two options are sent only for type 2, as the
     * branches below choose.
     */
    public static RequestConfig buildTransactionRequest(int type, int subType, long id, int firstOption, int secondOption) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), type);
            // subType is sent only when type is 2. For example, type 1 sends the user fields, type
            // and id and nothing more.
            if (type == 2) {
                params.put(StringDecoder.decode(""), subType);
            }
            params.put(StringDecoder.decode(""), id);
            // Only type 2 with subType 4 sends firstOption.
            if (type == 2 && subType == 4) {
                params.put(StringDecoder.decode(""), firstOption);
            }
            // secondOption is sent for subType 1 or 4 under type 2. For example, type 2 with
            // subType 4 sends subType and both options, subType 1 sends subType and secondOption,
            // and subType 3 sends only subType.
            if (type == 2 && (subType == 1 || subType == 4)) {
                params.put(StringDecoder.decode(""), secondOption);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * The user fields plus two caller strings in argument order.
     */
    public static RequestConfig buildNameRequest2(String first, String second) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), first);
            params.put(StringDecoder.decode(""), second);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Publishes a post: the user fields, tokens and saved credentials, then the content fields,
     * tags, coordinates and optional per-image location data.
     */
    public static RequestConfig buildPublishRequest(
        String content, Integer type, String address, Integer visibility, List<String> tags, double latitude, double longitude, List<String> otherValues, List<PublishImgFileBean> images) {
        JSONObject params = new JSONObject();
        try {
            if (MyApplication.getLoginUserId() != null) {
                params.put(StringDecoder.decode(""), MyApplication.getLoginUserId());
                params.put(StringDecoder.decode(""), MyApplication.getTempUser());
            }
            params.put(StringDecoder.decode(""), MyApplication.getRongToken());
            params.put(StringDecoder.decode(""), MyApplication.getAccessToken());
            params.put(StringDecoder.decode(""), MyApplication.getLoginName());
            params.put(StringDecoder.decode(""), MyApplication.getLoginPassword());
            params.put(StringDecoder.decode(""), MyApplication.getSavedSign());
            params.put(StringDecoder.decode(""), content);
            // type and visibility are boxed. A null value leaves its key out.
            params.put(StringDecoder.decode(""), type);
            params.put(StringDecoder.decode(""), address);
            params.put(StringDecoder.decode(""), visibility);
            JSONArray tagArray = new JSONArray();

            // tags must be non-null. A null list throws NullPointerException, which is not caught
            // here, while an empty list sends an empty array.
            for (int i = 0; i < tags.size(); i++) {
                tagArray.put(tags.get(i));
            }

            params.put(StringDecoder.decode(""), tagArray);
            // put with a double throws JSONException for NaN or infinite values. The handler then
            // skips the remaining puts, so such a coordinate also drops the image array.
            params.put(StringDecoder.decode(""), latitude);
            params.put(StringDecoder.decode(""), longitude);
            // Images are optional. A null or empty list sends no image key at all.
            if (images != null && !images.isEmpty()) {
                JSONArray imageArray = new JSONArray();

                for (int i = 0; i < images.size(); i++) {
                    // Each image becomes its own object with city, latitude and longitude, in list
                    // order.
                    JSONObject imageObject = new JSONObject();
                    imageObject.put(StringDecoder.decode(""), images.get(i).getCity());
                    imageObject.put(StringDecoder.decode(""), images.get(i).getLatitude());
                    imageObject.put(StringDecoder.decode(""), images.get(i).getLongitude());
                    imageArray.put(imageObject);
                }

                params.put(StringDecoder.decode(""), imageArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Builds a profile payload with no logged-in guard, taking id and name from the caller and
     * every other field from userinfo.
     */
    public static RequestConfig buildUserInfoRequest(long id, String name, User userinfo) {
        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), id);
            params.put(StringDecoder.decode(""), name);
            // userinfo must be non-null, since the first getter call on a null User throws
            // NullPointerException. Getters that return null leave their keys out.
            params.put(StringDecoder.decode(""), userinfo.getNationality());
            params.put(StringDecoder.decode(""), userinfo.getPreferredSex());
            params.put(StringDecoder.decode(""), userinfo.getWechat());
            params.put(StringDecoder.decode(""), userinfo.getQq());
            params.put(StringDecoder.decode(""), userinfo.getVipFlag());
            params.put(StringDecoder.decode(""), userinfo.getOnlineStatus());
            params.put(StringDecoder.decode(""), userinfo.getWalletBalance());
            params.put(StringDecoder.decode(""), userinfo.getCoinBalance());
            params.put(StringDecoder.decode(""), userinfo.getIntro());
            params.put(StringDecoder.decode(""), userinfo.getInterest());
            params.put(StringDecoder.decode(""), userinfo.getPhotoUrl());
            params.put(StringDecoder.decode(""), userinfo.getVideoUrl());
            params.put(StringDecoder.decode(""), userinfo.getVoiceUrl());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    /**
     * Wraps the JSON payload together with the common signed parameters.
     */
    public static RequestConfig createRequest(String method, String payload) {
        // The method string is the only thing the config is built from here. Everything else in
        // the request travels in the header map.
        RequestConfig config = new RequestConfig(method);
        HashMap<String, String> headers = new HashMap<>();
        // The serialized payload is stored as a header value under a decoded key, next to its
        // signature.
        headers.put(StringDecoder.decode(""), payload);
        headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
        headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
        // The signature is computed over the exact payload string stored above. Changing that
        // string after this line would leave a signature for different text.
        headers.put(StringDecoder.decode(""), RequestFactory.signPayload(payload));
        headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
        // The same channel and version constants are added to every request built here.
        headers.put(StringDecoder.decode(""), AppConstants.channelName);
        headers.put(StringDecoder.decode(""), AppConstants.versionCode);
        headers.put(StringDecoder.decode(""), StringDecoder.decode(""));
        config.setHeaders(headers);
        // Every request from createRequest gets defaultParserClass. Only the two upload builders
        // choose a different class.
        config.setTargetClass(RequestFactory.defaultParserClass);
        return config;
    }

    /**
     * Feedback text plus the channel, with no logged-in guard.
     */
    public static RequestConfig buildFeedbackRequest(String content) {
        JSONObject params = new JSONObject();
        try {
            params.put(StringDecoder.decode(""), content);
            params.put(StringDecoder.decode(""), MyApplication.getChannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RequestFactory.createRequest(StringDecoder.decode(""), params.toString());
    }

    // Signs the payload by hashing it, with a suffix appended, twice.
    private static String signPayload(String payload) {
        // The decoded suffix is concatenated after the payload before the first hash.
        String tempHash = HashUtil.hash(payload + StringDecoder.decode(""));
        // The second hash is taken over the first hash's output, not over the payload.
        String hash = HashUtil.hash(tempHash);
        // Logs the final signature with a decoded prefix. The logged value is the same string that
        // is returned.
        Logger.log("", StringDecoder.decode("") + hash);
        return hash;
    }
}
