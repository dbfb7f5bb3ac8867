// Stands for Alipay's H5PayActivity (billing stand-in): the SDK's web pay screen; the tree only names its class.
package com.alipay.sdk.app;

import android.app.Activity;

public class H5PayActivity extends Activity {
}
