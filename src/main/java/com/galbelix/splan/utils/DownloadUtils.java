/*
 * Downloads a file with OkHttp on a new thread and streams the body into the app's external
 * Downloads files directory. Once the file is fully written and closed, it hands the file to the
 * package installer through a FileProvider content URI. Any failure along the way, including a
 * non-2xx reply, is only logged.
 */
package com.galbelix.splan.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an APK in the background into the app's external files directory, then opens the
 * system installer on it (through a FileProvider with authority "<package>.fileprovider").
 */
public class DownloadUtils {
    private final Context mContext;

    public DownloadUtils(Context context) {
        // The application context is kept so the download thread never holds an Activity alive.
        this.mContext = context.getApplicationContext();
    }

    public void downloadAPK(String url, String fileName) {
        new Thread(() -> {
            File file = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                // Throwing here sends a non-2xx reply into the same catch, so install is skipped.
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    // Copies in 8 KB chunks until read returns -1 at the end of the body; an
                    // existing file of the same name is overwritten.
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                }
                // This runs after the inner try has closed the output stream, so the installer
                // sees the complete file.
                install(file);
            } catch (Exception e) {
                Log.e("DownloadUtils", "download failed: " + url, e);
            }
        }).start();
    }

    private void install(File file) {
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is required because the application context is not an Activity; the read grant
        // lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mContext.startActivity(intent);
    }
}
