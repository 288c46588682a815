/*
 * Application subclass that records itself as the shared instance on creation and then sets up
 * crash handling, the OkGo HTTP client, the X5 web core, video recording, push services, MP3
 * recording, a bundled font and the nine-grid image loader. It also holds app-wide mutable state
 * that screens read and write directly: login and user data, location strings, the college list
 * and several flags. A static block registers the default pull-to-refresh header and footer
 * factories when the class loads. attachBaseContext installs MultiDex before onCreate runs.
 */
package com.obmevia.qiezisocial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.czt.mp3recorder.Mp3RecorderUtil;
import com.obmevia.qiezisocial.entry.CollegeEntry;
import com.obmevia.qiezisocial.entry.LoginEntry;
import com.obmevia.qiezisocial.entry.UserEntry;
import com.obmevia.qiezisocial.ui.login.LoginActivity;
import com.obmevia.qiezisocial.utils.CrashHandler;
import com.obmevia.qiezisocial.utils.FileUtils;
import com.obmevia.qiezisocial.utils.PhoneTypeUtils;
import com.obmevia.qiezisocial.widget.azlist.AZItemEntity;
import com.obmevia.qiezisocial.widget.ninegridImage.NineGridView;
import com.github.moduth.blockcanary.BlockCanaryContext;
import com.huawei.android.hms.agent.HMSAgent;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.SPCookieStore;
import com.lzy.okgo.https.HttpsUtils;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.mabeijianxi.smallvideorecord2.DeviceUtils;
import com.mabeijianxi.smallvideorecord2.JianXiCamera;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.smtt.sdk.QbSdk;
import com.vivo.push.PushClient;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 描述： Application
 */

public class QzApplication extends MultiDexApplication {
    public int sequence = 101;
    public boolean locaPermission=false;
    /**
     * Stays null until some caller assigns the list.
     */
    public List<AZItemEntity<CollegeEntry>> collegeData=null;
    private Typeface typeface;
    /**
     * Assigned in onCreate; before that, getInstance builds and caches a new instance on its first
     * call.
     */
    private static QzApplication application;
    public LoginEntry loginEntry;
    public UserEntry infoBean;
    private String latitude = null;
    private String longitude = null;
    /**
     * Holds -1 until a caller assigns a value.
     */
    public int currentHomeBg=-1;
    public int faceSDKtype;
    public String appid = "YOUR_WECHAT_APP_ID";
    public boolean isWebLogin=false;
    public boolean isLogin=false;
    /**
     * Holds -1 until a caller assigns a value.
     */
    public long chatUid=-1;
    private List<Activity> activities= new ArrayList<>();

    // 全局设置刷新头和刷新尾
    static {
        // Each SmartRefreshLayout gets a ClassicsHeader, and its primary colours are set from
        // R.color.translate at the moment the header is created.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.translate);
                return new ClassicsHeader(context);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // The footer icon drawable size is set to 20.
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }

    public static QzApplication getInstance() {
        // Returns the instance recorded by onCreate; a new one is constructed and cached only when
        // none exists yet.
        if (application == null) {
            application = new QzApplication();
        }
        return application;
    }

    public boolean isLogin(Context context){
        // Starts LoginActivity with the extra from=app when the flag is false or no user info is
        // loaded. The return value applies the same two-part test, so callers get false exactly
        // when that redirect was started.
        if(!isLogin||infoBean==null)
            context.startActivity(new Intent(context, LoginActivity.class).putExtra("from","app"));
        return isLogin&&infoBean!=null;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // From here on, getInstance returns this system-created object instead of constructing
        // another.
        application = this;
        CrashHandler.getInstance().init(getApplicationContext());
        initOkGo();
        initX5Environment();

        initSmallVideo(this);

        // The init result code is only logged, not checked.
        int code = HMSAgent.init(this);
        Log.e("HuaweiPush", "onCreate: init:" + code);

        Mp3RecorderUtil.init(this, true);


        // Loaded once here, so getTypeface returns null until onCreate reaches this line.
        // createFromAsset throws if the asset is missing.
        typeface = Typeface.createFromAsset(getBaseContext().getAssets(), "fonts/PINGFANGSCMEDIUM.TTF");
        NineGridView.setImageLoader(new NineGridView.ImageLoader() {
            @Override
            public void onDisplayImage(Context context, ImageView imageView, String url) {
                // Any URL that contains .gif anywhere, not only as its ending, is loaded as an
                // animated GIF with source-only disk caching. Other URLs cache both the source and
                // the resized results.
                if (url.contains(".gif")) {
                    Glide.with(context).load(url).asGif().placeholder(R.drawable.ic_default_color).error(R.drawable.ic_default_color).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageView);
                } else {
                    Glide.with(context).load(url).placeholder(R.drawable.ic_default_color).error(R.drawable.ic_default_color).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
                }
            }

            @Override
            public Bitmap getCacheImage(String url) {
                // No synchronous cache lookup is offered, so callers always get null.
                return null;
            }
        });
        /**
         * jPush初始化
         */
        JPushInterface.setDebugMode(true);
        // Debug mode is set before init so the push SDK logs from the start.
        JPushInterface.init(this);
        // The second push client is initialized only when PhoneTypeUtils.isVIVO() reports true.
        if (PhoneTypeUtils.isVIVO()) {
            PushClient.getInstance(getApplicationContext()).initialize();
        }
        closeAndroidPDialog();
    }

    /**
     * Uses reflection on hidden framework classes to set ActivityThread.mHiddenApiWarningShown to
     * true, so the platform treats its hidden-API warning as already shown. The first block only
     * makes a constructor accessible. Both blocks catch every exception and only print it, so the
     * method has no effect where these members don't exist.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Configuration for the BlockCanary block detector: a main-thread block longer than 500 ms is
     * logged, notifications stay off, and monitoring keeps running while a debugger is attached.
     */
    public class AppContext extends BlockCanaryContext {
        private static final String TAG = "AppContext";

        @Override
        public String provideQualifier() {
            // 标示是哪个渠道的版本
            return "unknow";
        }

        @Override
        public boolean displayNotification() {
            return false;
        }

        @Override
        public int provideBlockThreshold() {
            // 图像捕捉超时限制（单位毫秒）
            // 超过将会被输出日志
            return 500;
        }

        @Override
        public boolean stopWhenDebugging() {
            // 在debugger连接的时候是否停止监控
            // 因为debugger会导致耗时测量阶段
            return false;
        }

    }

    public void initSmallVideo(Context context) {
        // 设置拍摄视频缓存路径：
        String tempFilePath = FileUtils.getTempFilePath(context);
        // Both branches set the same path; for example, a temp path of /data/tmp gives
        // /data/tmp/recordvideo/.
        if (DeviceUtils.isZte()) {
            JianXiCamera.setVideoCachePath(tempFilePath + "/recordvideo/");
        } else {
            JianXiCamera.setVideoCachePath(tempFilePath + "/recordvideo/");
        }
        //初始化拍摄
        JianXiCamera.initialize(false,null);
    }

    /**
     * Builds one OkHttpClient and hands it to OkGo. Application interceptors run in the order they
     * are added, so the host rewrite happens first and the logging interceptor sees and logs the
     * rewritten request.
     */
    private void initOkGo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The qz.server setting (e.g. http://127.0.0.1:8080), read on each request, sends every
        // request to that server, keeping its path and query.
        builder.addInterceptor(new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                // When the property is unset or is not a valid http or https URL, parse returns
                // null and the request goes through unchanged.
                HttpUrl server = HttpUrl.parse(System.getProperty("qz.server", ""));
                if (server == null) return chain.proceed(request);
                HttpUrl url = request.url().newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
                return chain.proceed(request.newBuilder().url(url).build());
            }
        });
// 设置单向认证

        try {
            InputStream oldaInputS;
            HttpsUtils.SSLParams sslParams;
                // The bundled certificate becomes the trust manager the client uses for TLS. If
                // the asset cannot be opened, the IOException is only printed and the client keeps
                // the default TLS settings.
                oldaInputS = getAssets().open("huaqiu.cer");
            sslParams = HttpsUtils.getSslSocketFactory(oldaInputS);
                builder.sslSocketFactory(sslParams.sSLSocketFactory, sslParams.trustManager);
        } catch (IOException e) {
            e.printStackTrace();
        }


        //log相关
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("OkGo_social");
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.INFO);
        //添加OkGo默认debug日志
        builder.addInterceptor(loggingInterceptor);
        //超时时间设置，1分钟

        builder.connectTimeout(1L, TimeUnit.MINUTES);      //全局的连接超时时间
        builder.readTimeout(1L, TimeUnit.MINUTES);         //全局的读取超时时间
        builder.writeTimeout(1L, TimeUnit.MINUTES);        //全局的写入超时时间
        builder.cookieJar(new CookieJarImpl(new SPCookieStore(this)));            //使用sharedPreferance保存cookie


        OkGo.getInstance().init(this)                           //必须调用初始化
                .setOkHttpClient(builder.build());               //设置OkHttpClient
    }

    //X5初始化
    private void initX5Environment() {
        // The settings are registered through initTbsSettings before initX5Environment is called.
        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        QbSdk.initTbsSettings(map);
        // Both callbacks are empty, so startup does not wait for or react to the X5 core finishing
        // its load.
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            /**
             * 预初始化结束
             * @param isX5 是否使用X5内核
             */
            @Override
            public void onViewInitFinished(boolean isX5) {
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets classes in secondary dex files load
        // during the setup that follows.
        MultiDex.install(this);
    }

    /**
     * Latitude and longitude are kept as plain strings, null until set, with no parsing or check
     * that they are set together.
     */
    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude){
        this.latitude = latitude;
    }


    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
