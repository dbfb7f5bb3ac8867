/*
 * Base activity holding helpers shared by the app's screens: task start and cancel through
 * FrameHelper, toasts, page navigation with extras, and loading dialogs. A single loadingDialog
 * field is reused; every show method first dismisses the current dialog, and when given a tag,
 * cancelling the dialog also cancels the background task with that tag. One Toast is also reused,
 * switching between default and centred placement. Network errors dismiss the loading dialog and
 * show a toast, while other FrameListener callbacks are empty here for subclasses to fill in.
 */
package frame.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.StringDecoder;

import frame.dialog.LoadingDialogFactory;
import frame.http.FrameHelper;
import frame.http.FrameListener;
import frame.http.model.ApiResponse;

import java.io.Serializable;

public class FrameActivity extends FragmentActivity implements FrameListener {

    protected Toast toast = null;

    public Dialog loadingDialog;

    @Override
    public void onBackgroundTask(BackgroundTask backgroundTask, String tag) {
        FrameHelper.startTask(this, backgroundTask, tag);
    }

    public void cancelTask(String tag) {
        FrameHelper.cancelTask(this, null, tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unlike BaseFragment, the base teardown runs first; then this activity's tasks are
        // released and any showing loading dialog is closed so it is not left on a finishing
        // window.
        super.onDestroy();
        FrameHelper.release(this);
        dismissLoading();
    }

    @Override
    public void onNetworkError(int status) {
        dismissLoading();
        showToast(StringDecoder.decode(""));
    }

    /**
     * Empty here, unlike BaseFragment, so a subclass that sends requests must override this to see
     * their results.
     */
    @Override
    public void onResponse(ApiResponse response, int responseId) {

    }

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
        // A toast left centred by showToastCentered is replaced with a new one so ordinary
        // messages return to default placement; otherwise the existing toast is reused and only
        // its text changes.
        if (toast == null || toast.getGravity() == Gravity.CENTER) {
            toast = Toast.makeText(getSelf() , text , Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /** Toast 居中显示 */
    public void showToastCentered(String text) {
        if (toast == null) {
            // Uses the application context rather than the activity when no toast exists yet.
            toast = Toast.makeText(getApplicationContext() , text , Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
        }
        // Gravity is set on every call because the reused toast may have been created by showToast
        // with default placement.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public FrameActivity getSelf() {
        return this;
    }

    public void startPage(Class<?> destClass) {
        Intent intent = new Intent(getSelf() , destClass);

        getSelf().startActivity(intent);
    }

    public void startPageWithExtra(Class<?> destClass, String extraKey , Serializable extraValue) {
        Intent intent = new Intent(getSelf() , destClass);
        intent.putExtra(extraKey, extraValue);

        getSelf().startActivity(intent);
    }

    public void startPageWithExtras(Class<?> destClass, String extraKey1 , Serializable extraValue1
                                    , String extraKey2, Serializable extraValue2) {
        Intent intent = new Intent(getSelf() , destClass);
        intent.putExtra(extraKey1, extraValue1);
        intent.putExtra(extraKey2, extraValue2);

        getSelf().startActivity(intent);
    }

    public void startPageWithThreeExtras(Class<?> destClass, String extraKey1 , Serializable extraValue1
            , String extraKey2, Serializable extraValue2 , String extraKey3, Serializable extraValue3) {
        Intent intent = new Intent(getSelf() , destClass);
        intent.putExtra(extraKey1, extraValue1);
        intent.putExtra(extraKey2, extraValue2);
        intent.putExtra(extraKey3, extraValue3);

        getSelf().startActivity(intent);
    }

    /**
     * Same as startPageWithThreeExtras except the third value is a String.
     */
    public void startPageWithStringExtra(Class<?> destClass, String extraKey1 , Serializable extraValue1
            , String extraKey2, Serializable extraValue2 , String extraKey3, String extraValue3) {
        Intent intent = new Intent(getSelf() , destClass);
        intent.putExtra(extraKey1, extraValue1);
        intent.putExtra(extraKey2, extraValue2);
        intent.putExtra(extraKey3, extraValue3);

        getSelf().startActivity(intent);
    }

    /**
     * Class implements Serializable, so the class object itself is stored as the extra.
     */
    public void startPageWithClassExtra(Class<?> destClass, String extraKey1, Class<?> extraClass1) {
        Intent intent = new Intent(getSelf() , destClass);
        intent.putExtra(extraKey1, extraClass1);

        getSelf().startActivity(intent);
    }

    /**
     * The result comes back through onActivityResult with the same requestCode.
     */
    public void startPageForResult(Class<?> destClass, String param1, Serializable value1, String param2, Serializable value2, String param3, Serializable value3, int requestCode) {
        Intent intent = new Intent(getSelf(), destClass);
        intent.putExtra(param1, value1);
        intent.putExtra(param2, value2);
        intent.putExtra(param3, value3);

        startActivityForResult(intent, requestCode);
    }

    public void startPageForResultWithExtras(Class<?> destClass, String param1, Serializable value1, String param2, Serializable value2, String param3, Serializable value3,
                                             String param4, Serializable value4, int requestCode) {
        Intent intent = new Intent(getSelf(), destClass);
        intent.putExtra(param1, value1);
        intent.putExtra(param2, value2);
        intent.putExtra(param3, value3);
        intent.putExtra(param4, value4);

        startActivityForResult(intent, requestCode);
    }

    public void startPageClearTop(Class<?> destClass) {
        Intent intent = new Intent(getSelf() , destClass);
        // setFlags replaces any other flags; with CLEAR_TOP, if destClass is already in the task,
        // the activities above it are finished and it receives this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Adds a boolean true under a fixed key that the destination can check.
        intent.putExtra(StringDecoder.decode("") , true);

        getSelf().startActivity(intent);
    }

    public void startPageClearTopWithExtra(Class<?> destClass, String extraKey1, Serializable extraValue1) {
        Intent intent = new Intent(getSelf() , destClass);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(extraKey1, extraValue1);

        getSelf().startActivity(intent);
    }

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showLoadingWithTag(String msg, String tag) {
        showLoadingDialog(null, msg, tag);
    }

    public void showLoading(String msg) {
        showLoadingDialog(null, msg, null);
    }

    /**
     * Alias of showLoadingWithTag with the same argument order.
     */
    public void showLoading(String msg, String tag) {
        showLoadingWithTag(msg, tag);
    }

    public void showLoadingDialog(String title, String msg, final String tag) {
        // Closing any showing dialog first keeps at most one loading dialog visible and stops the
        // field losing track of one still on screen.
        dismissLoading();

        // Indeterminate and cancelable are both true, so the user can close it with back, which
        // fires the cancel listener set below.
        loadingDialog = ProgressDialog.show(getSelf() , title, msg, true, true);

        // Without a tag, cancelling only closes the dialog and any running task continues.
        if (tag != null) {
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelTask(tag);
                }
            });
        }
        loadingDialog.show();
    }

    public void showCustomLoading(final String tag) {
        dismissLoading();

        // The dialog comes from LoadingDialogFactory instead of ProgressDialog; cancelling follows
        // the same tag rule as showLoadingDialog.
        loadingDialog = LoadingDialogFactory.create(getSelf());

        if (tag != null) {
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelTask(tag);
                }
            });
        }
        loadingDialog.show();
    }

    /**
     * Shared click listener that finishes this activity, for back buttons in layouts.
     */
    public View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    public String getTextOf(TextView v) {
        // Because v is already typed as TextView, this check only rules out null; null gives null,
        // otherwise the text is returned with surrounding whitespace trimmed.
        if (v instanceof TextView) {
            return v.getText().toString().trim();
        }
        return null;
    }
}
