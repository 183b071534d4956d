/*
 * Sends HTTP requests through one shared AsyncHttpClient, created on first use with a 60 second
 * timeout. Each method wraps its parameters in RequestParams. When a session id is given, it adds
 * a JSESSIONID cookie, then passes the response to the given handler. get and the image-upload
 * post prepend the server address through buildUrl; the other two post overloads send to the url
 * exactly as passed. The image-upload overload turns each image path into a File under
 * "installImages" and reports a missing file to the handler instead of sending.
 */
package com.priteren.smart.freezer.util.http;

import com.lzy.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.priteren.smart.freezer.network.okhttp.OkHttpHelper;

/**
 * send http request and return http response
 */
public class RestClient {
    public static final String TAG = "RestClient";
    /**
     * Prefix to which a file id is appended to form an image address.
     */
    public static final String HTTP_IMG_URL = "http://www.cloud-server.example/apiResourceAction.do?method=get&fileId=";

    /**
     * Shared by every request; each method assigns it through getInstance before use.
     */
    public static AsyncHttpClient client;

    /**
     * prefixes the server address
     *
     * @param url
     * @return full url
     */
    public static String buildUrl(String url) {
        // Joins the server address and the relative path, then returns whatever
        // OkHttpHelper.server makes of that full string.
        return OkHttpHelper.server("http://www.cloud-server.example" + url);
    }

    /**
     * http get request
     *
     * @param url
     * @param params
     * @param sessionId
     * @param responseHandler
     */
    public static void get(String url, Map<String, String> params,
                           String sessionId, ResponseHandlerInterface responseHandler) {
        client = getInstance();
        RequestParams para = new RequestParams(params);
        url = buildUrl(url);

        // A null or empty id sends no cookie; otherwise the cookie value is "JSESSIONID=" followed
        // by the id.
        if (sessionId != null && !"".equals(sessionId))
            client.addHeader("Cookie", "JSESSIONID=" + sessionId);
        client.get(url, para, responseHandler);
    }

    /**
     * set client settings
     *
     * @return AsyncHttpClient
     */
    public static AsyncHttpClient getInstance() {
        // Created only on the first call; later calls reuse the same client and its settings.
        if (client == null) {
            client = new AsyncHttpClient();
            // 60 * 1000 = 60000 milliseconds.
            client.setTimeout(60 * 1000);
        }
        return client;
    }

    /**
     * @param url
     * @param params
     * @param sessionId
     * @param responseHandler
     *
     */
    public static void post(String url, Map<String, String> params,
                            String sessionId, ResponseHandlerInterface responseHandler) {
        client = getInstance();
        RequestParams para = new RequestParams(params);

        if (sessionId != null && !"".equals(sessionId)) {
            client.addHeader("Cookie", "JSESSIONID=" + sessionId);
        }
        client.post(url, para, responseHandler);
    }


    /**
     * @param imagePaths
     * @param url
     * @param params
     * @param sessionId
     * @param responseHandler
     *
     */
    public static void post(List<ImageItem> imagePaths, String url, Map<String, String> params,
                            String sessionId, ResponseHandlerInterface responseHandler) {
        client = getInstance();
        RequestParams para = new RequestParams(params);
        url = buildUrl(url);

        try {
            // One File per ImageItem, in list order; an empty list gives an empty array.
            File[] files = new File[imagePaths.size()];
            for (int i = 0; i < imagePaths.size(); i++) {
                files[i] = new File(imagePaths.get(i).path);
            }
            // Adding File objects can throw FileNotFoundException when a path does not exist.
            para.put("installImages", files);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Hands the exception to the handler as a failure with status 0 and no headers or
            // body, and returns so that no request is sent.
            responseHandler.sendFailureMessage(0, null, null, e);
            return;
        }

        if (sessionId != null && !"".equals(sessionId)) {
            client.addHeader("Cookie", "JSESSIONID=" + sessionId);
        }
        client.post(url, para, responseHandler);
    }

    /**
     * Takes prepared RequestParams, such as ones already holding files, and posts to the url as
     * given.
     */
    public static void post(String url, RequestParams para, String sessionId,
                            ResponseHandlerInterface responseHandler) {
        client = getInstance();

        if (sessionId != null && !"".equals(sessionId)) {
            client.addHeader("Cookie", "JSESSIONID=" + sessionId);
        }
        client.post(url, para, responseHandler);
    }

}
