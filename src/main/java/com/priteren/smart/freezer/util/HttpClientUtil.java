package com.priteren.smart.freezer.util;

import com.squareup.okhttp.RequestParams;
import unnamed.HttpClient;
import com.squareup.okhttp.ResponseHandler;

public class HttpClientUtil {


  /**
   * Read once, when the class loads.
   */
  public static final String BASE_URL = SysCfg.get().getServerUrl();
  public static HttpClient client = new HttpClient();

  public static void get(String url, RequestParams params,
                         ResponseHandler responseHandler) {
    client.get(getAbsoluteUrl(url), params, responseHandler);
  }

  public static void post(String url, RequestParams params,
                          ResponseHandler responseHandler) {
    client.post(getAbsoluteUrl(url), params, responseHandler);
  }

  /**
   * Returns the URL unchanged, without prepending BASE_URL, so callers must pass full URLs.
   */
  public static String getAbsoluteUrl(String relativeUrl) {
    return relativeUrl;
  }
}
