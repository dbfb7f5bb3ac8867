/*
 * On any broadcast it receives, creates an IWXAPI handle for the given context with a null app id,
 * then registers the app under a decoded id.
 */
package cn.pelderix.meetoftuhao.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.pelderix.meetoftuhao.StringDecoder;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		final IWXAPI wxApi = WXAPIFactory.createWXAPI(context, null);
		
		wxApi.registerApp(StringDecoder.decode(""));
	}

}
