/*
 * Queues an APK download with the system DownloadManager into samplesdkdownload under the public
 * Downloads directory and reports its progress through a handler. The constructor registers a
 * downloads-provider observer and a download-complete receiver, and each is given this helper.
 * download() stores the enqueued id, which queryStatus, updateProgress and release(id) then use.
 * release undoes both registrations only for that id, and installApk opens the package installer
 * on a downloaded file.
 */
package com.belnedor.sdk.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import java.io.File;

public final class DownloadHelper {
    private static final Uri downloadsUri = Uri.parse("content://downloads/my_downloads");

    DownloadListener listener;

    private static DownloadHelper instance;

    Context context;

    private final String baseDirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    /**
     * Id of the last enqueued download, or -1 when nothing was queued or enqueue failed; release
     * ignores any other id.
     */
    private long downloadId = -1;

    private DownloadObserver observer;

    DownloadManager downloadManager;
    private BroadcastReceiver completeReceiver = new DownloadCompleteReceiver(this);

    protected Handler progressHandler = new ProgressHandler(this);

    /**
     * The context argument is used only when no helper exists yet; later calls return the existing
     * helper unchanged until release clears the slot.
     */
    public static DownloadHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadHelper(context);
        }
        return instance;
    }

    public DownloadHelper(Context context) {
        this.context = context;

        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.observer = new DownloadObserver(this);
        context.getContentResolver().registerContentObserver(downloadsUri, true, observer);
        registerCompleteReceiver();
    }

    private void registerCompleteReceiver() {
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    // once its download has ended the helper lets go of the context; the next getInstance registers anew
    final void release(long id) {
        if (id != downloadId) {
            return;
        }
        context.getContentResolver().unregisterContentObserver(observer);
        context.unregisterReceiver(completeReceiver);
        // Clearing only when the slot still holds this helper keeps a newer helper from being
        // dropped.
        if (instance == this) {
            instance = null;
        }
    }

    final void installApk(String uriString) {
        String path = uriString.substring(uriString.indexOf("///") + 2);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // The context need not be an Activity, and starting an activity from any other context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // Creates every directory on the path except the last segment (the file name)
    private void createParentDirs(String filePath) {

        // Example: "/sdcard/Download/samplesdkdownload/x.apk" splits into "", "sdcard",
        // "Download", "samplesdkdownload", "x.apk"; the loop stops before the file name and skips
        // the empty first path, then makes "/sdcard", "/sdcard/Download" and
        // "/sdcard/Download/samplesdkdownload" in that order.
        String[] segments = filePath.split("/");
        String dirPath = "";

        for (int i = 0; i < segments.length - 1; i++) {
            if (i == 0) { // keeps an absolute path absolute
                dirPath = segments[i];
            } else {
                dirPath = dirPath + "/" + segments[i];
            }

            // A segment holding ':' or '.' is not created itself but stays in dirPath, so deeper
            // levels still get the full path.
            if (segments[i].indexOf(":") == -1 && segments[i].indexOf(".") == -1 && !dirPath.equals("")) {
                makeDir(dirPath);
            }
        }
    }

    //make dir
    private void makeDir(String dirPath) {
        try {
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                // mkdir builds one level only, which is why createParentDirs goes parent first;
                // its result and any exception are discarded.
                dirFile.mkdir();
            }
        } catch (Exception e) {

        }
    }

    public long download(String url) {
        if (SdkVersion.GetSdkVersion(context) >= Build.VERSION_CODES.HONEYCOMB) {

            try {
                String fileName = url.substring(url.lastIndexOf("/", url.indexOf(".apk")) + 1, url.indexOf(".apk")) + ".apk";
                createParentDirs(baseDirPath + Environment.DIRECTORY_DOWNLOADS + "/samplesdkdownload/" + fileName);
                DownloadManager.Request req = new DownloadManager.Request(Uri.parse(url));
                // a public dir must be a standard one (Android 10+): samplesdkdownload goes under Download
                req.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "samplesdkdownload/" + fileName);
                req.setTitle("SampleGame_" + fileName);
                req.setDescription("SampleGame " + fileName + " download");
                req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                req.setAllowedNetworkTypes(
                        DownloadManager.Request.NETWORK_WIFI
                                | DownloadManager.Request.NETWORK_MOBILE);
                req.setMimeType("application/vnd.android.package-archive");
                downloadId = downloadManager.enqueue(req);
            } catch (Exception e) {
                Utils.E("download apk Exception:" + e.toString());
                downloadId = -1;
            }
        } else {
            ToastUtil.showToast(context, "你的系统版本低于Android 3.0 不能下载！");
            downloadId = -1;
        }

        return downloadId;
    }


    public void updateProgress() {
        int[] status = queryStatus(downloadId);

        // Example: 512 of 2048 bytes gives 25; a total of 0, or -1 when no row matched, gives 0
        // instead of dividing.
        int progress = status[1] > 0 ? (int) ((float) status[0] / status[1] * 100.0f) : 0;
        progressHandler.sendMessage(progressHandler.obtainMessage(0, status[0], status[1], progress));
    }


    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }


    public int[] queryStatus(long downloadId) {
        // Slots are bytes so far, total bytes and status; each stays -1 when no row matches the
        // id, such as after a failed enqueue.
        int[] result = {-1, -1, -1};

        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                result[0] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                result[1] = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                result[2] = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
