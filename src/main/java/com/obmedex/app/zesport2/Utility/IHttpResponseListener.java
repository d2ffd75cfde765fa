/*
 * Receives an upload's status code, response headers, body text and caller data.
 */
package com.obmedex.app.zesport2.Utility;

import java.util.Map;

public interface IHttpResponseListener
{
    void onResponse(int code, Map<String, String> headers, String response, String usr_data);
}
