/*
 * Wraps one shared OkHttp client to send GET, form POST, multipart file-upload and image requests,
 * and delivers each result to a BaseCallback on the main thread. Public get/post overloads fill in
 * default tags and headers and pass everything to the buildRequest overloads. request or
 * requestResource then enqueue the call asynchronously. The response is parsed, or decoded as a
 * bitmap, on OkHttp's thread, and callbackSuccess, callbackError or callbackFailure post the
 * result through the main-looper Handler. An interceptor passes every outgoing URL through
 * server(), and a request's tag defaults to its URL so that cancel(url) can find it.
 */
package com.priteren.smart.freezer.network.okhttp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.priteren.smart.freezer.network.okhttp.cookie.PersistentCookieStore;
import com.facebook.stetho.okhttp.StethoInterceptor;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

public class OkHttpHelper
{
    public static final String TAG = "OkHttpHelper";

    /**
     * Static, and assigned again by each constructor call, so the last-built client is the one
     * every instance uses.
     */
    public static OkHttpClient mClientInstance ;
    public static OkHttpHelper mOkHttpHelperInstance ;
    public Gson mGson ;
    public Handler mHandler;
    public enum HttpMethodType {//定义了两种http请求方式
        GET,
        POST,
    }


    public OkHttpHelper(Context context) {
         mClientInstance = new OkHttpClient();
        //设置超时
        mClientInstance.setConnectTimeout(30, TimeUnit.SECONDS);//设置超时
        mClientInstance.setReadTimeout(30, TimeUnit.SECONDS);
        mClientInstance.setWriteTimeout(30, TimeUnit.SECONDS);
        // Only HTTP/1.1 is offered, so HTTP/2 is not negotiated.
        mClientInstance.setProtocols(Arrays.asList(Protocol.HTTP_1_1));

        // ACCEPT_ALL keeps every cookie a server sends, and the store is persisted through the
        // given context.
        mClientInstance.setCookieHandler(new CookieManager(new PersistentCookieStore(context), CookiePolicy.ACCEPT_ALL));
        mClientInstance.interceptors().add(new StethoInterceptor());
        mClientInstance.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // The URL is rewritten just before the call goes out, so a request's tag keeps the
                // URL it was built with.
                return chain.proceed(request.newBuilder().url(server(request.urlString())).build());
            }
        });

        mGson = new Gson();
        // Bound to the main looper, so every callback posted through it runs on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }


    /**
     * 系统属性 freezer.server（如 http://127.0.0.1:8089）设置时，把代码里的服务器地址换成它；未设置时原样返回
     */
    public static String server(String url) {
        String server = System.getProperty("freezer.server");
        if (server == null || url == null) {
            return url;
        }
        // The match is anchored at the start and must be followed by "/", ":", "?" or the end, so
        // a matching prefix followed by "/api?x=1" keeps "/api?x=1" after the swap, while a prefix
        // followed by another letter is left alone; quoteReplacement makes "$" or "\" in the
        // property literal.
        return url.replaceFirst("^(https://www\\.coldchain\\.example|http://www\\.cloud-server\\.example|http://www\\.logger-cloud\\.example|http://203\\.0\\.113\\.10:9080)(?=[/:?]|$)",
                Matcher.quoteReplacement(server));
    }

    public static OkHttpHelper getinstance(Context context) {
        // Double-checked locking: only the first call builds the helper, and the context passed on
        // later calls is ignored.
        if (null == mOkHttpHelperInstance) {
            synchronized (OkHttpHelper.class) {
                if (null == mOkHttpHelperInstance) {
                    mOkHttpHelperInstance = new OkHttpHelper(context);
                }
            }
        }
        return mOkHttpHelperInstance;
    }

    private Request buildRequest(String url, Map<String, String> params, HttpMethodType methodType) {
        // With no separate tag, the URL itself is the tag.
        return buildRequest(url, url, params, methodType);
    }

    private Request buildRequest(String url, String tag, Map<String, String> params, HttpMethodType methodType){
        return buildRequest(url, tag, params,null, methodType);
    }

    private Request buildRequest(String url, String tag, Map<String, String> params, Map<String, String> headers, HttpMethodType methodType) {
        Request.Builder builder = new Request.Builder();

        // An empty or null map adds no headers.
        if (headers != null && headers.size() > 0) {
            buildRequestHeaders(headers, builder);
        }

        if (methodType == HttpMethodType.GET) {//如果是GET请求。
            if (params != null && params.size() > 0) {
                // Params "u?x=1" with {a=1, b=2} give "u?x=1&a=1&b=2", and "u" gives "u?a=1&b=2".
                // The order follows the map's iteration, and keys and values are URL-encoded.
                String query = buildRequestUrl(params);
                // substring(1) drops the leading "&" when a "?" must be added; an empty params map
                // skips this step, so no bare "?" is appended.
                url += url.contains("?") ? query : "?" + query.substring(1);
            }
            builder.url(url);
            builder.get();
        } else if (methodType == HttpMethodType.POST) {//如果是POST请求
            builder.url(url);
            // POST ignores the query-string path; params go into a form-encoded body instead.
            RequestBody body = buildRequestBody(params);
            builder.post(body);
        }
        // The tag is what cancel(tag) matches against.
        builder.tag(tag);
        return  builder.build();
    }

    private Request buildRequest(String url, String tag, String fileName, File file, Map<String, String> headers) {
        Request.Builder builder = new Request.Builder();

        if (headers != null && headers.size() > 0) {
            buildRequestHeaders(headers, builder);
        }

        builder.url(url);
        MultipartBuilder multipartBuilder = new MultipartBuilder().type(MediaType.parse("multipart/form-data"));
        MediaType MEDIA_OCTEC = MediaType.parse("multipart/form-data");
        // The part is named fileName, and the file's own name is sent as the upload's filename.
        multipartBuilder.addFormDataPart(fileName, file.getName(), RequestBody.create(MEDIA_OCTEC, file));
        builder.post(multipartBuilder.build());
        builder.tag(tag);
        return builder.build();
    }

    private String buildRequestUrl(Map<String, String> params) {
        StringBuilder urlBuilder = new StringBuilder();

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Each pair is prefixed with "&", so {a=1} gives "&a=1"; the caller strips or
                // keeps that first "&".
                urlBuilder.append("&").append(Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue()));
            }
        }
        return urlBuilder.toString();
    }


    private RequestBody buildRequestBody(Map<String, String> params) {

        StringBuilder builder = new StringBuilder();
        FormEncodingBuilder formBuilder = new FormEncodingBuilder();

        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                formBuilder.add(entry.getKey(), entry.getValue());
                builder.append("&").append(entry.getKey() + "=" + entry.getValue());
            }
        }
        return formBuilder.build();
    }

    private void buildRequestHeaders(Map<String, String> headers, Request.Builder builder) {
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                // addHeader appends rather than replaces, so a header already on the builder would
                // be sent twice.
                builder.addHeader(entry.getKey(),entry.getValue());
            }
        }
    }

    /**
     * Cancels the requests tagged with {@code tag}.
     *
     * @param tag
     */
    public void cancel(String tag) {

        // Cancels both queued and running calls with this tag; calls made without a tag have their
        // URL as the tag.
        mClientInstance.cancel(tag);
    }

    /**
     * get请求
     * @param url 接口地址
     * @param callback 返回值回调
    */
    public void get(String url, final BaseCallback callback){
        get( url, url, callback);
    }

    public void get(String url, String tag, final BaseCallback callback){
        get(url, tag,null,callback);
    }


    public void get(String url, final Map<String, String> params, final BaseCallback callback){
        get(url, url, params, callback);
    }

    public void get(String url, final Map<String, String> params, Map<String, String> headers, final BaseCallback callback){
        get(url, url, params, headers, callback);
    }

    public void get(String url, String tag, final Map<String, String> params, final BaseCallback callback){
        get(url, tag, params, null, callback);
    }

    public void get(String url, String tag, final Map<String, String> params,Map<String, String> headers, final BaseCallback callback) {
        // Every GET overload ends here with tag and headers filled in.
        final Request request = buildRequest(url, tag,params, headers, HttpMethodType.GET);
        request(request, callback);
    }


    public void post(String url, final Map<String, String> params,final BaseCallback callback){
        // Uses the URL as tag and sends no extra headers.
        request(buildRequest(url, params, HttpMethodType.POST), callback);
    }

    public void post(String url, final Map<String, String> params,Map<String, String> headers, final BaseCallback callback) {
        final Request request = buildRequest(url,url,params,headers,HttpMethodType.POST);
        request(request, callback);
    }

    public void post(String url,String featureName, File file,Map<String, String> headers, final BaseCallback callback) {
        // featureName is the multipart part name that the server reads the file under.
        final Request request = buildRequest(url,url,featureName,file,headers);
        request(request, callback);
    }

    public void getNetWorkImage(String url, String tag, BaseCallback callback){
        final Request.Builder builder = new Request.Builder();
        builder.url(url);
        builder.tag(tag);
        // No params or headers; the body is decoded as a bitmap rather than as text or JSON.
        requestResource(builder.build(), callback, 0);
    }

    /**
     * 处理请求
     * @param request
     * @param callback 回调
     */
    private void request(final Request request,final BaseCallback callback){
        // Runs on the calling thread before the call is enqueued, so it always fires ahead of any
        // result callback.
        callback.onRequestBefore();
        mClientInstance.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callbackFailure(request,callback, e);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                // isSuccessful covers status codes 200–299; anything else, such as 404, goes to
                // onError.
                if(response.isSuccessful()){//正常返回
                    // string() reads the whole body and closes it.
                    String responseStr = response.body().string();
                    //如果返回的String，直接返回
                    if(callback.mType == String.class ){
                        callbackSuccess(response,responseStr,callback);
                    }else {//如果是实体类， Json转成实体类
                        try {
                            Object obj =  mGson.fromJson(responseStr,callback.mType); //转换实体类
                            callbackSuccess(response,obj,callback);
                        } catch (JsonParseException e) {//异常的话 error
                            e.printStackTrace();
                            callbackError(response,callback,e);
                        }
                    }
                }else {//错误返回
                    // The body is closed so the connection can be released, and onError gets the
                    // status code with a null exception.
                    response.body().close();
                    callbackError(response,callback,null);
                }
            }
        });
    }

    /**
     * 处理资源请求
     * @param request
     * @param callback
     */
    private void requestResource(final Request request,final BaseCallback callback, final int fileLength){
        callback.onRequestBefore();
        mClientInstance.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                callbackFailure(request,callback, e);
            }

            @Override
            public void onResponse(final Response response) throws IOException {
                if(response.isSuccessful()){//正常返回

                    InputStream is = null;// - 输入流

                    try {
                        is = response.body().byteStream();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        // decodeStream returns null for data it cannot decode, and that null is
                        // still delivered through onSuccess.
                        Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                        callbackSuccess(response,bitmap,callback);

                    } catch (Exception e) {
                        e.printStackTrace();
                        callbackError(response,callback,e);

                    } finally {
                        // The stream is closed here, after the decoded bitmap has already been
                        // posted.
                        if(null != is)
                            is.close(); // - 记得还有关闭流
                    }
                }else {//错误返回
                    response.body().close();
                    callbackError(response,callback,null);
                }
            }
        });
    }

    /*错误返回*/
    private void callbackError(final Response response, final BaseCallback callback, final Exception e) {
        // The work is moved to the main thread, so onError runs there and not on OkHttp's thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // response.code() is passed as well, for example 404 or 500 for a non-2xx reply.
                callback.onError(response,response.code(),e);
            }
        });
    }

    /*失败返回*/
    private void callbackFailure(final Request request, final BaseCallback callback, final Exception e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Used for I/O failures in which no response arrived, such as a timeout or a
                // refused connection, so only the request is available.
                callback.onFailure(request,e);
            }
        });
    }

    /*成功返回*/
    private void callbackSuccess(final Response response,final Object obj,final BaseCallback callback){
        // The parsed object, string or bitmap is handed over on the main thread together with the
        // response.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(response,obj);
            }
        });
    }
}
