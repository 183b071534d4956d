package com.priteren.smart.freezer.unit.device.imageloader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.priteren.smart.freezer.R;

import java.io.File;

import unnamed.m6;
import unnamed.q6;
import unnamed.u70;
import unnamed.v7;

/**
 * path is read as a local file and wrapped into a file Uri. width and height are ignored by both
 * methods.
 */
public class GlideImageLoader implements u70 {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {

        // 使用Glide加载本地图片文件，带占位图和错误图
        m6 builder = q6.a(activity).a(Uri.fromFile(new File(path)));
        builder.a_7(R.drawable.ic_default_image);
        builder.b_4(R.drawable.ic_default_image);
        builder.a_8(v7.ALL);
        builder.a(imageView);


    }

    @Override
    public void displayImagePreview(Activity activity, String path, ImageView imageView, int width, int height) {

        // 使用Glide加载本地图片文件用于预览
        m6 builder = q6.a(activity).a(Uri.fromFile(new File(path)));
        // Unlike displayImage, no placeholder or error drawable is set here.
        builder.a_8(v7.ALL);
        builder.a(imageView);

    }


    public void clearMemoryCache() {
    }
}
