/*
 * Runs the emoji package store screen: a title bar, a banner carousel, and an expandable list of
 * package categories whose children are packages with a download button. refresh() asks the server
 * for the category list and the banners. The list callback swaps in the new categories. A worker
 * thread then reads the packages already stored in the local database and posts their guids to the
 * main-thread handler, which marks each package's download state and builds or refreshes the
 * adapter. While the activity is resumed, download events from EmojiDownloadManager update the
 * matching package and, if its row is on screen, its button. The carousel turns pages through
 * handler message 0, sent by a delayed message or a scheduled ScrollTask, and stops while the user
 * drags it.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixdetec.baseframe.KJActivity;
import com.ixdetec.baseframe.KJDB;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.PreferenceHelper;
import com.ixdetec.bqmmsdk.MResource;
import com.ixdetec.bqmmsdk.adapter.ExpandableListViewAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.codexml.CodeSelector;
import com.ixdetec.bqmmsdk.codexml.CodeXml_StoreList;
import com.ixdetec.bqmmsdk.sdk.MMSDKManager;
import com.ixdetec.bqmmsdk.utils.EmojiDownEntry;
import com.ixdetec.bqmmsdk.utils.EmojiDownWatcher;
import com.ixdetec.bqmmsdk.utils.EmojiDownloadManager;
import com.ixdetec.bqmmsdk.utils.EmptyLayout;
import com.ixdetec.bqmmsdk.widget.AnimDownloadProgressButton;
import com.ixdetec.sop.api.models.ApiResponseObject;
import com.ixdetec.sop.api.models.open.modelinfos.AdBannerInfo;
import com.ixdetec.sop.api.models.open.modelinfos.EmoticionPackage;
import com.ixdetec.sop.api.models.open.modelinfos.PackageCategory;
import com.ixdetec.sop.api.request.ResultCallback;
import com.ixdetec.sop.api.sdk.impl.AdBannerApiHandler;
import com.ixdetec.sop.api.sdk.impl.CategoryApiHandler;
import com.ixdetec.sop.api.sdk.impl.MelinkSdkManager;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Tapping a list child opens that package's detail screen through onChildClick.
 */
public class EmojiPackageList extends KJActivity implements ExpandableListView.OnChildClickListener {

    /**
     * Covers the list while it loads or after a failed list query; tapping it shows the loading
     * state and calls refresh again.
     */
    private EmptyLayout mEmptyLayout;

    private LinearLayout mbacklayout;
    private ImageView msettingimg;
    private TextView mtitlename;
    private ExpandableListView mListView;
    private ExpandableListViewAdapter adapter;
    private View mheadview;
    private ViewPager mviewPager;
    private RadioGroup pointGroup;
    private TextView imageDesc;
    /**
     * One dot per banner, indexed like the banner images; onPageSelected checks the dot for the
     * current page.
     */
    private RadioButton[] pointViews;
    private boolean restartTimerOnIdle = true;
    private int lastPointPosition;
    private ScheduledExecutorService scheduledExecutorService;
    /**
     * Categories from the last successful list query, replaced whole each time. Each package's
     * downstate is "0" for not downloaded, "2" for downloading and "1" for downloaded, as set by
     * list_watcher and refreshByNotifyinMainThread.
     */
    private List<PackageCategory> mlistdata = new ArrayList<PackageCategory>();
    private KJDB kjdb;
    private IntentFilter mIntentFilter;
    private LocalBroadcastManager mLocalBroadcastManager;
    private LocalBroadcastReceiver mLocalBroadcastReceiver;
    private View root;
    /**
     * Maps view names such as "list_expand" to the ids of the views built in code; read from the
     * root view's tag in initWidget.
     */
    private Map<String, Integer> viewhandle;
    private Map<String, Integer> titleviewhandle;

    /**
     * Handler code for a message carrying the list of stored guids; it differs from 0, which is
     * the page-turn code.
     */
    private static final int NOTIFY_MSG = 74502;

    /**
     * Receives download events only between onResume and onPause, where it is added and removed as
     * an observer.
     */
    private EmojiDownWatcher list_watcher = new EmojiDownWatcher() {
        @Override
        public void notifyUpdate(EmojiDownEntry data) {
            if (adapter != null) {
                // A null result means the package is not in the current list, so there is no row
                // to update.
                final String positioninfo = findPositionBypackageId(data
                        .getEmoticionPackage().getGuid());
                if (positioninfo == null) {
                    return;
                }
                // positioninfo has the form "group@child", so "1@3" gives group 1, child 3.
                final int group = Integer.valueOf(positioninfo.split("@")[0]);
                final int child = Integer.valueOf(positioninfo.split("@")[1]);
                if (data.status
                        .equals(EmojiDownEntry.DownLoadStatus.downloading)) {
                    // The button later shows this fraction times 100, rounded, as the percentage.
                    float fraction = data.getProgress()
                            / data.getTotal_size();
                    mlistdata.get(group).getEmoticionPackages().get(child)
                            .setDownloadpro(fraction);
                    mlistdata.get(group).getEmoticionPackages().get(child)
                            .setDownstate("2");
                    // The package fields are set first, so a row redrawn later keeps the same
                    // state even if it is off screen now.
                    updateVisibleposition(group, child, data, true, fraction);
                } else if (data.status
                        .equals(EmojiDownEntry.DownLoadStatus.done)) {
                    mlistdata.get(group).getEmoticionPackages().get(child)
                            .setDownstate("1");
                    mlistdata.get(group).getEmoticionPackages().get(child)
                            .setDownloadpro(-1f);
                    mlistdata.get(group).getEmoticionPackages().get(child)
                            .setDownstate("1");
                    updateVisibleposition(group, child, data, false, -1f);
                }

            }

        }
    };

    /**
     * Repaints the download button of one package's row, and only while that row is on screen.
     * Rows off screen are left alone and rely on the package fields the caller already set.
     */
    private void updateVisibleposition(int group, int child,
                                       EmojiDownEntry data, boolean isloading, float progress) {
        // Both values are flat positions that count the banner header, which is the same scale
        // that getRealPosition returns.
        int firstV = mListView.getFirstVisiblePosition();
        int lastV = mListView.getLastVisiblePosition();
        if (getRealPosition(group, child) > lastV
                || getRealPosition(group, child) < firstV) {
            return;
        } else {
            // The row is the list child at its flat position (an id lookup could hit the banner
            // dots, which RadioGroup numbers 1, 2, ...), and the button inside it has id 403.
            View cell = mListView.getChildAt(
                    getRealPosition(group, child) - firstV).findViewById(403);
            if (cell != null && cell instanceof AnimDownloadProgressButton) {
                if (isloading) {
                    ((AnimDownloadProgressButton) cell).setState(1);
                    ((AnimDownloadProgressButton) cell).setProgressText(
                            "下载中", Math.round(progress * 100));
                } else {
                    ((AnimDownloadProgressButton) cell).setEnabled(false);
                    ((AnimDownloadProgressButton) cell).setProgressText("下载完成",
                            0f);
                    ((AnimDownloadProgressButton) cell).setCurrentText("已下载");
                    ((AnimDownloadProgressButton) cell)
                            .setTextCoverColor(0xffbcbcbc);
                    ((AnimDownloadProgressButton) cell).setEnabled(false);
                    ((AnimDownloadProgressButton) cell).setState(0);
                }

            }
        }

    }

    /**
     * Scans every category in order and returns the first match as "group@child", or null if no
     * package has the guid.
     */
    private String findPositionBypackageId(String guid) {
        for (int i = 0; i < mlistdata.size(); i++) {
            for (int j = 0; j < mlistdata.get(i).getEmoticionPackages().size(); j++) {
                if (mlistdata.get(i).getEmoticionPackages().get(j).getGuid()
                        .equals(guid)) {
                    return i + "@" + j;
                }
            }
        }
        return null;
    }

    // Converts a group/child pair to its flat position in the list view
    private int getRealPosition(int groupPosition, int childPosition) {
        // Starts at 2 because flat position 0 is the banner header and 1 is group 0's header. Each
        // earlier group adds one for its header plus its children. This holds only while every
        // group is expanded, which refreshByNotifyinMainThread ensures. Example: if group 0 has 3
        // children, group 1 child 0 is 2 + (1 + 3) + 0 = 6.
        int real_position = 2;
        for (int i = 0; i < groupPosition; i++) {
            real_position++;
            real_position += adapter.getChildrenCount(i);
        }
        real_position += childPosition;
        return real_position;
    }

    private int CurrentItem = 0;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With more than two banners the pager count is Integer.MAX_VALUE, so adding
                    // one keeps moving forward and the adapter wraps the index.
                    mviewPager.setCurrentItem(mviewPager.getCurrentItem() + 1);
                    break;
                case NOTIFY_MSG:
                    // Built by queryhaddownpackage on a worker thread; applying it here keeps list
                    // and adapter changes on the main thread.
                    final List<String> ids = (List<String>) msg.obj;
                    refreshByNotifyinMainThread(ids);
                    break;
            }
        }
    };
    private String[] imageDescriptions;
    private List<EmoticionPackage> listEmoticionPackages;

    @Override
    public void setRootView() {
        // The layout is built in code, and its tag carries the name-to-id map used in initWidget.
        root = CodeXml_StoreList.createpackagelist(this);
        setContentView(root);
    }

    @Override
    public void initData() {
        super.initData();

    }

    @Override
    public void initWidget() {
        super.initWidget();
        // Views have generated ids, so each lookup goes through the name map stored on the view's
        // tag.
        viewhandle = (Map<String, Integer>) root.getTag();
        View titleview = findViewById(viewhandle.get("list_title"));
        titleviewhandle = (Map<String, Integer>) titleview.getTag();
        // set title
        mbacklayout = (LinearLayout) root.findViewById(titleviewhandle
                .get("title_leftbtn"));
        mbacklayout.setClickable(true);
        msettingimg = (ImageView) root.findViewById(titleviewhandle
                .get("title_addimg"));
        msettingimg.setClickable(true);
        mtitlename = (TextView) root.findViewById(titleviewhandle
                .get("title_tev"));
        mListView = (ExpandableListView) root.findViewById(viewhandle
                .get("list_expand"));
        mEmptyLayout = (EmptyLayout) root.findViewById(viewhandle
                .get("list_empty"));

        // set title click listener
        mbacklayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
        msettingimg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the package settings screen.
                showActivity(aty, EmojiPackageSetting.class);
            }

        });
        msettingimg.setVisibility(View.VISIBLE);
        mtitlename.setText("表情MM商店");

        mEmptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
                refresh();
            }

        });
        mListView.setDivider(new ColorDrawable(
                Color.TRANSPARENT));
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The banner header is added before the adapter is first set in
        // refreshByNotifyinMainThread, and it takes flat position 0, which getRealPosition counts.
        mheadview = CodeXml_StoreList.create_viewpage(this);
        Map<String, Integer> viewpage_handler = (Map<String, Integer>) mheadview
                .getTag();
        mListView.addHeaderView(mheadview);

        mviewPager = (ViewPager) mheadview.findViewById(viewpage_handler
                .get("page_view"));
        pointGroup = (RadioGroup) mheadview.findViewById(viewpage_handler
                .get("page_points"));
        imageDesc = (TextView) mheadview.findViewById(viewpage_handler
                .get("page_tev"));
        mListView.setOnChildClickListener(this);
        // Starts both network queries, so the list and the banners load as soon as the widgets
        // exist.
        fillUI();
    }

    /**
     * Listens only for the package-change action, through the app-local broadcast manager.
     */
    public void registerBroadcast() {
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(MMSDKManager.PACKAGECHANGE_NOTIFICATION);
        mLocalBroadcastReceiver = new LocalBroadcastReceiver();
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        mLocalBroadcastManager.registerReceiver(mLocalBroadcastReceiver,
                mIntentFilter);
    }

    public void unRegisterBroadcast() {
        if (mLocalBroadcastManager != null && mLocalBroadcastReceiver != null) {
            mLocalBroadcastManager.unregisterReceiver(mLocalBroadcastReceiver);
        }
    }

    private class LocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "notification_package_fromlist" extra reads as 0, so only a message "1"
            // not marked as coming from the list triggers a reload of download states.
            if (intent.getAction().equals(MMSDKManager.PACKAGECHANGE_NOTIFICATION)) {
                String message = intent.getStringExtra(MMSDKManager.PACKAGECHANGE_NOTIFICATION);
                int fromList = intent
                        .getIntExtra("notification_package_fromlist", 0);
                if (message.equals("1") && fromList == 0) {
                    refreshBynotify();
                }
            }
        }
    }

    @SuppressLint("NewApi")
    private void initviewpage(List<EmoticionPackage> bannerdata) {
        // Kept so that a banner's click handler can map its index back to a package guid.
        listEmoticionPackages = bannerdata;
        imageDescriptions = new String[bannerdata.size()];
        final ArrayList<ImageView> imageList = new ArrayList<ImageView>();
        String[] imageurls = new String[bannerdata.size()];
        for (int i = 0; i < bannerdata.size(); i++) {
            imageurls[i] = bannerdata.get(i).getBanner();
            imageDescriptions[i] = bannerdata.get(i).getIntro();
        }
        // The first description is set directly because no page has been selected yet.
        imageDesc.setText(imageDescriptions[0]);
        pointViews = new RadioButton[bannerdata.size()];
        // A retry loads the banners again, so the earlier dots go first.
        pointGroup.removeAllViews();
        ImageView image = null;
        for (int i = 0; i < imageurls.length; i++) {
            image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            // Each banner image loads asynchronously and shows the bqmm_pic_bg drawable until it
            // arrives.
            Glide.with(aty)
                    .load(imageurls[i])
                    .placeholder(
                            MResource.getIdByName(aty, "drawable",
                                    "bqmm_pic_bg")).into(image);
            imageList.add(image);
            RadioButton tip = new RadioButton(aty);

            tip.setBackgroundDrawable(CodeSelector
                    .getFacePagePoint_BGS(aty));
            // Each dot is 5 dp square with a 6 dp left margin, converted to pixels for the current
            // screen density.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(
                    DensityUtils.dip2px(aty, 5.0f),
                    DensityUtils.dip2px(aty, 5.0f));
            layoutParams.leftMargin = DensityUtils.dip2px(aty, 6.0f);
            pointGroup.addView(tip, layoutParams);
            if (i == 0)
                tip.setChecked(true);
            pointViews[i] = tip;
        }

        mviewPager.setAdapter(new MyPagerAdapter(imageList));
        mviewPager.setCurrentItem(0);
        MyPageChangeListener pageChangeListener = new MyPageChangeListener(imageList);
        mviewPager.setOnPageChangeListener(pageChangeListener);
        // The pager does not report its first page, so its banner gets its click listener here.
        pageChangeListener.onPageSelected(0);
        // The first automatic page turn comes after 4 seconds. Later turns come from ScrollTask
        // once scrolling has gone idle. A turn still pending from an earlier load is dropped.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 4000);

    }

    private void fillUI() {
        refresh();
    }

    /**
     * The two requests are independent and their callbacks are handled separately, so either part
     * of the screen can load without the other.
     */
    private void refresh() {
        queryemojilist();
        querybannerlist();
    }

    private void querybannerlist() {
        MelinkSdkManager sdk = MMSDKManager.getSdkManager();
        AdBannerApiHandler adBannerApi = (AdBannerApiHandler) sdk.getApiHandler(AdBannerApiHandler.class.getName());
        adBannerApi.getAdBanner("index", MMSDKManager.getDeviceNo(), MMSDKManager.getAndroidOs(), MMSDKManager.getAppUid(), new ResultCallback<AdBannerInfo>() {
            @Override
            public void onSuccess(ApiResponseObject<AdBannerInfo> result) {
                // Error code 0 means success; any other code is only logged and the current
                // banners stay.
                if(result.getErrorCode().intValue() == 0){
                    initviewpage(result.getData().getEmoticionPackages());
                }
                else {
                    KJLoger.debug("errorcode=" + result.getErrorCode() + " when getAdBanner");
                }
            }

            @Override
            public void onError(Throwable t) {
                Toast.makeText(EmojiPackageList.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                // A failed banner request shows the error text and closes the whole screen.
                finish();
                t.printStackTrace();
            }
        });
    }

    private void queryemojilist() {
        MelinkSdkManager sdk = MMSDKManager.getSdkManager();
        CategoryApiHandler categoryApi = (CategoryApiHandler) sdk.getApiHandler(CategoryApiHandler.class.getName());
        categoryApi.getCategoryList(MMSDKManager.getDeviceNo(), MMSDKManager.getAndroidOs(), MMSDKManager.getAppUid(), new ResultCallback<PackageCategory>() {
            @Override
            public void onSuccess(ApiResponseObject<PackageCategory> result) {

                // On success the list is replaced and the download states are read again. Any
                // other error code is only logged and the old list stays.
                if(result.getErrorCode().intValue() == 0){
                    mlistdata.clear();
                    mlistdata = result.getDataList();
                    mEmptyLayout.dismiss();
                    refreshBynotify();
                }
                else {
                    KJLoger.debug("errorcode =" + result.getErrorCode() + " when getCategoryList");
                }
            }

            @Override
            public void onError(Throwable t) {
                // The error layout stays until it is tapped, and the tap retries through refresh.
                mEmptyLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            }
        });
    }

    public void initDataFromThread() {
        super.initDataFromThread();
    }

    /**
     * The database read runs off the main thread, and its result comes back as a NOTIFY_MSG
     * message to the handler.
     */
    private void refreshByNotifyInThread() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.obj = queryhaddownpackage();
                msg.what = NOTIFY_MSG;
                handler.sendMessage(msg);

            }
        }).start();

    }

    private void refreshBynotify() {
        refreshByNotifyInThread();

    }

    /**
     * For each package the state is set in three steps: keep "2" if it is already set, otherwise
     * reset it to "0"; set "2" if the stored preference says loading; set "1" if the guid is in
     * the database. Later steps win, so a stored package shows "1" even if the preference still
     * says loading. The adapter is created on the first call, with every group expanded, and is
     * only notified afterwards.
     */
    private void refreshByNotifyinMainThread(List<String> ids) {
        for (int i = 0; i < mlistdata.size(); i++) {
            for (int j = 0; j < mlistdata.get(i).getEmoticionPackages().size(); j++) {
                if (mlistdata.get(i).getEmoticionPackages().get(j)
                        .getDownstate() == null
                        || !mlistdata.get(i).getEmoticionPackages().get(j)
                        .getDownstate().equals("2")) {
                    mlistdata.get(i).getEmoticionPackages().get(j)
                            .setDownstate("0");
                }
                String downstate = PreferenceHelper.readString(this,
                        EmojiDownloadManager.PACKAGEDOWNSTATE, mlistdata.get(i)
                                .getEmoticionPackages().get(j).getGuid());
                if (downstate != null && downstate.equals(EmojiDownloadManager.DOWN_STATE_LOADING)) {
                    mlistdata.get(i).getEmoticionPackages().get(j)
                            .setDownstate("2");
                }
                if (ids.contains(mlistdata.get(i).getEmoticionPackages().get(j)
                        .getGuid())) {
                    mlistdata.get(i).getEmoticionPackages().get(j)
                            .setDownstate("1");
                }
            }
        }
        if (adapter == null) {
            adapter = new ExpandableListViewAdapter(this, mlistdata);
            mListView.setAdapter(adapter);
            for (int i = 0; i < mlistdata.size(); i++) {
                mListView.expandGroup(i);
            }
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private List<String> queryhaddownpackage() {
        // Reads every stored EmojiPackage row and keeps just the guids.
        kjdb = KJDB.create(aty);
        List<EmojiPackage> datas = kjdb.findAll(EmojiPackage.class);
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < datas.size(); i++) {
            ids.add(datas.get(i).getGuid());
        }
        return ids;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(handler!=null){
            // onStop shuts the executor down, so returning to this screen starts a new one that
            // turns a page every 4 seconds after an initial 4-second wait.
            scheduledExecutorService = Executors
                    .newSingleThreadScheduledExecutor();
            scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 4, 4,
                    TimeUnit.SECONDS);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Paired with removal in onPause, so the watcher only touches views while the activity is
        // in the foreground.
        EmojiDownloadManager.getInstance().addObserver(list_watcher);
    }

    @Override
    protected void onPause() {

        super.onPause();
        EmojiDownloadManager.getInstance().removeObserver(list_watcher);
    }

    @Override
    public void onStop() {
        // Stops the scheduled page turns while the screen is hidden.
        if (scheduledExecutorService != null)
            scheduledExecutorService.shutdown();
        super.onStop();

    }

    private class ScrollTask implements Runnable {

        public void run() {
            synchronized (mviewPager) {
                // obtainMessage() with no arguments has what 0, the page-turn code. It runs on the
                // executor thread, and the handler delivers it on the main thread.
                handler.obtainMessage().sendToTarget();
            }
        }

    }

    private class MyPageChangeListener implements
            ViewPager.OnPageChangeListener {
        private ArrayList<ImageView> imagelist;

        public MyPageChangeListener(ArrayList<ImageView> list) {
            this.imagelist = list;
        }

        @Override
        public void onPageSelected(int position) {
            // The position is reduced because the pager count can be Integer.MAX_VALUE. With 3
            // banners, page 7 maps to image 1.
            position = position % imagelist.size();
            imageDesc.setText(imageDescriptions[position]);
            pointViews[position].setChecked(true);
            lastPointPosition = position;
            final int imageIndex = position;
            // The listener is attached again on each selection, so the image that is showing
            // always opens its own banner's package.
            imagelist.get(imageIndex).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The detail screen gets the list's own package object, found by guid, so it
                    // carries that package's current download state.
                    EmoticionPackage emoticionPackage = null;
                    for (int i = 0; i < mlistdata.size(); i++) {
                        for (int j = 0; j < mlistdata.get(i)
                                .getEmoticionPackages().size(); j++) {
                            if (listEmoticionPackages.get(imageIndex).getGuid()
                                    .equals(mlistdata.get(i)
                                            .getEmoticionPackages().get(j)
                                            .getGuid())) {
                                emoticionPackage = mlistdata.get(i)
                                        .getEmoticionPackages().get(j);
                                break;
                            }
                        }
                    }
                    Intent it = new Intent(EmojiPackageList.this,
                            EmojiPackageDetail.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("EmoticionPackages", emoticionPackage);
                    it.putExtras(bundle);
                    showActivity(EmojiPackageList.this, it);
                }
            });
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            switch (state) {
                // A drag stops the timer and drops any
                // pending page turn. The first idle after a drag starts a new 4-second timer, and
                // restartTimerOnIdle makes sure only one timer is started per drag.
                case ViewPager.SCROLL_STATE_IDLE:
                    if (restartTimerOnIdle) {
                        restartTimerOnIdle = false;
                        scheduledExecutorService = Executors
                                .newSingleThreadScheduledExecutor();
                        scheduledExecutorService.scheduleAtFixedRate(
                                new ScrollTask(), 4, 4, TimeUnit.SECONDS);
                    }

                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    restartTimerOnIdle = true;
                    if (scheduledExecutorService != null) {
                        scheduledExecutorService.shutdown();
                        handler.removeMessages(0);
                    }

            }
        }
    }

    private class MyPagerAdapter extends PagerAdapter {

        private ArrayList<ImageView> imagelist;
        // The position each image was last added for.
        private int[] shownAt;

        public MyPagerAdapter(ArrayList<ImageView> list) {
            imagelist = list;
            shownAt = new int[list.size()];
        }

        public Object instantiateItem(ViewGroup container, int position) {
            // With three images, going back a page adds the image that still shows the page on
            // the far side, which the pager removes right after; it stays where it is.
            if (imagelist.get(position % imagelist.size()).getParent() == null)
                container.addView(imagelist.get(position % imagelist.size()));
            // Example with three images: while pages 4, 5 and 6 are shown, going back to 4 makes
            // the pager add page 3, which is image 0 still attached for page 6. Only shownAt[0]
            // changes, to 3.
            shownAt[position % imagelist.size()] = position;
            return imagelist.get(position % imagelist.size());
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // An image already added again for a newer page stays.
            if (shownAt[position % imagelist.size()] == position)
                container.removeView((View) object);
            object = null;
        }

        @Override
        public int getCount() {

            // One or two images give that many pages. More than two give Integer.MAX_VALUE pages
            // for endless scrolling, and none give 0.
            if (imagelist.size() == 1) {
                return 1;
            } else if (imagelist.size() == 2) {
                return imagelist.size();
            } else if (imagelist.size() > 2) {
                return Integer.MAX_VALUE;
            } else {
                return 0;
            }
        }

        @Override
        public Object instantiateItem(View pager, int position) {
            // This overload wraps the position into the image list and moves the image from any
            // current parent into the pager.
            if (imagelist.size() == 1) {
                scheduledExecutorService.shutdown();
            }
            if (imagelist != null && imagelist.size() > 0) {
                position %= imagelist.size();
            }
            // Java's remainder keeps the sign, so -1 with 3 images stays -1 and becomes 3 + (-1) =
            // 2.
            if (position < 0)
                position = imagelist.size() + position;
            ImageView view = imagelist.get(position);
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
            ((ViewPager) pager).addView(view);
            return view;
        }

        @Override
        public Parcelable saveState() {
            // No pager state is saved, so a restored pager starts from its adapter again.
            return null;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Passes the tapped package to the detail screen; returning false leaves the list's
        // default child-click handling in place.
        Intent it = new Intent(this, EmojiPackageDetail.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(
                "EmoticionPackages",
                mlistdata.get(groupPosition).getEmoticionPackages()
                        .get(childPosition));
        it.putExtras(bundle);
        showActivity(this, it);
        return false;
    }
}
