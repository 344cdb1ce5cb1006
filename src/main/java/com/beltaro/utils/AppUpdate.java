package com.beltaro.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Downloads a new apk through the system download manager and opens its installer.
 */
public class AppUpdate {

    /**
     * Id of the last download started by downApk; the download-complete broadcast carries it.
     */
    public static long downId = -1;

    private Context mContext;

    public AppUpdate(Context context) {
        mContext = context;
    }

    /**
     * True when newVersion is higher than currentVersion, compared number by number ("1.10.0" is
     * newer than "1.9.3"); a missing version is never newer.
     */
    public static boolean isNewer(String newVersion, String currentVersion) {
        if (newVersion == null || newVersion.trim().length() == 0) {
            return false;
        }
        if (currentVersion == null || currentVersion.trim().length() == 0) {
            return true;
        }
        String[] news = newVersion.trim().split("\\.");
        String[] currents = currentVersion.trim().split("\\.");
        for (int i = 0; i < Math.max(news.length, currents.length); i++) {
            int n = i < news.length ? parse(news[i]) : 0;
            int c = i < currents.length ? parse(currents[i]) : 0;
            if (n != c) {
                return n > c;
            }
        }
        return false;
    }

    private static int parse(String part) {
        try {
            return Integer.parseInt(part.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Starts downloading url into the public download folder as apkName, showing title in the
     * notification. Spaces and non-ASCII characters of the address are encoded first.
     */
    public void downApk(String url, String apkName, String title) throws UnsupportedEncodingException {
        DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(encodeUrl(url)));
        request.setTitle(title);
        request.setMimeType("application/vnd.android.package-archive");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
        downId = downloadManager.enqueue(request);
    }

    private static String encodeUrl(String url) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (char ch : url.toCharArray()) {
            if (ch > 0x7f || ch == ' ') {
                sb.append(URLEncoder.encode(String.valueOf(ch), "UTF-8").replace("+", "%20"));
            } else {
                sb.append(ch);
            }
        }
        return sb.toString();
    }

    /**
     * Opens the system installer for the apk file.
     */
    public static void setupApk(Context context, File apkFile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
