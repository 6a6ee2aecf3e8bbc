package com.galbelix.splan.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.galbelix.splan.application.BaseApplication;
import com.galbelix.splan.bean.SportReportBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Utils {

    /**
     * Receives the path of a photo file being written (msg.obj) and has the media scanner index
     * it, so it shows in the gallery.
     */
    public static Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.obj instanceof String) {
            MediaScannerConnection.scanFile(BaseApplication.ins(), new String[]{(String) msg.obj}, null, null);
        }
        return true;
    });

    private static Typeface numTypeface;

    /**
     * The app language as "zh-CN", "ja" or "en", from the locale switchLanguage last applied
     * (the device locale before that).
     */
    public static String getLanguage() {
        String lang = Locale.getDefault().getLanguage();
        if ("zh".equals(lang)) {
            return "zh-CN";
        }
        return "ja".equals(lang) ? "ja" : "en";
    }

    /**
     * Applies the locale to the default locale, the given context and the application.
     */
    public static void switchLanguage(Context context, Locale locale) {
        Locale.setDefault(locale);
        updateLocale(context.getResources(), locale);
        updateLocale(BaseApplication.ins().getResources(), locale);
    }

    private static void updateLocale(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /**
     * True when the app language is Chinese.
     */
    public static boolean isCN() {
        return "zh-CN".equals(getLanguage());
    }

    public static boolean isConnected(Context context) {
        Context ctx = context != null ? context : BaseApplication.ins();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A mainland-China mobile number: 11 digits starting with 13-19.
     */
    public static boolean checkMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * Draws the view as it is now into a new bitmap (at least 1x1).
     */
    public static Bitmap createViewBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static String cameraPath(String name) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/" + name + ".png";
    }

    /**
     * Writes the bitmap as a PNG to <external storage>/DCIM/Camera/<name>.png on a worker thread.
     * The listener runs on that thread: onStart, then onSucceed or onFailure, then onFinish.
     */
    public static void saveMyBitmap(String name, Bitmap bitmap, OnSaveListener listener) {
        new Thread(() -> {
            String path = cameraPath(name);
            listener.onStart();
            if (writePng(bitmap, path)) {
                listener.onSucceed(path);
            } else {
                listener.onFailure("save failed: " + path);
            }
            listener.onFinish(path);
        }).start();
    }

    /**
     * Like saveMyBitmap, but first scales the picture down to at most 640 px per side.
     */
    public static void saveHeadCompressBitmap(String name, Bitmap bitmap, OnSaveListener listener) {
        new Thread(() -> {
            String path = cameraPath(name);
            listener.onStart();
            Bitmap small = bitmap;
            if (bitmap != null && Math.max(bitmap.getWidth(), bitmap.getHeight()) > 640) {
                float scale = 640f / Math.max(bitmap.getWidth(), bitmap.getHeight());
                small = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            if (writePng(small, path)) {
                listener.onSucceed(path);
            } else {
                listener.onFailure("save failed: " + path);
            }
            listener.onFinish(path);
        }).start();
    }

    private static boolean writePng(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return false;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Compresses the bitmap to JPEG bytes on a worker thread and hands them, with the same tag,
     * to the listener on the main thread.
     */
    public static void bmpToByte(Bitmap bitmap, int tag, BitmapDoneListener listener) {
        new Thread(() -> {
            byte[] bytes = null;
            if (bitmap != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                bytes = out.toByteArray();
            }
            byte[] result = bytes;
            handler.post(() -> listener.bitmapDone(result, tag));
        }).start();
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least
     * reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        options.inSampleSize = sample;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static void delete(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /**
     * Makes the field editable again, focuses it and shows the keyboard.
     */
    public static void editState(EditText et) {
        editState(et, false);
    }

    /**
     * As above; the keyboard is only asked for when it is not already shown.
     */
    public static void editState(EditText et, boolean keyboardShown) {
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        if (!keyboardShown) {
            InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void viewVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sets the text with [start, end) in the number typeface.
     */
    public static void fixType(TextView tv, String text, int start, int end) {
        SpannableString ss = new SpannableString(text);
        ss.setSpan(new MetricAffectingSpan() {
            @Override
            public void updateMeasureState(@NonNull TextPaint paint) {
                paint.setTypeface(numTypeface());
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setTypeface(numTypeface());
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(ss);
    }

    /**
     * Sets the text with every occurrence of key in the given colour.
     */
    public static void setSpannableTextColor(TextView tv, String text, String key, String color) {
        SpannableString ss = new SpannableString(text == null ? "" : text);
        for (int i : occurrences(ss.toString(), key)) {
            ss.setSpan(new ForegroundColorSpan(Color.parseColor(color)), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(ss);
    }

    /**
     * Coloured key occurrences that open target when tapped.
     */
    public static void setSpannableTextColor(TextView tv, String text, String key, String color, Class<?> target) {
        setSpannableTextColor(tv, text, key, color, target, null, null, false);
    }

    /**
     * Coloured key occurrences that open target with one String extra (when extraKey is not
     * null); underline draws the link underlined.
     */
    public static void setSpannableTextColor(TextView tv, String text, String key, String color, Class<?> target,
                                             String extraKey, String extraValue, boolean underline) {
        SpannableString ss = new SpannableString(text == null ? "" : text);
        for (int i : occurrences(ss.toString(), key)) {
            ss.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(widget.getContext(), target);
                    if (extraKey != null) {
                        intent.putExtra(extraKey, extraValue);
                    }
                    widget.getContext().startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(Color.parseColor(color));
                    ds.setUnderlineText(underline);
                }
            }, i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv.setText(ss);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
    }

    private static int[] occurrences(String text, String key) {
        if (key == null || key.isEmpty()) {
            return new int[0];
        }
        int count = 0;
        int[] found = new int[text.length() + 1];
        for (int i = text.indexOf(key); i >= 0; i = text.indexOf(key, i + key.length())) {
            found[count++] = i;
        }
        return java.util.Arrays.copyOf(found, count);
    }

    /**
     * Number text for display: trailing zeros dropped ("12.50" -> "12.5", "3.0" -> "3"), null or
     * empty -> "0", anything not numeric unchanged.
     */
    public static String numTransform(String num) {
        if (Cnv.emptys(num)) {
            return "0";
        }
        try {
            BigDecimal value = new BigDecimal(num.trim()).stripTrailingZeros();
            return value.scale() < 0 ? value.setScale(0).toPlainString() : value.toPlainString();
        } catch (NumberFormatException e) {
            return num;
        }
    }

    /**
     * The number font from assets/fonts/DIN-Condensed-Bold.ttf, loaded once.
     */
    public static synchronized Typeface numTypeface() {
        if (numTypeface == null) {
            numTypeface = Typeface.createFromAsset(BaseApplication.ins().getAssets(), "fonts/DIN-Condensed-Bold.ttf");
        }
        return numTypeface;
    }

    /**
     * Change stamp of a chart value: type 1 = up ("+"), 2 = down ("-"), else plain; a null or
     * "--" value shows "--".
     */
    public static void setChartData(TextView tv, int type, String typeVal) {
        if (typeVal == null || "--".equals(typeVal)) {
            tv.setText("--");
            return;
        }
        tv.setText((type == 1 ? "+" : type == 2 ? "-" : "") + typeVal);
    }

    /**
     * Icon ids {unselected, pressed, selected} named "ic_<group>_<pos>_default", "_press" and
     * "_select" (mipmap); a missing image gives 0.
     */
    public static int[] matchDefaultIvRes(String group, int pos) {
        Context ctx = BaseApplication.ins();
        String base = "ic_" + group + "_" + pos;
        String[] states = {"_default", "_press", "_select"};
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            ids[i] = ctx.getResources().getIdentifier(base + states[i], "mipmap", ctx.getPackageName());
        }
        return ids;
    }

    /**
     * "3,7,9" for [3, 7, 9]; "" for an empty or null list.
     */
    public static String jointParams(List<Integer> ids) {
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            for (Integer id : ids) {
                sb.append(sb.length() == 0 ? "" : ",").append(id);
            }
        }
        return sb.toString();
    }

    /**
     * True when both nested lists hold the same records in the same order (or both are null).
     */
    public static boolean childSame(List<? extends List<SportReportBean.RecordBean>> a, List<? extends List<SportReportBean.RecordBean>> b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Multiplies the touch slop of the pager's inner RecyclerView, so a swipe must travel
     * further before the pager takes it.
     */
    public static void Vp2ResponseRate(ViewPager2 vp, int rate) {
        try {
            RecyclerView rv = (RecyclerView) vp.getChildAt(0);
            Field slop = RecyclerView.class.getDeclaredField("mTouchSlop");
            slop.setAccessible(true);
            slop.set(rv, (int) slop.get(rv) * rate);
        } catch (Exception ignored) {
        }
    }

    /**
     * Simple class name: "a.b.AcSportSet$3" -> "AcSportSet".
     */
    public static String classRealName(String className) {
        String name = className.substring(className.lastIndexOf('.') + 1);
        int inner = name.indexOf('$');
        return inner >= 0 ? name.substring(0, inner) : name;
    }

    /**
     * Uploads to the picture store use the scheme of the backend base URL.
     */
    public static boolean isHttps() {
        return com.galbelix.splan.AppConfig.Config.BASE_PATH.startsWith("https:");
    }

    /**
     * Strength-level coefficient for the activity answer position x (1 = least active) and sex
     * (1 = male), from a small table: male 1.0..1.45, female 0.8..1.1.
     */
    public static float getJilishuipingxishu(float x, int sex) {
        float[] male = {1.0f, 1.15f, 1.3f, 1.45f};
        float[] female = {0.8f, 0.9f, 1.0f, 1.1f};
        int i = Math.max(0, Math.min(3, Math.round(x) - 1));
        return sex == 1 ? male[i] : female[i];
    }

    /**
     * Image of the strength level: the map gives each level the lowest strength of that level;
     * the level is the highest one reached (the lowest level otherwise). Its image is mipmap
     * "ic_strength_<level>".
     */
    public static int getStrength(Context context, float strength, Map<String, Float> strengthMap) {
        String level = null;
        String lowest = null;
        for (Map.Entry<String, Float> e : strengthMap.entrySet()) {
            if (e.getValue() <= strength && (level == null || e.getValue() > strengthMap.get(level))) {
                level = e.getKey();
            }
            if (lowest == null || e.getValue() < strengthMap.get(lowest)) {
                lowest = e.getKey();
            }
        }
        String key = level != null ? level : lowest;
        return context.getResources().getIdentifier("ic_strength_" + key, "mipmap", context.getPackageName());
    }
}
