/* Stand-in for Tencent YSDK (a sign-in, billing and anti-addiction service that is not rebuilt here). */
package com.tencent.ysdk.framework.login;

public class YsdkLoginConfig {
    /** With auto login on, loginWithUi reports a user who is still signed in without asking. */
    public boolean autoLogin;

    public static class Builder {
        private final YsdkLoginConfig config = new YsdkLoginConfig();

        public Builder configPhoneLoginPlatform(boolean phoneLogin) {
            return this;
        }

        public Builder configYsdkAutoLogin(boolean autoLogin) {
            config.autoLogin = autoLogin;
            return this;
        }

        public Builder configSkipYsdkAntiAddiction(boolean skip) {
            return this;
        }

        public Builder configYsdkAntiAddictionDialog(boolean dialog) {
            return this;
        }

        public YsdkLoginConfig create() {
            return config;
        }
    }
}
