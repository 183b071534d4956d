/*
 * Receives one request's outcome: onSuccess or onFailure, and then onFinish.
 */
package com.priteren.smart.freezer.base.handler;

public interface HttpCallback<T> {
	void onFailure();
	void onSuccess(T t);
	void onFinish();
}
