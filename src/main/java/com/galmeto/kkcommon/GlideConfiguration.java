/*
 * Configures Glide for the whole app. applyOptions sizes the memory cache, bitmap pool and array
 * pool from MemorySizeCalculator's defaults, sets ARGB_8888 as the default decode format and moves
 * Glide's view tag to its own ID. Manifest module scanning is off and no extra components are
 * registered. ClientBuilder holds one shared OkHttpClient, built when that nested class is first
 * loaded.
 */
package com.galmeto.kkcommon;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@GlideModule
public class GlideConfiguration extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        // Takes the sizes from the application instance rather than the context argument, and the
        // pools below use exactly these defaults.
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(KKCommonApplication.getInstance()).build();
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();

        int arrayPoolSize = calculator.getArrayPoolSizeInBytes();
        // The setDefaultRequestOptions call at the end replaces this default with the same format.
        builder.setDefaultRequestOptions(
                new RequestOptions()
                        .format(DecodeFormat.PREFER_ARGB_8888) //设置Glide加载图片的默认质量
        );

        //设置内存缓存大小
        builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));
        //设置Bitmap池大小
        builder.setBitmapPool(new LruBitmapPool(defaultBitmapPoolSize));
        //设置Array池可以容纳的最大内存
        builder.setArrayPool(new LruArrayPool(arrayPoolSize));

        // 设置ViewTarget使用的自定义tag id
        ViewTarget.setTagId(R.id.glide_tag_id);
        //设置全局的Options
        builder.setDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    }

    /**
     * Returning false skips scanning AndroidManifest for older GlideModule entries.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    public static class ClientBuilder {
        /**
         * Created once when the class is initialized and shared by every user of ClientBuilder.
         */
        public static OkHttpClient client = createClient();

        @NonNull
        private static OkHttpClient createClient() {
            OkHttpClient mClient = new OkHttpClient.Builder()
                    .connectTimeout(10L, TimeUnit.SECONDS) //设置连接超时时间
                    .writeTimeout(10L, TimeUnit.SECONDS)   //设置写入超时时间
                    .readTimeout(30L, TimeUnit.SECONDS)     //设置读取超时时间
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        return chain.proceed(request);
                    })
                    .build();
            int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
            Dispatcher dispatcher = mClient.dispatcher();
            dispatcher.setMaxRequests(32);
            // The per-host limit is min(cores + 1, 5): 2 cores give 3, and 4 or more cores give 5.
            // Total concurrent requests are capped at 32.
            dispatcher.setMaxRequestsPerHost(NUMBER_OF_CORES + 1 > 5 ? 5 : NUMBER_OF_CORES + 1);

            return mClient;
        }
    }
}
