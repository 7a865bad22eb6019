/*
 * HttpAction calls exactly one of these per request, on its worker thread.
 */
package com.calnelor.platform.action;

/**
 * 网络请求的结果
 */
public interface ActionCallBack {
    void onComplete(String response);

    void onError(int errorCode, String message);
}
