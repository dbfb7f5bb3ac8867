/*
 * Base fragment that acts as a FrameListener: it starts and cancels background tasks through
 * FrameHelper with itself as owner, and sorts JSON responses into a success callback or an error
 * toast. onResponse reads an integer status; zero goes to onJsonResult, which subclasses override,
 * and anything else goes to handleResponseError. One Toast is reused for all messages, and
 * dismissLoading acts on a loadingDialog that subclasses assign.
 */
package frame.base;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringDecoder;

import frame.http.FrameHelper;
import frame.http.FrameListener;
import frame.http.model.ApiResponse;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements FrameListener {

    protected Toast toast = null;

    public Dialog loadingDialog;

    @Override
    public void onBackgroundTask(BackgroundTask backgroundTask, String tag) {
        FrameHelper.startTask(this, backgroundTask, tag);
    }

    public void cancelTask(String tag) {
        // Cancels by tag for this fragment; the middle argument is always passed as null here.
        FrameHelper.cancelTask(this, null, tag);
    }

    @Override
    public void onDestroy() {
        FrameHelper.release(this);
        super.onDestroy();
    }

    @Override
    public void onNetworkError(int status) {
        dismissLoading();
        showToast(StringDecoder.decode(""));
    }

    @Override
    public void onResponse(ApiResponse response, int responseId) {
        JSONObject result = response.getJson();

        // optInt gives 0 when the key is missing or not a number, so a response without a status
        // field takes the success path.
        int status = result.optInt(StringDecoder.decode(""));
        if (status == 0) {
            onJsonResult(result, responseId);
        } else {
            handleResponseError(status, result, responseId);
        }
    }

    /** 处理返回错误 */
    public void handleResponseError(int status, JSONObject result, int responseId) {
        // optString gives an empty string when the message key is absent, so the toast can show no
        // text; subclasses may override for custom handling.
        showToast(result.optString(StringDecoder.decode("")));
    }

    public void onJsonResult(JSONObject result, int responseId) {}

    @Override
    public void onStart(int requestId) {

    }

    @Override
    public void onResponseStart(ApiResponse response, int requestId) {

    }

    @Override
    public void onFinish(int requestId) {

    }

    public void showToast(String text) {
        // The first call builds the Toast from the host activity; later calls only swap its text
        // and show it again, so quick messages replace one another.
        if (toast == null) {
            toast = Toast.makeText(getActivity() , text , Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    public BaseFragment getSelf() {
        return this;
    }

    public void startPageWithExtra(Class<?> destClass, String extraKey , Serializable extraValue) {
        Intent intent = new Intent(getActivity() , destClass);
        intent.putExtra(extraKey , extraValue);

        getSelf().startActivity(intent);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
