package com.galbelix.splan.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.galbelix.splan.R;

/**
 * Image loading through Glide. A null context, or a destroyed activity, loads nothing.
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView iv) {
        if (usable(context)) {
            Glide.with(context).load(url).into(iv);
        }
    }

    /**
     * Round head picture; an empty url shows the default head.
     */
    public static void loadHeadImage(Context context, String url, ImageView iv) {
        if (usable(context)) {
            Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()
                    .placeholder(R.mipmap.ic_head_pic).error(R.mipmap.ic_head_pic)).into(iv);
        }
    }

    /**
     * Head picture as it is (square), with the default head on failure.
     */
    public static void loadHead(Context context, String url, ImageView iv) {
        if (usable(context)) {
            Glide.with(context).load(url).apply(new RequestOptions().error(R.mipmap.ic_head_pic)).into(iv);
        }
    }

    /**
     * Loads a resource id, Bitmap or url string, centre-cropped with corners rounded by radiusDp
     * (0 = square corners).
     */
    public static void loadRoundImage(Context context, Object source, ImageView iv, int radiusDp) {
        if (!usable(context)) {
            return;
        }
        RequestBuilder<Drawable> builder = Glide.with(context).load(source);
        if (radiusDp > 0) {
            builder.transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dp2px(radiusDp))).into(iv);
        } else {
            builder.centerCrop().into(iv);
        }
    }

    public static void loadRoundImages(Context context, String path, ImageView iv, int radiusDp) {
        loadRoundImage(context, path, iv, radiusDp);
    }

    private static boolean usable(Context context) {
        return context != null && !(context instanceof Activity && ((Activity) context).isDestroyed());
    }
}
