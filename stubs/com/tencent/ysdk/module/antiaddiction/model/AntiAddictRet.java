/* Stand-in for Tencent YSDK (a sign-in, billing and anti-addiction service that is not rebuilt here). */
package com.tencent.ysdk.module.antiaddiction.model;

public class AntiAddictRet {
    public int ret;
    public String ruleFamily = "";
    public int modal;
    public int type;
    public String title;
    public String content;
    public String url;
}
