/*
 * Sets up process-wide shared state when the app starts and exposes it through public static
 * fields that other code reads directly. onCreate creates empty bible and music lists and
 * configures the image loader. It then initialises the LitePal database and builds an HTTP client
 * and default image display options. It installs the crash handler and creates the WeChat and QQ
 * SDK clients. These fields are assigned only in onCreate, so their values are not set before the
 * application object is created.
 */
package com.melmelin.bible.base;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import com.melmelin.bible.bean.Bible;
import com.melmelin.bible.bean.Music;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

/**
 * 自定义Application
 *
 */
public class BaseApplication extends Application {
    public static boolean single = true;    // 单曲播放

    public static AsyncHttpClient asyncHttpClient;
    public static DisplayImageOptions options;
    // IWXAPI 是第三方app和微信通信的openapi接口
    public static IWXAPI api;
    public static List<Bible> datas;
    public static Tencent mTencent;
    public static List<Music> musics;

    @Override
    public void onCreate() {
        super.onCreate();

        datas = new ArrayList<Bible>();
        musics = new ArrayList<Music>();
        // 设置缓存大小
        int memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        initImageLoader(this, 0, memoryCacheSize);
        LitePalApplication.initialize(this); //初始化数据库
        asyncHttpClient = new AsyncHttpClient();
        // RGB_565 uses two bytes per pixel instead of the four used by ARGB_8888, so decoded
        // images take half the memory.
        options = new DisplayImageOptions.Builder().cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();

        // 捕获异常信息
        AppCrashHandler.getInstance().init(this);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WX_APP_ID");
        // appId和应用上下文
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }

    /**
     * 初始化ImageLoader
     *
     * @param discCacheSize
     */
    private void initImageLoader(Context context, int discCacheSize,
                                 int memCacheSize) {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
                context);
        // Loading threads run two steps below normal priority. Only one size of each image is kept
        // in memory. Disc cache files are named by MD5 hash, and the newest requests are served
        // first (LIFO).
        builder.threadPriority(Thread.NORM_PRIORITY - 2).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO).memoryCacheSize(memCacheSize);
        ImageLoaderConfiguration config = builder.build();
        // The global ImageLoader must be initialised here, once, before any image is displayed.
        ImageLoader.getInstance().init(config);
    }
}
