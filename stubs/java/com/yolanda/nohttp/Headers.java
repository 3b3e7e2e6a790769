/*
 * Stand-in for NoHttp's Headers (the NoHttp library is not available): the response headers of a
 * download, as HttpURLConnection gives them.
 */
package com.yolanda.nohttp;

import java.util.List;
import java.util.Map;

public class Headers {
    private final Map<String, List<String>> headers;

    public Headers(Map<String, List<String>> headers) {
        this.headers = headers;
    }
}
