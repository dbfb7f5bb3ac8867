// Stands for the WeChat SDK's BaseReq (billing stand-in).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
