package com.galmeto.kkcommon.sns.filter;

/**
 * Holds the state filters of the http layer. The login filter records whether the last login
 * succeeded.
 */
public class HttpFilterManager {

    /**
     * Whether the user is logged in successfully, set by LoginManager after each login reply.
     */
    public static class LoginFilter {
        private volatile boolean loginSuccess;

        public void setLoginSuccess(boolean loginSuccess) {
            this.loginSuccess = loginSuccess;
        }

        public boolean isLoginSuccess() {
            return loginSuccess;
        }
    }

    private static volatile HttpFilterManager instance;

    private final LoginFilter loginFilter = new LoginFilter();

    private HttpFilterManager() {
    }

    public static HttpFilterManager getInstance() {
        if (instance == null) {
            synchronized (HttpFilterManager.class) {
                if (instance == null) {
                    instance = new HttpFilterManager();
                }
            }
        }
        return instance;
    }

    public LoginFilter getLoginFilter() {
        return loginFilter;
    }
}
