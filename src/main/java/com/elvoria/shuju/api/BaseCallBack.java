/*
 * Request lifecycle callbacks keyed by request id, delivering a parsed ResponseEnity.
 */
package com.elvoria.shuju.api;

import com.elvoria.shuju.enity.ResponseEnity;

public interface BaseCallBack {
    void onStart(int requestId);

    void onFinish(int requestId);

    void onSucceed(int requestId, ResponseEnity object);

}
