/*
 * Process-wide payment singleton. pay sends the game's order map to the order server through a
 * RequestOrderAction, and only when that succeeds hands the same map and listener to the
 * subclass's thirdPay. A failed order reports 201 to the listener instead. The abstract
 * parseObject and thirdPay come from the PaymentExecutor that getInstance creates lazily, and the
 * AliYun and ext getters just read the current UserInterface.
 */
package com.calnelor.platform;

import android.app.Activity;

import com.calnelor.platform.action.PlatformObserver;
import com.calnelor.platform.action.RequestOrderAction;
import com.calnelor.platform.executor.PaymentExecutor;

import java.util.List;
import java.util.Map;

/**
 * 支付：先向支付服务器下单，再调用第三方支付
 */
public abstract class PaymentInterface {
    private static PaymentInterface sInstance;

    protected Activity mActivity;
    protected PlatformSdkListener mListener;
    protected String mOrderId;

    /**
     * Synchronized so that concurrent first calls create a single executor.
     */
    public static synchronized PaymentInterface getInstance() {
        if (sInstance == null) {
            sInstance = new PaymentExecutor();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }

    /**
     * 游戏调用的支付；下单成功后订单中有 trade_code 和 platform_callback
     */
    public void pay(final Map<String, String> order, final PlatformSdkListener listener) {
        mListener = listener;
        // init must run first, because the action is built with mActivity.
        RequestOrderAction action = new RequestOrderAction(mActivity);
        action.putCustomData(order);
        action.addObserver(new PlatformObserver(action) {
            @Override
            public void onSuccess(Object data) {
                // The server's data is ignored here, and thirdPay gets the caller's original order
                // map.
                thirdPay(order, listener);
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                listener.onCallBack(201, "下单失败");
            }
        });
        action.beginDoRequest();
    }

    public List<String> getAliYunIps() {
        return UserInterface.getInstance().getAliYunIps();
    }

    public boolean isAliYunFlag() {
        return UserInterface.getInstance().isAliYunFlag();
    }

    /**
     * 下单请求的 ext：登录时的 ext
     */
    public String getExt() {
        return UserInterface.getInstance().getExt();
    }

    /**
     * 交给 parseObject 的内容：登录返回的 ext
     */
    public String getExtContent() {
        return UserInterface.getInstance().getResExt();
    }

    public abstract String parseObject(String content);

    public abstract void thirdPay(Map<String, String> payParams, PlatformSdkListener listener);
}
