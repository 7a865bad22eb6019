/*
 * Builds the payment order request and writes the server's trade details back into the caller's
 * order map. putCustomData keeps a reference to the map passed in, copies its fields into a JSON
 * POST body next to the base data, and chooses the "ext" value. After a successful reply
 * changeSuccessResult stores the whole reply as the result and adds four trade and callback fields
 * to that same map, so putCustomData must run before the request is sent.
 */
package com.calnelor.platform.action;

import android.content.Context;
import android.text.TextUtils;

import com.calnelor.platform.PaymentInterface;
import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.UserInterface;
import com.calnelor.platform.common.SystemUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 请求订单的行为
 */
public class RequestOrderAction extends BaseAction {
    /**
     * The caller's map itself, not a copy, so entries added in changeSuccessResult are visible to
     * the caller.
     */
    private Map<String, String> mOrder;

    public RequestOrderAction(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        if (PlatformSdk.getInstance().getEvn().equals("debug")) {
            mUrl = PAYMENT_TEST_HOST;
            String testUrl = SystemUtils.getMetaData(mContext, "pay_test_url");
            if(!TextUtils.isEmpty(testUrl)){
                mUrl=testUrl+"/ymn/create";
            }
        } else {
            //取得设置的IP地址
            List<String> aliYunIpList=PaymentInterface.getInstance().getAliYunIps();
            // In release mode a configured IP is chosen at random only when the list is non-empty
            // and isAliYunFlag is true, e.g. three IPs give index 0, 1 or 2.
            if(null ==aliYunIpList || aliYunIpList.size()<=0){
                mUrl = PAYMENT_RELEASE_HOST;
            }else{
                if(aliYunIpList.size()>0 && PaymentInterface.getInstance().isAliYunFlag()) {
                    if(aliYunIpList.size()==1){
                        mUrl="http://"+aliYunIpList.get(0)+"/ymn/create";
                    }else{
                        int index=new Random().nextInt(aliYunIpList.size());
                        mUrl="http://"+aliYunIpList.get(index)+"/ymn/create";
                    }
                }else {
                    mUrl = PAYMENT_RELEASE_HOST;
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
            // A missing argument or a non-map value throws here, the catch only logs, and mOrder
            // and mRequestContent stay unset.
            mOrder = (Map<String,String>)data[0];
            JSONObject json = new JSONObject();
            putBaseData(json);
            json.put("pid", UserInterface.getInstance().getThirdLoginMessage().getPid());
            json.put("ext", PaymentInterface.getInstance().getExt());
            JSONObject jsonBody = new JSONObject();
            // Keys absent from the order map give null values, which JSONObject.put leaves out of
            // jsonBody.
            jsonBody.put("order_id", mOrder.get("order_id"));
            jsonBody.put("product_id", mOrder.get("product_id"));
            jsonBody.put("product_name", mOrder.get("product_name"));
            jsonBody.put("product_price", mOrder.get("product_price"));
            jsonBody.put("product_count", mOrder.get("product_count"));
            jsonBody.put("role_id", mOrder.get("role_id"));
            jsonBody.put("role_name", mOrder.get("role_name"));
            jsonBody.put("role_grade", mOrder.get("role_grade"));
            jsonBody.put("role_balance", mOrder.get("role_balance"));
            jsonBody.put("server_id", mOrder.get("server_id"));
            jsonBody.put("notify_url", mOrder.get("notify_url"));
            String extContent = PaymentInterface.getInstance().getExtContent();
            String extFormat = PaymentInterface.getInstance().parseObject(extContent);
            // "ext" is chosen in order: the formatted extension content as a JSON object; else
            // {"debug":"1"} when the order's "ext" equals the current environment name, e.g. both
            // "debug"; else the order's raw "ext" string. Extension content that is not a JSON
            // object makes the constructor throw, and no body is built.
            if (!TextUtils.isEmpty(extFormat)) {
                jsonBody.put("ext", new JSONObject(extFormat));
            } else if (PlatformSdk.getInstance().getEvn().equals(mOrder.get("ext"))) {
                JSONObject debugJson = new JSONObject();
                debugJson.put("debug", "1");
                jsonBody.put("ext", debugJson);
            } else {
                jsonBody.put("ext", mOrder.get("ext"));
            }
            json.put("data", jsonBody);
            mRequestContent = json.toString();
        } catch (Exception e) {
            SystemUtils.showAllLog("解析支付json信息失败");
            e.printStackTrace();
        }
    }

    @Override
    protected void changeSuccessResult(JSONObject json) throws Exception {
        // Unlike login, the whole reply rather than its "data" part becomes the result.
        mData = json;
        JSONObject jObject = json.getJSONObject("data");
        // Each getString throws when its key is missing, which run reports as FAILURE with -1000;
        // keys written before the throw stay in the map.
        mOrder.put("trade_code", jObject.getString("trade_code"));
        mOrder.put("client_callback", jObject.getString("client_callback"));
        mOrder.put("platform_callback", jObject.getString("platform_callback"));
        mOrder.put("platform_notify_url", jObject.getString("platform_notify_url"));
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
