/*
 * Queues emoji package downloads and splits each package into per-file jobs on a shared pool of 10
 * threads. dispatch either starts a task or queues it once two tasks are registered as
 * downloading; a package with no emoticon list first fetches its details from the server, then
 * downloadEmoticons submits one job per file. DownloadHandler counts completions and calls
 * saveDownloadedPackage, the change broadcast and onDownloadFinished, which removes the finished
 * task and starts the next queued one. getInstance must run first because it sets the static
 * executor and context.
 */
package com.ixdetec.bqmmsdk.c;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;

import com.ixdetec.baseframe.utils.FileUtils;
import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.sdk.BQMM;
import com.ixdetec.bqmmsdk.sdk.EmojiDao;
import com.ixdetec.bqmmsdk.sdk.MMSDKManager;
import com.ixdetec.bqmmsdk.sdk.SdkConfig;
import com.ixdetec.bqmmsdk.utils.DownloadNotifier;
import com.ixdetec.bqmmsdk.utils.DownloadTask;
import com.ixdetec.bqmmsdk.utils.EmojiDownloadManager;
import com.ixdetec.sop.api.models.ApiResponseObject;
import com.ixdetec.sop.api.models.open.modelinfos.Emoticion;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticionPackage;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.request.service.PackageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

@SuppressLint("NewApi")
public class EmojiPackageDownloader {

    /**
     * Tasks registered through addToDownloading, keyed by package guid; only addToDownloading adds
     * entries, and this map's size is what dispatch compares against the limit of two.
     */
    private HashMap<String, DownloadTask> downloadingTasks = new HashMap<String, DownloadTask>();
    /**
     * FIFO queue of waiting tasks: offer appends at the tail and onDownloadFinished polls one task
     * from the head per finish.
     */
    private LinkedBlockingDeque<DownloadTask> pendingTasks = new LinkedBlockingDeque<>();
    // queued tasks of type 4, started again as package-level downloads
    private Set<DownloadTask> pendingPackageFiles = new HashSet<DownloadTask>();

    private static EmojiPackageDownloader instance;
    private static ExecutorService executor;
    private LocalBroadcastManager broadcastManager;
    static Context context;

    /**
     * Lazily creates the singleton under the class lock; executor and context are set only on this
     * first call. The handler field is built during this construction with Handler's no-argument
     * constructor, so the first call must come from a thread with a Looper, and handler messages
     * are processed on that thread.
     */
    public static synchronized EmojiPackageDownloader getInstance() {
        if (null == instance) {
            instance = new EmojiPackageDownloader();
            executor = Executors.newFixedThreadPool(10);
            context = BQMM.getInstance().getApplicationContext();
        }
        return instance;
    }

    /**
     * Passed to each DownloadRunnable, and used by the save thread to post 1000021 back.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new DownloadHandler(this);

    /**
     * Only types 1 and 4 are handled; any other type does nothing. Both mark the guid as loading
     * in preferences before the limit check, so a queued task already reads as loading.
     */
    public void dispatch(int type, DownloadTask task) {
        switch (type) {
        case 1:
            PreferenceHelper.write(BQMM.getInstance().getApplicationContext(), EmojiDownloadManager.PACKAGEDOWNSTATE, task
                    .getPackage().getGuid(), EmojiDownloadManager.DOWN_STATE_LOADING);
            // Example: with two registered tasks, a third type-1 task waits in pendingTasks until
            // one of them finishes.
            if (downloadingTasks.size() >= 2) {
                pendingTasks.offer(task);
            } else {
                // A null emoticon list sends the task through the detail fetch, which registers
                // it; otherwise its files are submitted at once without a downloadingTasks entry.
                if (null == task.getPackage().getEmoticions()
                        || task.getPackage().getEmoticions().size() < 0) {
                    addToDownloading(task);
                } else {
                    downloadEmoticons(task);
                }
            }
            break;
        case 4:
            PreferenceHelper.write(BQMM.getInstance().getApplicationContext(), EmojiDownloadManager.PACKAGEDOWNSTATE, task
                    .getPackage().getGuid(), EmojiDownloadManager.DOWN_STATE_LOADING);
            if (downloadingTasks.size() >= 2) {
                pendingTasks.offer(task);
                // Membership in this set is what makes onDownloadFinished restart the task as a
                // package-level download rather than an emoticon download.
                pendingPackageFiles.add(task);
            } else {
                downloadPackageFile(task);
            }
            break;
        }
    }

    /**
     * Runs the task as a single package-level job on the pool with no per-file url or index; such
     * tasks never enter downloadingTasks.
     */
    private void downloadPackageFile(DownloadTask task) {
        DownloadRunnable downloadRunnable = new DownloadRunnable(task, handler);
        downloadRunnable.setPackageLevel(true);
        executor.execute(downloadRunnable);
    }

    /**
     * The fetch starts before the task is registered; a second task with the same guid replaces
     * the earlier entry.
     */
    private void addToDownloading(DownloadTask task) {
        fetchPackageDetail(task);
        downloadingTasks.put(task.getPackage().getGuid(), task);

    }

    /**
     * Called when a task ends in success or failure, from DownloadHandler and from the
     * detail-fetch callbacks. It removes the task by guid, then starts at most one queued task
     * using the same choice as dispatch; an empty queue leaves nothing to start.
     */
    final void onDownloadFinished(DownloadTask task) {
        if (downloadingTasks.size() > 0
                && downloadingTasks.containsKey(task.getPackage().getGuid())) {
            downloadingTasks.remove(task.getPackage().getGuid());
        }
        DownloadTask pendingTask = pendingTasks.poll();
        if (null != pendingTask) {
            // remove returns true only for tasks queued by dispatch type 4, so one call both
            // identifies and clears them.
            if (pendingPackageFiles.remove(pendingTask)) {
                downloadPackageFile(pendingTask);
            } else if (null == pendingTask.getPackage().getEmoticions()
                    || pendingTask.getPackage().getEmoticions().size() < 0) {
                addToDownloading(pendingTask);
            } else {
                downloadEmoticons(pendingTask);
            }
        }
    }

    /**
     * Example with 3 emoticons: max is 7; index 0 is the chat icon (type 0), 1 to 3 are thumbnails
     * of emoticons 0 to 2 (type 1), and 4 to 6 are their main images (type 2, emoticon i - 1 - 3).
     * An empty list gives max 1 and only the chat icon.
     */
    private void downloadEmoticons(DownloadTask task) {
        List<Emoticion> emoticons = task.getPackage().getEmoticions();
        EmojiPackage ep = task.getPackage();
        // Progress restarts at zero because DownloadHandler completes the package when progress
        // equals max.
        task.setProgress(0);
        task.setMax(emoticons.size() * 2 + 1);
        task.setStatus("1");
        // one chat icon, then a thumbnail and a main image per emoticon
        List<Map<String, String>> fileUrls = new ArrayList<Map<String, String>>();
        for (int i = 0; i < emoticons.size() * 2 + 1; i++) {

            Map<String, String> downUrlMap = new HashMap<String, String>();
            if (i == 0) {
                downUrlMap.put("url", ep.getChatIcon());
                downUrlMap.put("guid", "");
                downUrlMap.put("type", "0");
            } else if (i > 0 && i <= emoticons.size()) {
                downUrlMap.put("url", emoticons.get(i - 1).getThumbail());
                downUrlMap.put("guid", emoticons.get(i - 1).getGuid());
                downUrlMap.put("type", "1");
            } else {
                downUrlMap.put("url", emoticons.get(i - 1 - emoticons.size()).getMainImage());
                downUrlMap.put("guid", emoticons.get(i - 1 - emoticons.size()).getGuid());
                downUrlMap.put("type", "2");
            }
            fileUrls.add(downUrlMap);
        }
        // Each file becomes its own job on the shared pool, with its index, type and guid, so
        // files of one package can finish in any order.
        for (int i = 0; i < fileUrls.size(); i++) {
            String url = fileUrls.get(i).get("url");
            String type = fileUrls.get(i).get("type");
            String guid = fileUrls.get(i).get("guid");
            DownloadRunnable downloadRunnable = new DownloadRunnable(task, handler);
            downloadRunnable.setParams(url, i, type, guid);
            downloadRunnable.setPackageLevel(false);
            executor.execute(downloadRunnable);
        }
    }

    /**
     * 向服务器获取表情包详情
     * 
     * @param task 下载任务
     */
    private void fetchPackageDetail(final DownloadTask task) {
        PackageService packageApi = (PackageService) SdkConfig.getApiClient().getService(PackageService.class.getName());
        packageApi.getPackageDetail(task.getPackage().getGuid(), SdkConfig.getToken(), SdkConfig.getClientVersion(),
                SdkConfig.getAppId(), new ResultCallback<EmoticionPackage>() {
                    @Override
                    public void onSuccess(ApiResponseObject<EmoticionPackage> response) {
                        // Only errorCode 0 counts as success; the returned list replaces the
                        // package's emoticons, and the DOWNLOADING state set here lets
                        // DownloadHandler count file completions.
                        if (response.getErrorCode() == 0) {
                            List<Emoticion> emoticions = response.getData().getEmoticions();
                            task.state = DownloadTask.DownloadState.DOWNLOADING;
                            task.getPackage().setEmoticions(emoticions);
                            downloadEmoticons(task);
                        } else {
                            // Any other code fails the task as a file failure does in
                            // DownloadHandler: stored state back to normal, FAIL, notifier update,
                            // then the next queued task.
                            KJLoger.debug("errorcode=" + response.getErrorCode() + " when getPackageDetail");
                            PreferenceHelper.write(context, EmojiDownloadManager.PACKAGEDOWNSTATE, task.getPackage()
                                    .getGuid(), EmojiDownloadManager.DOWN_STATE_NOMAL);
                            task.state = DownloadTask.DownloadState.FAIL;
                            DownloadNotifier.getInstance().update(task);
                            onDownloadFinished(task);
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        KJLoger.debug("onError when getPackageDetail");
                        PreferenceHelper.write(context, EmojiDownloadManager.PACKAGEDOWNSTATE, task.getPackage()
                                .getGuid(), EmojiDownloadManager.DOWN_STATE_NOMAL);
                        task.state = DownloadTask.DownloadState.FAIL;
                        DownloadNotifier.getInstance().update(task);
                        onDownloadFinished(task);
                    }
                });
    }

    static EmojiPackage createEmojiPackage(EmojiPackage ep, String type) {
        return new EmojiPackage();
    }

    /**
     * Runs on the thread DownloadHandler starts after the last file arrives. It stores the package
     * with downstate "1" and its chat icon path, then one Emoji per emoticon; path codes 0, 1 and
     * 2 match the type values downloadEmoticons uses for chat icon, thumbnail and main image.
     */
    static void saveDownloadedPackage(DownloadTask task) {
        EmojiDao dao = new EmojiDao();
        EmojiPackage ep = task.getPackage();
        ep.setPathofchatIcon(FileUtils.getpathBypackageid(ep.getGuid(), "", 0));
        ep.setDownstate("1");
        dao.saveEmojiPackage(ep);
        for (int index = 0; index < ep.getEmoticions().size(); index++) {
            Emoji em = new Emoji();
            Emoticion emoticon = ep.getEmoticions().get(index);
            em.setEmoCode(emoticon.getEmoCode());
            em.setEmoText(emoticon.getEmoText());
            em.setGuid(emoticon.getGuid());
            em.setMainImage(emoticon.getMainImage());
            em.setThumbail(emoticon.getThumbail());
            em.setPackageId(ep.getGuid());
            em.setPathofThumb(FileUtils.getpathBypackageid(ep.getGuid(), emoticon.getGuid(), 1));
            em.setPathofImage(FileUtils.getpathBypackageid(ep.getGuid(), emoticon.getGuid(), 2));
            em.setIsDefaultEmoji(task.getType());
            em.setIsEmoji(ep.is_emoji());
            dao.saveEmoji(em);
        }
        task.setPackage(ep);
    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this app process; the guid
     * and package travel as extras.
     */
    protected void sendPackageChangeBroadcast(int action, String guid, EmojiPackage pack) {
        broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent(MMSDKManager.PACKAGECHANGE_NOTIFICATION);
        intent.putExtra(MMSDKManager.PACKAGECHANGE_NOTIFICATION, "1");
        intent.putExtra("packagechange_action", "packagechange_action_add");
        intent.putExtra("packagechange_content", guid);
        intent.putExtra("packagechange_package", pack);
        broadcastManager.sendBroadcast(intent);
    }
}
