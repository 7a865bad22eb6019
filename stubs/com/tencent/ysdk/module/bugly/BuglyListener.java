/* Stand-in for Tencent YSDK (a sign-in, billing and anti-addiction service that is not rebuilt here). */
package com.tencent.ysdk.module.bugly;

public interface BuglyListener {
    String OnCrashExtMessageNotify();

    byte[] OnCrashExtDataNotify();
}
