/*
 * Sends an image to WeChat through one lazily created IWXAPI, registered once with the configured
 * app id. Both sharePic forms wrap their image in a WXImageObject and go through send. send adds
 * the title and an optional JPEG thumbnail, then posts the request for the chosen scene.
 */
package com.galbelix.splan.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * Shares images to WeChat. scene 0 = chat (WXSceneSession), 1 = Moments (WXSceneTimeline).
 * The app id is a setting: -Dsplan.wx.appid. Without the WeChat app the SDK just returns false.
 */
public class WeChatShareUtil {
    /**
     * Thumbnail width in pixels; the height follows the bitmap's aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    private static WeChatShareUtil instance;
    private final IWXAPI api;

    private WeChatShareUtil(Context context) {
        String appId = System.getProperty("splan.wx.appid", "");
        api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
    }

    /**
     * Synchronized so concurrent first calls build and register only one API; later calls ignore
     * their context.
     */
    public static synchronized WeChatShareUtil getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatShareUtil(context);
        }
        return instance;
    }

    public void sharePic(Bitmap bitmap, String title, int scene) {
        if (bitmap == null) {
            return;
        }
        send(new WXImageObject(bitmap), bitmap, title, scene);
    }

    /**
     * Shares already compressed image bytes; the bitmap only gives the thumbnail.
     */
    public void sharePic(byte[] imageData, Bitmap bitmap, String title, int scene) {
        if (imageData == null) {
            return;
        }
        send(new WXImageObject(imageData), bitmap, title, scene);
    }

    private void send(WXImageObject image, Bitmap bitmap, String title, int scene) {
        WXMediaMessage msg = new WXMediaMessage(image);
        msg.title = title;
        if (bitmap != null) {
            // Integer scaling: a 1080x1920 bitmap gives 150*1920/1080 = 266. The max(1, ...)
            // guards keep a zero width from dividing by zero and keep the height at least 1.
            int h = Math.max(1, THUMB_SIZE * bitmap.getHeight() / Math.max(1, bitmap.getWidth()));
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, h, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
            msg.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The millisecond timestamp gives each request its own transaction tag.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
