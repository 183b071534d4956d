/*
 * Plugs Glide into ImagePicker's ImageLoader interface, loading images from local paths turned
 * into file URIs. displayImage shows a default drawable while loading and when loading fails, and
 * displayImagePreview loads without one. Both cache source and transformed images on disk and
 * ignore the width and height arguments.
 */
package com.priteren.smart.freezer.unit.device.imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.priteren.smart.freezer.R;

import java.io.File;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {

        // 使用Glide加载本地图片文件，带占位图和错误图
        DrawableRequestBuilder builder = Glide.with(activity).load(Uri.fromFile(new File(path)));
        builder.placeholder(R.drawable.ic_default_image);
        builder.error(R.drawable.ic_default_image);
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        builder.into(imageView);


    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {

        // 使用Glide加载本地图片文件用于预览
        DrawableRequestBuilder builder = Glide.with(activity).load(Uri.fromFile(new File(path)));
        builder.diskCacheStrategy(DiskCacheStrategy.ALL);
        builder.into(imageView);

    }


    /**
     * Has an empty body, so no memory cache is cleared.
     */
    public void clearMemoryCache() {
    }
}
