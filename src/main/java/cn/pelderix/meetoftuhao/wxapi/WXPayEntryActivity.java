/*
 * Receives payment results from the IWXAPI SDK. onCreate creates the API with a decoded app id and
 * passes it the launching intent. onNewIntent does the same for later intents delivered to this
 * activity. Both lead to onResp, which handles only pay-type responses: it shows a message,
 * broadcasts the outcome with value 2 (plus error details on failure), and then finishes.
 */
package cn.pelderix.meetoftuhao.wxapi;

import android.content.Intent;
import android.os.Bundle;

import cn.pelderix.meetoftuhao.StringDecoder;
import cn.pelderix.meetoftuhao.activity.BaseActivity;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends BaseActivity implements
        IWXAPIEventHandler
{

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this,
                StringDecoder.decode(""));
        // handleIntent reports back through this activity's onReq and onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Storing the new intent makes later getIntent calls return it instead of the launch
        // intent.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req)
    {
    }

    @Override
    public void onResp(BaseResp resp)
    {
        // 5 为支付结果的类型
        if (resp.getType() == 5)
        {
            // errCode 0 means success, and its broadcast carries only the extra value 2.
            if (resp.errCode == 0)
            {
                showMessage(StringDecoder.decode(""));
                sendBroadcast(new Intent(
                        StringDecoder.decode("")).putExtra(
                        StringDecoder.decode(""), 2));
            }
            else
            {
                // Codes -2 and -1 each get their own message; any other non-zero code shows a
                // third one.
                switch (resp.errCode)
                {
                    case -2:
                        showMessage(StringDecoder.decode(""));
                        break;
                    case -1:
                        showMessage(StringDecoder.decode(""));
                        break;
                    default:
                        showMessage(StringDecoder.decode(""));
                        break;
                }
                // Every failure broadcast carries the error code as a string and the response's
                // errStr.
                sendBroadcast(new Intent(
                        StringDecoder.decode(""))
                        .putExtra(StringDecoder.decode(""), 2)
                        .putExtra(StringDecoder.decode(""), resp.errCode + "")
                        .putExtra(StringDecoder.decode(""), resp.errStr));
            }
            // Only pay-type responses finish the activity; other response types leave it open.
            finish();
        }
    }
}
