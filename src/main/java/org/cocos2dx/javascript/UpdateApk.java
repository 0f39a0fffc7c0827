/*
 * Decides whether the app needs a newer APK, then installs it from a downloaded copy or fetches it
 * with the system DownloadManager and installs it when the download finishes. checkNeedUpgradeApk
 * stores the target version code and URL, and updateVersion and downLoadApk read them later, so it
 * must be called first. After enqueueing, a Timer polls the download once a second and reports
 * progress to the Cocos JavaScript side through window.updateApkProgress. installApk picks a file:
 * or FileProvider content: URI according to the Android version, and asks for the unknown-sources
 * permission on Android 8.0 and later.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class UpdateApk {

    private String TAG = "CATUP";

    private AppActivity mCtx;
    private DownloadManager mDownloadManager;
    /**
     * Holds -1 until downLoadApk enqueues a request. getDownloadFile filters on it, so it only
     * finds a row after a download has started.
     */
    private long mLastDownloadId = -1;
    private Timer mProgressTimer;
    /**
     * Built in downLoadApk and read by the timer task, so it must be set before
     * showDownloadProgress runs.
     */
    DownloadManager.Query mQuery;
    /**
     * Request code passed with the REQUEST_INSTALL_PACKAGES permission request, so the activity
     * can recognise the result.
     */
    private static final int INSTALL_PACKAGES_REQUESTCODE = 1112;

    /**
     * Both are set only by checkNeedUpgradeApk; until then mApkurl is null and mVercode is 0.
     */
    String mApkurl;
    int mVercode = 0;

    //构造函数
    UpdateApk(AppActivity ctx) {
        mCtx = ctx;
    }
    //检测是否需要更新
    public int checkNeedUpgradeApk(int vercode, String apkurl) {
        mVercode = vercode;
        mApkurl = apkurl;
        // The long version code is narrowed to int before the comparison.
        final int pkgcode = (int) getAppCode();

        Log.i(TAG, "Version code compare: pkgcode=" + pkgcode + ",vercode=" + vercode);
        // Returns 1 only when the server code is strictly greater, e.g. vercode 12 against pkgcode
        // 11 gives 1, while 11 against 11 gives 0.
        if (mVercode > pkgcode) {
            return 1;   // new ver
        } else {
            return 0;   // old ver
        }
    }
    //版本更新
    public void updateVersion() {
        // A previously downloaded APK with a newer code is installed directly and the network is
        // skipped.
        File f = checkLocalUpdate();
        if (f != null) {
            Log.d(TAG,"Install local apk...");
            installApk(f);
        } else {
            Log.d(TAG,"Download apk...");
            downLoadApk();
        }
    }
    //下载apk
    private void downLoadApk() {
        try {
            mDownloadManager = (DownloadManager) mCtx.getSystemService(Context.DOWNLOAD_SERVICE);
            Uri uri = Uri.parse(mApkurl);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            //设置文件存放目录
            request.setDestinationInExternalFilesDir(mCtx, Environment.DIRECTORY_DOWNLOADS, mCtx.getPackageName()+ ".apk");

            // Clears any earlier copy before enqueueing, so a stale file is not left at that path.
            deleteApkFile(mCtx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + File.separator + mCtx.getPackageName() + ".apk"));

            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            ConnectivityManager manager= (ConnectivityManager)mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager!=null){
                // Metered downloads are allowed only when the current active network is itself
                // metered.
                request.setAllowedOverMetered(manager.isActiveNetworkMetered());
            }
            /*下载请求属性设置*/
            request.setTitle("奇妙猫之家");//在通知栏中显示，默认就是文件名
            request.setDescription("正在下载中...");//描述
            request.setMimeType("application/vnd.android.package-archive");//设置类型为.apk
            // The returned id identifies this download for the progress query and for
            // getDownloadFile.
            mLastDownloadId = mDownloadManager.enqueue(request);
            Log.i(TAG, "###mLastDownloadId=" + mLastDownloadId);



            mQuery = new DownloadManager.Query().setFilterById(mLastDownloadId);
            showDownloadProgress();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    //显示下载进度
   private void showDownloadProgress() {
        mProgressTimer = new Timer();
        // Runs on the Timer's own thread, first after 1 ms and then every 1000 ms, until a branch
        // below cancels it.
        mProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i(TAG, "Timer 1s download progress...");
                try (Cursor cursor = mDownloadManager.query(mQuery)) {
                    // No matching row means the download no longer exists, so polling stops
                    // without installing.
                    if (cursor != null && cursor.moveToNext()) {
                        int state = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        long totalSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        long downloadedSize = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));

                        int progress = 0;
                        if (totalSize > 0) {
                            // Integer percentage, e.g. 512 of 2048 bytes gives 512*100/2048 = 25.
                            // It stays 0 while the total size is unknown (-1 or 0).
                            progress = (int)(downloadedSize*100/totalSize);
                        }

                        Log.d(TAG, "PROGRESS=>" + progress);
                        // Sent on every tick whatever the state, so JavaScript also gets repeated
                        // values while the download is paused or pending.
                        noticeJsApkProgress(progress);

                        switch (state) {
                            case DownloadManager.STATUS_SUCCESSFUL: {
                                Log.d(TAG, "STATUS_SUCCESSFUL");
                                // Cancelling before installing keeps later ticks from starting the
                                // installer again for the same finished download.
                                mProgressTimer.cancel();
                                File f = getDownloadFile();
                                installApk(f);
                            }
                            break;
                            case DownloadManager.STATUS_PAUSED: {
                                Log.d(TAG, "STATUS_PAUSED");
                            }
                            break;
                            case DownloadManager.STATUS_PENDING: {
                                Log.d(TAG, "STATUS_PENDING");
                            }
                            break;
                            case DownloadManager.STATUS_RUNNING:
                                break;
                            case DownloadManager.STATUS_FAILED: {
                                Log.d(TAG, "STATUS_FAILED");
                                // A failed download only stops polling. Nothing installs, and
                                // JavaScript keeps the last progress it was sent.
                                mProgressTimer.cancel();
                            }
                            break;
                        }
                    } else {
                        mProgressTimer.cancel();
                    }
                }  catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1, 1000);
    }
    //通知JS下载文件进度
    private void noticeJsApkProgress(int progress) {
        // The timer thread is not the GL thread, so the script call is posted there with
        // runOnGLThread.
        mCtx.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.updateApkProgress(" + progress + ");");
            }
        });
    }
    //安装文件
    public void installApk(File file) {

        // A null argument falls back to the local copy, and the method returns quietly if there is
        // none.
        if (file == null) {
            file = checkLocalUpdate();
        }
        if (file == null)
            return;

        Log.i(TAG,"@@@installApk=>"+file.getAbsolutePath()) ;
        Intent intent = new Intent(Intent.ACTION_VIEW);

        //兼容高版本
        //7.0适配,构建一个URI的意图(为了6.0,7.0,8.0兼容，可用此方法)
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.N){
            // Before Android 7.0 a plain file: URI can be handed to the installer.
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mCtx.startActivity(intent);
        }else{
            //7.0版开始，使用一个content:URI而不是file:URI

            //Android 8.0之后，对未知来源应用安装做了权限控制，所以需要对未知应用安装权限进行允许
            if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (!mCtx.getPackageManager().canRequestPackageInstalls())){

                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(mCtx, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES},
                        INSTALL_PACKAGES_REQUESTCODE);
                Log.i(TAG,"!!!!!!!allowInstall=#############") ;
            }

            Log.i(TAG,"$$$$ Do install apk @@@@@@@@@@@@") ;

            //7.0以上需要通过FileProvider Uri 来访问私有目录
            //参数2:清单文件中provider节点里面的authorities ; 参数3:共享的文件,即apk包的file类
            //通过FileProvider创建一个content类型的Uri
            Uri apkUri = FileProvider.getUriForFile(mCtx, mCtx.getPackageName()+ ".fileProvider",
                    new File(mCtx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), mCtx.getPackageName() + ".apk"));
            // Grants the installer temporary access to the content URI, which it needs to read the
            // APK.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//给目标应用一个临时授权
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mCtx.startActivity(intent);
        }
    }

    /**
     * Deletes recursively, children first, and returns at once for a path that does not exist.
     */
    private void deleteApkFile(File file) {
        if(!file.exists()) {
            return;
        }
        if(file.isDirectory()) {
            File[] files = file.listFiles();
            if(files != null) {
                for(File f : files) {
                    deleteApkFile(f);
                }
            }
        }
        file.delete();
    }

    //check local file & return file pointer
    private File checkLocalUpdate() {
        try {

            File f = mCtx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS + File.separator + mCtx.getPackageName() + ".apk");
            if ((f != null) && f.isFile()) {
                PackageManager pm = mCtx.getPackageManager();
                // Reads the package info from the archive without installing it, and gets null if
                // the file is not a valid APK.
                PackageInfo info = pm.getPackageArchiveInfo(f.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    long apkCode = info.versionCode;
                    // On Android 9.0 and later the full long version code replaces the deprecated
                    // int field.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        apkCode = info.getLongVersionCode();
                    }

                    Log.d(TAG,"Exist apk local and code is new=>apkCode="+apkCode+",appcode="+getAppCode());
                    // Returns the file only when it is strictly newer than the installed app.
                    if (apkCode > getAppCode())
                        return f;
                }
            }
        } catch(Exception e) {
            Log.d(TAG,"checkLocalUpdate:本地目录没有已经下载的新版本");
        }

        // Null covers a missing file, an unreadable archive, a version that is not newer, and any
        // exception above.
        return null;
    }
    //通过下载ID查询下载文件
    public File getDownloadFile() {
        DownloadManager.Query query = new DownloadManager.Query();
        // Needs mDownloadManager and mLastDownloadId from downLoadApk; before a download has
        // started, the query has nothing to match.
        Cursor cursor = mDownloadManager.query(query.setFilterById(mLastDownloadId));
        if (cursor != null && cursor.moveToFirst()) {
            String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            cursor.close();
            Uri uri = Uri.parse(uriString);
            // COLUMN_LOCAL_URI holds a file: URI, so its path component is the downloaded file's
            // location on disk.
            String path = uri.getPath();
            // 判断路径是否为空
            if (!TextUtils.isEmpty(path)) {
                return new File(path);
            }
        }
        return null;
    }
    //Utils
    public long getAppCode() {
        // This fallback of 1024 is returned only when the app's own package cannot be found.
        long code = 1024;
        PackageManager manager = mCtx.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(mCtx.getPackageName(), 0);
            long versionCode = info.versionCode;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = info.getLongVersionCode();
            }
            code = versionCode;
            return code;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return code;
    }
}
