/*
 * Keeps the process-wide session on the one Application instance, which onCreate publishes in a
 * static field: the user and login entries, the login flags, the current chat uid, a message id,
 * push registration status and tokens. onCreate also builds the OkHttp client that OkGo uses. That
 * client has an interceptor that can send every request to another server, then a timing
 * interceptor, and cookies kept in SharedPreferences through SPCookieStore. get() and
 * Companion.get() return null until onCreate has run.
 */
package com.dalritec.social;

import android.app.Application;

import com.dalritec.social.entry.LoginEntry;
import com.dalritec.social.entry.UserEntry;
import com.dalritec.social.utils.push.PushHelper;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's Application: the session state every screen reads, and the HTTP client (OkGo on
 * OkHttp). Written in Java so that Kotlin callers get the property forms (login, isLogin,
 * webLogin, isWebLogin…) and Java callers the accessors, with get() and Companion.get().
 */
public class QzApplication extends Application {
    private static QzApplication instance;

    private UserEntry userEntry;
    private LoginEntry loginEntry;
    private boolean login;
    private boolean webLogin;
    /**
     * Starts at -1 until a chat uid is set.
     */
    private long chatUid = -1L;
    /**
     * Starts as the string "0".
     */
    private String msgUUID = "0";
    private boolean upushRegistSuccess;
    private String umengToken = "";
    private String testToken = "";
    private String testType = "";

    public static QzApplication get() {
        return instance;
    }

    /** Java callers reach the instance as QzApplication.Companion.get(). */
    public static final class Companion {
        public static QzApplication get() {
            return instance;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before initOkGo and push pre-init, so anything they reach through get() already
        // sees this instance.
        instance = this;
        initOkGo();
        PushHelper.preInit(this);
    }

    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The setting qz.server (e.g. http://127.0.0.1:8080) sends every request to that server,
        // keeping its path.
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            // The property is read on every request, so setting or changing it after onCreate
            // still takes effect.
            String server = System.getProperty("qz.server");
            // Unset or empty leaves the request unchanged.
            if (server == null || server.isEmpty()) return chain.proceed(request);
            // HttpUrl.get throws IllegalArgumentException when the value is not an http or https
            // URL, which fails the request.
            HttpUrl to = HttpUrl.get(server);
            HttpUrl url = request.url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
            return chain.proceed(request.newBuilder().url(url).build());
        });
        // Added after the rewrite, so it sees the final URL.
        builder.addInterceptor(new TimingInterceptor());
        // Cookies kept in SharedPreferences outlive the process.
        builder.cookieJar(new CookieJarImpl(new SPCookieStore(this)));
        // From here on, OkGo sends all its requests through this client.
        OkGo.getInstance().init(this).setOkHttpClient(builder.build());
    }

    public UserEntry getUserEntry() {
        return userEntry;
    }

    public void setUserEntry(UserEntry userEntry) {
        this.userEntry = userEntry;
    }

    public LoginEntry getLoginEntry() {
        return loginEntry;
    }

    public void setLoginEntry(LoginEntry loginEntry) {
        this.loginEntry = loginEntry;
    }

    public boolean getLogin() {
        return login;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean getWebLogin() {
        return webLogin;
    }

    public boolean isWebLogin() {
        return webLogin;
    }

    public void setWebLogin(boolean webLogin) {
        this.webLogin = webLogin;
    }

    public long getChatUid() {
        return chatUid;
    }

    public void setChatUid(long chatUid) {
        this.chatUid = chatUid;
    }

    public String getMsgUUID() {
        return msgUUID;
    }

    public void setMsgUUID(String msgUUID) {
        this.msgUUID = msgUUID;
    }

    public boolean getUpushRegistSuccess() {
        return upushRegistSuccess;
    }

    public void setUpushRegistSuccess(boolean upushRegistSuccess) {
        this.upushRegistSuccess = upushRegistSuccess;
    }

    public String getUmengToken() {
        return umengToken;
    }

    public void setUmengToken(String umengToken) {
        this.umengToken = umengToken;
    }

    public void setTestToken(String testToken) {
        this.testToken = testToken;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }
}
