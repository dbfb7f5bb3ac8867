// Stands for the WeChat SDK's PayResp (billing stand-in): the pay answer WeChat hands back.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {

    @Override
    public int getType() {
        return 5;
    }
}
