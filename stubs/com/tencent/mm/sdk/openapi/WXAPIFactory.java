// Stands for the WeChat SDK's WXAPIFactory (billing stand-in): WeChat is not installed and nothing is paid unless a test says otherwise.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    /** Extras of the intent by which WeChat hands a pay answer back (as the real SDK names them). */
    public static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    public static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    public static final String EXTRA_ERR_STR = "_wxapi_baseresp_errstr";

    private static volatile boolean wxAppInstalled = false;

    /** Test hook only: pretend WeChat is installed (nothing in the app or stubs calls it). */
    public static void setWXAppInstalled(boolean installed) {
        wxAppInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api();
    }

    private static class Api implements IWXAPI {

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            // A static flag that is false by default, unlike the SDK, which checks the device for
            // WeChat.
            return wxAppInstalled;
        }

        /** Hands the request to WeChat; its answer comes back only through handleIntent. */
        @Override
        public boolean sendReq(BaseReq req) {
            // Nothing is sent, unlike the SDK, which opens WeChat; true only means the flag is set
            // and req is not null.
            return wxAppInstalled && req != null;
        }

        /** Reads a pay answer from an intent started on WeChat's behalf; false when it carries none. */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_COMMAND_TYPE)) {
                return false;
            }
            if (intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != 5) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
            resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
            handler.onResp(resp);
            return true;
        }
    }
}
