/* Stand-in for Tencent YSDK (a sign-in, billing and anti-addiction service that is not rebuilt here). */
package com.tencent.ysdk.module.user;

public class UserLoginRet {
    public int flag;
    /** 1 QQ, 2 WeChat. */
    public int platform;
    public String open_id;
    public String pf;
    public String pf_key;
    public String msg;
    public int errorCode;
    public String accessToken;
    public String payToken;

    public String getAccessToken() {
        return accessToken;
    }

    public String getPayToken() {
        return payToken;
    }
}
