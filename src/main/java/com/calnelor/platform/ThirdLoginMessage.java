/*
 * Mutable holder for a third-party login. toString serialises the uid, session id and username as
 * the login request's data, while pid is only stored after the server replies.
 */
package com.calnelor.platform;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录信息，发给登录服务器；pid 由服务器返回
 */
public class ThirdLoginMessage {
    private String mSessionid;
    private String mUid;
    private String mUsername;
    private String mPid;

    public void setSessionid(String sessionid) {
        mSessionid = sessionid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public String getPid() {
        return mPid;
    }

    public void setPid(String pid) {
        mPid = pid;
    }

    /**
     * 登录请求的 data 部分
     */
    @Override
    public String toString() {
        // org.json drops keys whose value is null, so unset fields are omitted; for example,
        // setting only uid gives {"uid":"u1"}. pid is never included.
        JSONObject data = new JSONObject();
        try {
            data.put("uid", mUid);
            data.put("sessionid", mSessionid);
            data.put("username", mUsername);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }
}
