/*
 * Request callbacks keyed by id, reporting success or failure with raw JSON objects.
 */
package com.elvoria.shuju.api;

import org.json.JSONObject;

public interface BaseCallBack2 {
    void onStart(int requestId);

    void onFinish(int requestId);

    void onSucceed(int requestId, JSONObject object);

    void onFailed(int requestId,JSONObject object);

}
