/*
 * Runs a YSDK purchase and turns its outcome into callbacks on the inherited listener, with 202
 * for cancel, 201 for failure and 200 with the order id for a verified payment. thirdPay stores
 * the order id in mOrderId and starts YSDKApi.buyGoods with this object as the PayListener, so
 * thirdPay must run before OnPayNotify reads that field. A completed payment is not reported
 * directly; checkOrderResult first verifies the order with a QueryOrderAction request. parseObject
 * separately builds the extra JSON for requests, adding session fields chosen by the login type.
 */
package com.calnelor.platform.executor;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bamboo.platformyyb.R;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.calnelor.platform.PaymentInterface;
import com.calnelor.platform.PlatformSdkListener;
import com.calnelor.platform.UserInterface;
import com.calnelor.platform.action.PlatformObserver;
import com.calnelor.platform.action.QueryOrderAction;
import com.calnelor.platform.common.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentExecutor extends PaymentInterface implements PayListener {
    @Override
    public void thirdPay(Map<String, String> payParams, PlatformSdkListener listener) {
        // Kept in a field because the YSDK result arrives later in OnPayNotify, which needs this
        // id for server verification.
        mOrderId = payParams.get("trade_code");//订单号
        String callbackUrl = payParams.get("platform_callback");//通知地址
        // The bundled pay_content drawable is decoded and re-encoded as PNG bytes, which buyGoods
        // takes alongside the callback URL and order id.
        Bitmap payTempImageBitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.pay_content);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        payTempImageBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] payTempImageBitmapBytes = baos.toByteArray();

        //充值游戏币
        YSDKApi.buyGoods(
                "1",
                callbackUrl,
                payTempImageBitmapBytes,
                mOrderId,
                this);
    }

    @Override
    public String parseObject(String extContent) {
        JSONObject extParams = null;
        try {
            // Starts from the login ext JSON held by UserInterface; if that string is not valid
            // JSON the catch leaves extParams null.
            extParams = new JSONObject(UserInterface.getInstance().getResExt());//额外的内容
            int yybLoginType = UserInterface.getInstance().getYybLoginType();
            // put replaces any session_id or session_type already in the ext; for example, login
            // type 1 ends with session_id "hy_gameid" and session_type "wc_actoken".
            if (yybLoginType == 1) {//微信登录
                extParams.put("session_id", "hy_gameid");
                extParams.put("session_type", "wc_actoken");
            } else if (yybLoginType == 2) {//QQ登录
                extParams.put("session_id", "openid");
                extParams.put("session_type", "kp_actoken");
            } else {
                // Any login type other than 1 or 2 still writes both keys, as empty strings, after
                // logging a warning.
                SystemUtils.showAllLog("未设置登录方式", true);
                extParams.put("session_id", "");
                extParams.put("session_type", "");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SystemUtils.showAllLog("支付参数:" + extParams, true);
        // Nothing parsed gives an empty ext, which the order request replaces with its own.
        return extParams == null ? "" : extParams.toString();
    }

    @Override
    public void OnPayNotify(PayRet ret) {
        // payState is read only when ret.ret is 0; otherwise flag 4001 counts as a user cancel and
        // every other result as a failure.
        if (ret.ret == 0)
        {
            switch (ret.payState) {
                case 1:
                    mListener.onCallBack(202, "支付取消");
                    SystemUtils.showAllLog("应用宝取消支付", true);
                    break;
                case 2:
                    mListener.onCallBack(201, "支付失败");
                    SystemUtils.showAllLog("应用宝取消支付", true);
                    break;
                // States 0 and -1 both go to server verification, so success (200) is reported
                // only after the order check passes.
                case 0:
                case -1:
                    SystemUtils.showAllLog("应用宝充值完成", true);
                    checkOrderResult(mOrderId);
                    break;
                default:
                    mListener.onCallBack(201, "支付失败");
                    SystemUtils.showAllLog("应用宝支付失败", true);
                    break;
            }
        } else if (ret.flag == 4001) {//用户取消
            mListener.onCallBack(202, "支付取消");
            SystemUtils.showAllLog("应用宝取消支付", true);
        } else {
            mListener.onCallBack(201, "支付失败");
            SystemUtils.showAllLog("应用宝支付失败", true);
        }
    }


    /**
     * An empty or null id fails at once with 201 and sends no request.
     */
    private void checkOrderResult(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            mListener.onCallBack(201, "订单为空");
            return;
        }
        final QueryOrderAction queryOrderAction = new QueryOrderAction(mActivity);
        queryOrderAction.putCustomData(orderId);
        // The observer is attached before beginDoRequest, and its callbacks report through the
        // same mListener as OnPayNotify.
        queryOrderAction.addObserver(new PlatformObserver(queryOrderAction) {
            @Override
            public void onSuccess(Object data) {
                SystemUtils.showAllLog("checkOrder" + data, true);
                try {
                    JSONObject jsonObject = new JSONObject(data.toString());
                    // optInt yields 0 when "code" is absent, so a response without a code takes
                    // the verified branch.
                    int ecode = jsonObject.optInt("code");
                    //验单处理逻辑
                    switch (ecode) {
                        case 0://正常验单流程
                            mListener.onCallBack(200, mOrderId);
                            break;
                        case -301:
                            mListener.onCallBack(201, "订单校验失败");
                            break;
                        default:
                            // Any code other than 0 or -301 queries the order again using
                            // mOrderId, repeating until a 0, a -301, a parse error or a request
                            // failure ends the loop.
                            checkOrderResult(mOrderId);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mListener.onCallBack(201, "支付失败");
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
                mListener.onCallBack(201, "支付失败");
            }
        });
        queryOrderAction.beginDoRequest();
    }
}
