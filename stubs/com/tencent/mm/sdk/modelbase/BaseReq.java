// Stand-in for the WeChat SDK's request base class (the SDK is not served by any registry).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
