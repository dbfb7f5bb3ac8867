// Stands for the web pay SDK's LorrotroPayActivity (billing stand-in): the SDK's pay screen; the tree only names its class.
package com.lorrotro.webpay.manager;

import android.app.Activity;

public class LorrotroPayActivity extends Activity {
}
