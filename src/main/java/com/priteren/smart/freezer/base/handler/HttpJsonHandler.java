/*
 * Bridges JsonHttpResponseHandler events to the app. A successful JSON object, JSON array or text
 * body goes to the matching handle overload of mHandler, and the resulting T is passed to
 * mCallback.onSuccess. A failure shows a fixed network-failure toast and calls
 * mCallback.onFailure. In each overload here mCallback.onFinish runs last, so it is the one hook
 * reached on both paths.
 */
package com.priteren.smart.freezer.base.handler;

import android.content.Context;
import android.widget.Toast;

import com.priteren.smart.freezer.R;

import org.json.JSONArray;
import org.json.JSONObject;

import com.loopj.android.http.JsonHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

public class HttpJsonHandler <T> extends JsonHttpResponseHandler {
    public static final String TAG = "HttpJsonHandler";
    public Context mContext;
    public HttpCallback<T> mCallback;
	public Handler<T> mHandler;

    /**
     * The context is used for the failure toast. callBack and handler are used on every response
     * without a null check, so both must be non-null.
     */
    public HttpJsonHandler(Context context,HttpCallback<T> callBack,Handler<T> handler) {
        mContext = context;
        mCallback = callBack;
		mHandler = handler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        response.toString();
		// The object form of the Handler decides which T the callback gets for a JSON-object body.
		T t = mHandler.handle(response);
        mCallback.onSuccess(t);
        mCallback.onFinish();
    }

    public void onSuccess(int statusCode, Header[] headers,
        JSONArray response) {
	    super.onSuccess(statusCode, headers, response);
	    response.toString();
		T t = mHandler.handle(response);
	    mCallback.onSuccess(t);
	    mCallback.onFinish();
    }

    public void onSuccess(int statusCode, Header[] headers,
        String s) {
        super.onSuccess(statusCode, headers, s);
		// Text bodies go to the handler's string form instead of a JSON form.
		T t = mHandler.handle(s);
        mCallback.onSuccess(t);
        mCallback.onFinish();
    }

    public void onFailure(int statusCode, Header[] headers,
        Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        throwable.getLocalizedMessage();
        String response = "网络链接失败";
        if (errorResponse != null) {
            response += errorResponse.toString();
        } else {
            response += "errorResponse 为空";
        }

        // The user sees the same fixed message whatever the status code or error body was.
        Toast.makeText(mContext, R.string.toast_network_failed, Toast.LENGTH_LONG).show();
        // Failure is reported before finish, the same order as success then finish.
        mCallback.onFailure();
        mCallback.onFinish();
    }
    public void onFailure(int statusCode, Header[] headers,
        String errorResponse, Throwable throwable) {
        super.onFailure(statusCode, headers, errorResponse, throwable);
        throwable.getLocalizedMessage();

        // This overload gets the error body as text and runs the same toast, failure and finish
        // sequence.
        Toast.makeText(mContext, R.string.toast_network_failed, Toast.LENGTH_LONG).show();
        mCallback.onFailure();
        mCallback.onFinish();
    }

    public void onFailure(int statusCode, Header[] headers,
        Throwable throwable, JSONArray errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        throwable.getLocalizedMessage();
        String response = "网络链接失败";
        if (errorResponse != null) {
            response += errorResponse.toString();
        } else {
            response += "errorResponse 为空";
        }

        Toast.makeText(mContext, R.string.toast_network_failed, Toast.LENGTH_LONG).show();
        mCallback.onFailure();
        mCallback.onFinish();
    }


}
