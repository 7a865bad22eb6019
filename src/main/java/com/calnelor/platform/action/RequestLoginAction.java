/*
 * Builds the login request: putCustomData wraps the caller's login payload with base data and
 * extension info into a JSON POST body, getUrl picks the address, and changeSuccessResult keeps
 * the reply's "data" object as the result.
 */
package com.calnelor.platform.action;

import android.content.Context;
import android.text.TextUtils;

import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.UserInterface;
import com.calnelor.platform.common.SystemUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 请求登录的行为
 */
public class RequestLoginAction extends BaseAction {
    public RequestLoginAction(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        if (PlatformSdk.getInstance().getEvn().equals("debug")) {  //测试用地址
            mUrl = LOGIN_TEST_HOST;
            String testUrl = SystemUtils.getMetaData(mContext, "login_test_url");
            if(!TextUtils.isEmpty(testUrl)){
                mUrl=testUrl+":80/v1/login";
            }
            SystemUtils.showAllLog("url="+mUrl,true);
        } else { //正式地址
            //取得设置的IP地址
            List<String> aliYunIpList=UserInterface.getInstance().getAliYunIps();
            // In release mode a configured IP is used only when the list is non-empty and
            // isAliYunFlag is true; otherwise the fixed release host.
            if(null ==aliYunIpList || aliYunIpList.size()<=0){
                mUrl = LOGIN_RELEASE_HOST;
            }else{
                if(aliYunIpList.size()>0 && UserInterface.getInstance().isAliYunFlag()) {
                    if(aliYunIpList.size()==1){
                        mUrl="http://"+aliYunIpList.get(0)+"/v1/login";
                    }else{
                        // One IP is drawn at random on each call, e.g. with three IPs nextInt(3)
                        // yields 0, 1 or 2.
                        int index=new Random().nextInt(aliYunIpList.size());
                        mUrl="http://"+aliYunIpList.get(index)+"/v1/login";
                    }
                }else {
                    mUrl = LOGIN_RELEASE_HOST;
                }
            }
        }
        return mUrl;
    }


    /**
     * Returning false makes BaseAction.run require a numeric "code" field in the reply.
     */
    protected boolean getAliYunFlag(){
        return false;
    }

    @Override
    public void putCustomData(Object... data) {
        try {
            JSONObject json = new JSONObject();
            putBaseData(json);
            json.put("ext", UserInterface.getInstance().getExt());
            // With no arguments data[0] throws, the catch only logs, and mRequestContent keeps its
            // earlier value, so no body may be attached.
            Object object = data[0];
            json.put("data", formatType(object));

            mRequestContent = json.toString();
        } catch (Exception e) {
            SystemUtils.showAllLog("登录json出错");
            e.printStackTrace();
        }
    }

    @Override
    protected void changeSuccessResult(JSONObject json) throws Exception {
        json.put("platform_id", PlatformSdk.getInstance().getPlatformId());
        json.put("platform_name", PlatformSdk.getInstance().getPlatformName());
        // getJSONObject throws when "data" is missing or not an object, which BaseAction.run
        // reports as FAILURE with -1000.
        mData = json.getJSONObject("data");
        if (json.opt("ext") instanceof JSONObject) {
            mResExt = json.getJSONObject("ext").toString();
        }
    }

    /**
     * 字符串格式化为json，不能解析时原样返回
     */
    private Object formatType(Object data) {
        // e.g. "{\"a\":1}" becomes a nested JSON object, while "abc" stays a plain string.
        if (data instanceof String) {
            try {
                return new JSONObject(String.valueOf(data));
            } catch (Exception e) {
                return data;
            }
        } else {
            return data;
        }
    }

    @Override
    protected Map<String, String> getRequestGetData() {
        return null;
    }

    @Override
    protected int getRequestType() {
        return HttpAction.POST;
    }
}
