/*
 * Sends GET and POST requests through one shared AsyncHttpClient, passing each response to the
 * caller's handler asynchronously.
 */
package com.priteren.smart.freezer.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class HttpClientUtil {


  /**
   * Read once from SysCfg when this class is initialized.
   */
  public static final String BASE_URL = SysCfg.get().getServerUrl();
  public static AsyncHttpClient client = new AsyncHttpClient();

  public static void get(String url, RequestParams params,
                         ResponseHandlerInterface responseHandler) {
    client.get(getAbsoluteUrl(url), params, responseHandler);
  }

  public static void post(String url, RequestParams params,
                          ResponseHandlerInterface responseHandler) {
    client.post(getAbsoluteUrl(url), params, responseHandler);
  }

  /**
   * Returns the argument unchanged, so callers must pass a complete URL.
   */
  public static String getAbsoluteUrl(String relativeUrl) {
    return relativeUrl;
  }
}
