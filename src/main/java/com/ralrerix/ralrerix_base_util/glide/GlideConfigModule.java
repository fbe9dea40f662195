/*
 * Configures Glide app-wide: applyOptions caps the memory cache and bitmap pool and sets default
 * request options, and isManifestParsingEnabled returns false so no modules are read from the
 * manifest.
 */
package com.ralrerix.ralrerix_base_util.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

@GlideModule
public class GlideConfigModule extends AppGlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 缓存大小 5MB
        long memoryCacheSizeBytes = 1024 * 1024 * 5;
        // 设置Glide的内存缓存和Bitmap池大小
        builder.setMemoryCache(new LruResourceCache(memoryCacheSizeBytes));
        // The bitmap pool reuses the same 5,242,880-byte figure, so both together can hold about
        // 10 MB.
        builder.setBitmapPool(new LruBitmapPool(memoryCacheSizeBytes));
        // Preferring RGB_565 uses 2 bytes per pixel instead of 4, so a 100x100 image takes 20,000
        // bytes.
        RequestOptions requestOptions = new RequestOptions()
                .format(DecodeFormat.PREFER_RGB_565)
                .diskCacheStrategy(DiskCacheStrategy.DATA) //图片原始尺寸的图片缓存
                .useUnlimitedSourceGeneratorsPool(false);
        // 设置默认请求参数
        builder.setDefaultRequestOptions(requestOptions);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        //只使用注解的方式 因此不检查清单中的任何自定义组件
        return false;
    }
}
