/*
 * Adapts YSDK to the platform's PlatformSdk base class. init starts YSDK before the base init,
 * enables anti-addiction logging, installs a crash listener that supplies no extra message and
 * empty extra data, then reports code 100 to UserInterface's listener. The lifecycle overrides
 * just delegate to the base class, except onActivityResult, which also forwards results to YSDK.
 * The getters return fixed channel id, name and version strings and no special screen info.
 */
package com.calnelor.platform.executor;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.calnelor.platform.PlatformSdk;
import com.calnelor.platform.UserInterface;
import com.calnelor.platform.common.SpecialScreen;

public class PlatformExecutor extends PlatformSdk {

    /**
     * 初始化SDK<br>
     * 初始化第三方
     */
    @Override
    public void init(Activity activity) {
        YSDKApi.init();
        super.init(activity);
        YSDKApi.setAntiAddictLogEnable(true);
        YSDKApi.setBuglyListener(new BuglyListener() {

            @Override
            public String OnCrashExtMessageNotify() {
                return null;
            }

            @Override
            public byte[] OnCrashExtDataNotify() {
                return new byte[0];
            }
        });
        // Success is reported synchronously, once the setup calls above have returned without
        // throwing.
        UserInterface.getListener().onCallBack(100, "初始化成功");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onReStart() {
        super.onReStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, then the same request code, result code and
        // intent go to YSDK.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 返回游戏在当前第三方配置信息中的渠道号
     *
     * @return 返回当前渠道的渠道id
     */
    @Override
    public String getPlatformId() {
        return "335";
    }

    /**
     * 返回当前第三方的名称
     *
     * @return 当前第三方的名称
     */
    @Override
    public String getPlatformName() {
        return "newysdk";
    }

    /**
     * 返回当前第三方的版本
     *
     * @return 当前第三方的版本
     */
    @Override
    public String getPlatformVersion() {
        return "1.8.14";
    }

    @Override
    public SpecialScreen getScreenInfo() {
        // Null means no special screen info is available, so callers of getScreenInfo have to
        // handle a null result.
        return null;
    }
}
