/*
 * Order query that reuses RequestOrderAction's setup. It sends a GET with only trade_code and
 * keeps the response's "data" object as its result.
 */
package com.calnelor.platform.action;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 查询订单的行为，地址在下单地址旁；数据的 "code"：0 验单成功，-301 验单失败，其他再次查询
 */
public class QueryOrderAction extends RequestOrderAction {
    private final Map<String, String> mQuery = new HashMap<String, String>();

    public QueryOrderAction(Context context) {
        super(context);
    }

    @Override
    protected String getUrl() {
        // For example, ".../ymn/create" becomes ".../ymn/query", and the result is also stored in
        // mUrl.
        mUrl = super.getUrl().replace("/ymn/create", "/ymn/query");
        return mUrl;
    }

    @Override
    public void putCustomData(Object... data) {
        // Only the first argument is used, a repeat call overwrites it, and null becomes "null".
        mQuery.put("trade_code", String.valueOf(data[0]));
    }

    @Override
    protected void changeSuccessResult(JSONObject json) throws Exception {
        mData = json.getJSONObject("data");
    }

    @Override
    protected Map<String, String> getRequestGetData() {
        return mQuery;
    }

    @Override
    protected int getRequestType() {
        return HttpAction.GET;
    }
}
