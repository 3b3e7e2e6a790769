// Stand-in for the WeChat SDK (not served by any registry). No WeChat app pays here: the handle
// records the registered app id and the last request it took, checks a payment request against the
// registration, and never reports a payment (sendReq answers false: unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(appId);
    }

    public static class WXApi implements IWXAPI {
        private final String appId;
        private String registeredAppId;
        private BaseReq lastReq;

        WXApi(String appId) {
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            if (appId == null || (this.appId != null && !this.appId.equals(appId))) {
                return false;
            }
            registeredAppId = appId;
            return true;
        }

        /** Records a well-formed request for the registered app; nothing answers it, so it is never paid. */
        @Override
        public boolean sendReq(BaseReq req) {
            if (registeredAppId == null || req == null || !req.checkArgs()) {
                return false;
            }
            if (req instanceof PayReq && !registeredAppId.equals(((PayReq) req).appId)) {
                return false;
            }
            lastReq = req;
            return false;
        }

        public BaseReq getLastReq() {
            return lastReq;
        }
    }
}
