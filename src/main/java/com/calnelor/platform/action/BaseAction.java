/*
 * Builds and sends one HTTP request per action and turns the reply into a SUCCESS, FAILURE or
 * ERROR notification to observers. A subclass fills mRequestContent in putCustomData, supplies the
 * address, method and query map, and parses a successful body in changeSuccessResult.
 * beginDoRequest hands all of this to HttpAction with this object as the callback. onComplete or
 * onError stores the reply and runs the shared parsing in run, after which callers read
 * getErrorCode, getErrorMsg, getData and getResExt.
 */
package com.calnelor.platform.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.common.SdkBaseInfo;
import com.calnelor.platform.common.SystemUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行为类的基类。每个行为类都需要从这里继承。
 *
 */
public abstract class BaseAction extends PlatformObservable implements ActionCallBack, Runnable {
    /**
     * Result codes passed to notifyObservers; SUCCESS also matches the server's "code" value 0 for
     * a successful reply.
     */
    public static final int SUCCESS = 0;
    public static final int FAILURE = 1;
    public static final int ERROR = 2;

    public static final String LOGIN_RELEASE_HOST = "http://login.example:80/v1/login";
    public static final String LOGIN_TEST_HOST = "http://login-test.example:80/v1/login";
    /**
     * The %S placeholder is filled through fromatUrl with String.format, which upper-cases the
     * substituted text.
     */
    public static final String LOGIN_ALIYUN_IP_HOST = "http://%S/v1/login";

    public static final String PAYMENT_RELEASE_HOST = "http://payment.example/ymn/create";
    public static final String PAYMENT_TEST_HOST = "http://payment-test.example/ymn/create";
    public static final String PAYMENT_ALIYUN_IP_HOST = "http://%S/ymn/create";

    /**
     * A reply body equal to this text counts as success without any JSON parsing.
     */
    public static final String OK_MARK = "OK";

    public Context mContext;
    protected HttpAction mHttpAction;

    protected Object mData;

    public int mErrorCode;
    public String mErrorMessage;
    public String mResponse;

    /**
     * Text of the reply's "ext" object, or OK_MARK for a bare OK reply; set even when the server
     * reports a failure code.
     */
    protected String mResExt;
    protected Map<String, String> mHeaders = new HashMap<String, String>();
    protected String mUrl;

    protected String mRequestContent;  //POST PUT提交的内容

    public boolean isAliYunRequest;

    public BaseAction(Context context) {
        mContext = context;
        mHttpAction = new HttpAction(context);
        isAliYunRequest = false;
    }

    public abstract void putCustomData(Object... data);

    /**
     * Writes app and platform identifiers at the top level of jsonObject and device details under
     * a nested "base" object, e.g. {"appid":...,"base":{"device_id":...}}. A JSONException stops
     * the remaining puts and is only printed, so "base", which is added last, is then absent.
     */
    protected void putBaseData(JSONObject jsonObject) {
        JSONObject base = new JSONObject();
        try {
            jsonObject.put("appid", SdkBaseInfo.getSdkAppId());
            jsonObject.put("channel", SdkBaseInfo.getChannelId());
            jsonObject.put("package_id", SdkBaseInfo.getConfigId());
            jsonObject.put("platform_id", PlatformSdk.getInstance().getPlatformId());
            jsonObject.put("platform_name", PlatformSdk.getInstance().getPlatformName());
            base.put("group_id", SdkBaseInfo.getGroupId());
            base.put("device_id", SdkBaseInfo.getDevice_id());
            base.put("version_code", SdkBaseInfo.getVerCode());
            base.put("version_name", SdkBaseInfo.getVerName());
            base.put("device_mobile", SdkBaseInfo.getDevice_mobile());
            base.put("device_network", SdkBaseInfo.getDevice_network());
            base.put("device_os", SdkBaseInfo.getDevice_os());
            base.put("device_os_version", SdkBaseInfo.getDevice_os_version());
            base.put("device_pixel", SdkBaseInfo.getDevice_pixel());
            base.put("device_type", SdkBaseInfo.getDevice_type());
            base.put("device_version_code", SdkBaseInfo.getDevice_version_code());
            jsonObject.put("base", base);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    protected abstract String getUrl();

    protected abstract boolean getAliYunFlag();

    protected abstract int getRequestType();

    protected abstract Map<String, String> getRequestGetData();

    protected Map<String, String> getHeaders() {
        return mHeaders;
    }

    /**
     * getUrl sets mUrl as a side effect, so this first call is what fills mUrl when
     * getRequestGetData returns null; with a query map, mUrl is replaced by the packed address. A
     * body is attached only when putCustomData produced non-empty content.
     */
    public void beginDoRequest() {
        getUrl();
        mHttpAction.setHeaders(getHeaders());  // 设置请求头部
        if (!TextUtils.isEmpty(mRequestContent))
            mHttpAction.setPostRawContent(mRequestContent);

        if (getRequestGetData() != null) {
            mUrl = mHttpAction.packGetUrl(getUrl(), getRequestGetData());
        }
        mHttpAction.doHttpAction(getRequestType(), mUrl, this);
    }

    protected String fromatUrl(String address, String content) {
        return String.format(address, content);
    }

    /**
     * Normal actions parse in run, posted to the UI thread when the context is an Activity so
     * observers are notified there, otherwise run on the calling thread. When isYokaLogin returns
     * true, parseResponse takes the reply instead and run is not called.
     */
    public void onComplete(String response) {
        mResponse = response;
        if (!isYokaLogin()) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(this);
            } else {
                this.run();
            }
        } else {
            parseResponse();
        }
    }

    /**
     * Clearing mResponse makes run report ERROR, leaving this code and message for getErrorCode
     * and getErrorMsg.
     */
    public void onError(int errorCode, String message) {
        mErrorCode = errorCode;
        mErrorMessage = message;
        mResponse = null;

        if (!isYokaLogin()) {
            if (mContext instanceof Activity) {
                ((Activity) mContext).runOnUiThread(this);
            } else {
                this.run();
            }
        } else {
            parseResponse();
        }
    }

    public void run() {
        setChanged();
        if (mResponse == null) {
            notifyObservers(ERROR);
            return;
        }
        if (mResponse.equals(OK_MARK)) {
            mResExt = OK_MARK;
            notifyObservers(SUCCESS);
            return;
        }
        SystemUtils.showAllLog(mResponse, true);
        try {
            JSONObject json = new JSONObject(mResponse);
            // When getAliYunFlag is true the "code" field is not checked and any JSON object
            // counts as success.
            if(getAliYunFlag()){
                changeSuccessResult(json);
                notifyObservers(SUCCESS);
            }else {
                // getInt throws if "code" is missing or not numeric, which lands in the catch and
                // reports FAILURE with -1000.
                int code = json.getInt("code");
                JSONObject ext = json.optJSONObject("ext");
                if (ext != null) {
                    mResExt = ext.toString();
                }
                if (code == SUCCESS) {
                    changeSuccessResult(json);
                    notifyObservers(SUCCESS);
                } else {
                    mErrorCode = code;
                    // optString gives an empty string when "msg" is absent.
                    mErrorMessage = json.optString("msg");
                    notifyObservers(FAILURE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any parse error ends here, including one thrown by changeSuccessResult, so a
            // subclass rejects a bad success body by throwing.
            mErrorCode = -1000;
            mErrorMessage = "解析服务器数据异常";
            notifyObservers(FAILURE);
        }
    }

    /**
     * Subclasses returning true take over reply handling in parseResponse, and this class then
     * sends no observer notification.
     */
    protected boolean isYokaLogin() {
        return false;
    }

    public void parseResponse() {
        //yoka登录时候多实现本方法
    }

    protected abstract void changeSuccessResult(JSONObject json) throws Exception;

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMessage;
    }

    /**
     * Unchecked cast: the caller's target type must match what changeSuccessResult stored, or the
     * assignment throws ClassCastException; null before a successful reply.
     */
    public <T> T getData() {
        return (T) mData;
    }

    public String getResExt() {
        return mResExt;
    }
}
