// Stand-in for the Umeng share SDK (not served by any registry): the SDK entry point.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    /**
     * The SDK routes third-party login answers here. This stand-in shares by a plain ACTION_SEND
     * (see ShareAction) and starts nothing for a result, so there is no answer to route.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
