/*
 * An Android service that checks for a newer app version, shows the update screen, and downloads
 * and installs the new package. In onCreate it registers itself as the result view of both
 * helpers. A start intent either runs a check (type 1) or opens the update screen straight from
 * its extras (type 2). A check with state 1 or 2 stores the download link and opens the update
 * screen; a later downloadVersion call uses that link. A finished download is installed only if
 * its package name and signatures match the installed app, and progress, success and errors go to
 * one ProgressListener set by a bound client.
 */
package com.lorritix.pianostave.service.version;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lorritix.pianostave.activity.version.VersionUpdataActivity_;
import com.lorritix.pianostave.iview.version.ICheckingVersionView;
import com.lorritix.pianostave.iview.version.IDownloadVersionView;
import com.lorritix.pianostave.service.BaseService;
import com.lorritix.pianostave.service.version.impl.CheckingVersionServiceImpl;
import com.lorritix.pianostave.service.version.impl.DownloadVersionServiceImpl;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.utils.TypeUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;
import org.androidannotations.annotations.UiThread;

/**
 * <p>Description:检查版本更新
 */
@EService
public class VersionService extends BaseService implements ICheckingVersionView,IDownloadVersionView {

    @Bean(CheckingVersionServiceImpl.class)
    CheckingVersionService checkingVersionService;
    @Bean(DownloadVersionServiceImpl.class)
    DownloadVersionService downloadVersionService;

    /**
     * Created on the first onBind and reused, so later bindings get the same binder.
     */
    DownloadVersionBinder downloadVersionBinder;
    /**
     * Set by a type-2 start intent or by a check result with a state other than 0; downloadVersion
     * does nothing while it is null or empty.
     */
    String downloadUrl;
    /**
     * Only one listener is held: setting another replaces it, and callbacks are dropped while it
     * is null.
     */
    ProgressListener progressListener;

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        if (downloadVersionBinder==null){
            downloadVersionBinder=new DownloadVersionBinder(this);
        }
        return downloadVersionBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Both helpers must know this view before checkingVersion or downloadApk runs, or their
        // results have nowhere to go.
        checkingVersionService.init(this);
        downloadVersionService.init(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent!=null){
            // A missing extra defaults to 1, so a plain start intent runs a check; any other value
            // besides 1 and 2 does nothing.
            int type=intent.getIntExtra("type",1);
            if (type==1){
                checkingVersionService.checkingVersion();
            }else if (type==2){
                downloadUrl=intent.getStringExtra("downloadUrl");
                String content=intent.getStringExtra("content");
                String name=intent.getStringExtra("name");

                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service
                // rather than an activity.
                VersionUpdataActivity_.intent(this)
                        .cancelIsHide(false)
                        .content(content)
                        .title("发现新版本 v"+name)
                        .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .start();
            }
        }
        // START_STICKY lets the system restart the service with a null intent, which the null
        // check above handles.
        return START_STICKY;
    }

    /**
     * 版本检查:成功
     * @param jsonObject
     */
    @Override
    @UiThread
    public void checkingVersionSuccess(JSONObject jsonObject) {
        LogUtils.println("版本检查"+jsonObject);
        // A missing state defaults to 1, so a reply without it is treated like an optional update.
        int state = TypeUtils.getJsonInteger(jsonObject, "state", 1);
        switch (state){
            case 0:
                //无最新版本

                break;
            default:
                JSONObject jsonObjectData=TypeUtils.getJsonObject(jsonObject,"data");
                downloadUrl=TypeUtils.getJsonString(jsonObjectData,"Link");
                String name=TypeUtils.getJsonString(jsonObjectData,"Name");
                String content=TypeUtils.getJsonString(jsonObjectData,"Memo");
                // A state other than 0, 1 or 2 still overwrites downloadUrl but opens no screen.
                switch (state){
                    case 1:
                        //可更新,不强制
                        VersionUpdataActivity_.intent(this)
                                .cancelIsHide(false)
                                .content(content)
                                .title("发现新版本 v"+name)
                                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .start();

                        break;
                    // This differs from state 1 only in passing true to cancelIsHide.
                    case 2:
                        //可更新,强制
                        VersionUpdataActivity_.intent(this)
                                .cancelIsHide(true)
                                .content(content)
                                .title("发现新版本 v"+name)
                                .flags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .start();
                        break;
                }
                break;
        }
    }

    /**
     * 版本检查:失败
     * @param str
     */
    @Override
    public void checkingVersionError(String str) {

    }

    /**
     * 下载最新版本
     */
    public void downloadVersion(){
        if (!TextUtils.isEmpty(downloadUrl)){
            downloadVersionService.downloadApk(downloadUrl);
        }
    }

    /**
     * 下载最新版本:成功
     * @param file
     */
    @Override
    @UiThread
    public void downloadApkSuccess(File file) {
        // A file that fails the package and signature check is deleted, and the listener hears of
        // it through downloadApkError.
        if (!isSignedLikeThisApp(file)){
            if (file!=null){
                file.delete();
            }
            downloadApkError("下载错误");
            return;
        }
        if (progressListener!=null){
            progressListener.downloadApkSuccess();
        }
        Intent intent=new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
        // The broadcast is sent only after the installer activity has been started.
        Intent intentUpdataActivity = new Intent("com.lorritix.pianostave.app.exit_activity_action");
        sendBroadcast(intentUpdataActivity);
    }

    /**
     * 下载的安装包须与当前应用包名一致,且签名证书相同
     * @param file
     * @return
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            if (file==null||!file.exists()){
                return false;
            }
            PackageManager packageManager=getPackageManager();
            // A file that cannot be parsed as a package yields null and is rejected.
            PackageInfo archiveInfo=packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo==null||archiveInfo.signatures==null||archiveInfo.signatures.length==0
                    ||!getPackageName().equals(archiveInfo.packageName)){
                return false;
            }
            PackageInfo installedInfo=packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo==null||installedInfo.signatures==null||installedInfo.signatures.length==0){
                return false;
            }
            // Comparing as sets ignores order but needs identical members: archive {A} against
            // installed {A, B} fails.
            return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
        } catch (Exception ex) {
            // Any exception, such as the package lookup failing, counts as a mismatch.
            return false;
        }
    }

    /**
     * 版本进度
     * @param progress
     */
    @Override
    public void downloadApkProgress(int progress) {
        // progress arrives as a whole percent, 0 to 100, from the downloader's fraction.
        if (progressListener!=null){
            progressListener.progressChange(progress);
        }
    }

    /**
     * 版本下载失败
     * @param str
     */
    @Override
    public void downloadApkError(String str) {
        if (progressListener!=null){
            progressListener.downloadApkError(str);
        }
    }

    /**
     * Gives bound clients the service object, so they can call setProgressListener and
     * downloadVersion directly.
     */
    public static class DownloadVersionBinder extends Binder{

        VersionService versionService;
        public DownloadVersionBinder(VersionService versionService) {
            this.versionService=versionService;
        }


        public VersionService getService(){
            return versionService;
        }
    }

    public interface ProgressListener{

        void downloadApkSuccess();

        void downloadApkError(String error);

        void progressChange(int percent);
    }
}
