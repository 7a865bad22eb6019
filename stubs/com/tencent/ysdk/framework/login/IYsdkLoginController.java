/* Stand-in for Tencent YSDK (a sign-in, billing and anti-addiction service that is not rebuilt here). */
package com.tencent.ysdk.framework.login;

public interface IYsdkLoginController {
}
