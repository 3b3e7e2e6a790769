// Stand-in for the WeChat SDK (not served by any registry): a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** Whether the request carries everything WeChat needs. */
    public abstract boolean checkArgs();
}
