/*
 * Shows one emoji package as swipeable grid pages with a row of page dots, and passes chosen
 * emojis to a keyboard listener. initData reads the package from the fragment arguments and loads
 * its Emoji rows on a background thread. It posts them to the handler, whose init_Widget splits
 * them into pages of eight and builds the pager. A tap sends the emoji to the listener, while a
 * long press, and later touches the grid reports through onItemTouched, show an enlarged preview
 * in a popup above the cell. mCurrentPage and mItemDataList, both filled during page setup, let
 * onItemTouched find the data of the page on screen.
 */
package com.ixdetec.bqmmsdk.ui.keyboard;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixdetec.baseframe.KJDB;
import com.ixdetec.baseframe.ui.SupportFragment;
import com.ixdetec.baseframe.utils.DensityUtils;
import com.ixdetec.baseframe.utils.KJLoger;
import com.ixdetec.baseframe.utils.StringUtils;
import com.ixdetec.bqmmsdk.adapter.FaceAdapter;
import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.codexml.CodeSelector;
import com.ixdetec.bqmmsdk.codexml.CodeXml_Keyboard;
import com.ixdetec.bqmmsdk.widget.GifMovieView;
import com.ixdetec.bqmmsdk.widget.EmojiGridView2;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FacePageFragment extends SupportFragment implements EmojiGridView2.OnCheckChangeListener {

    private Activity aty;
    private static final int ITEM_PAGE_COUNT = 8;    // 每页的数量
    public static final String FACE_FOLDER_PATH = "face_folder_path";
    private ViewPager mPagerFace;
    private LinearLayout pagePointLayout;
    /**
     * One grid per page, indexed like the pager positions; it stays null until init_Widget has
     * built pages from non-empty data.
     */
    private GridView[] allPageViews;
    /**
     * One dot per page, same indexing as allPageViews; onPageSelected checks the dot of the page
     * that was moved to.
     */
    private RadioButton[] pointViews;
    private OnKeyBoardListener listener;
    /**
     * Holds only the latest preview, so dismisspop can close it before another is shown or when
     * the touch ends.
     */
    private PopupWindow popupWindow;
    /**
     * Per-page emoji lists in page order, each a sublist of the loaded data.
     */
    private List<List<Emoji>>  mItemDataList = new ArrayList<List<Emoji>>();
    /**
     * Index of the page on screen, changed only by onPageSelected; it starts at 0 to match
     * setCurrentItem(0).
     */
    private int mCurrentPage = 0;
    private EmojiPackage emojiPackage;

    @SuppressLint("InflateParams")
    @Override
    protected View inflaterView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        aty = getActivity();
        View root = CodeXml_Keyboard.createFacepageView(aty);
        // The generated layout keeps a map from view names to their generated ids in its tag, so
        // views are found by name rather than by resource ids.
        Map<String, Integer> viewhandle = (Map<String, Integer>) root.getTag();
        mPagerFace = (ViewPager) root.findViewById(viewhandle.get("frag_pager_face"));
        pagePointLayout = (LinearLayout) root.findViewById(viewhandle.get("frag_point"));
        return root;
    }

    @Override
    protected void initData() {
        super.initData();
        // The package arrives as a Serializable argument under FACE_FOLDER_PATH; if it is absent,
        // only a debug line is logged here.
        emojiPackage = (EmojiPackage) getArguments().getSerializable(FACE_FOLDER_PATH);
        if (emojiPackage == null) {
            KJLoger.debug("emojiPackage is null in FacePageFragment");
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                KJDB kjdb = KJDB.create(aty);
                // With no package the thread ends without posting a message, so no pages are ever
                // built and the fragment stays empty.
                if (emojiPackage == null) {
                    return;
                }
                // Selects only the Emoji rows whose packageId equals this package's guid.
                List<Emoji> emojidatas = kjdb.findAllByWhere(
                        Emoji.class, "packageId='" + emojiPackage.getGuid() + "'");
                // The result list travels in msg.obj, tagged with FACE_MSG so handleMessage can
                // tell it from other messages.
                Message msg = new Message();
                msg.what = FACE_MSG;
                msg.obj = emojidatas;
                handler.sendMessage(msg);
            }
        }).start();
    }

    private static final int FACE_MSG = 0x12367;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FACE_MSG: {
                    List<Emoji> datas = (List<Emoji>) msg.obj;
                    // The cast matches the list the loader thread put into msg.obj.
                    init_Widget(datas);
                }

                break;
                default:
                    break;
            }
        }
    };

    /**
     * Pages are built up front, so this adapter only attaches and detaches existing grids instead
     * of creating views.
     */
    public class FacePagerAdapter extends PagerAdapter {

        private final GridView[] gridViewList;

        public FacePagerAdapter(GridView[] gridViewList) {
            super();
            this.gridViewList = gridViewList;
        }

        @Override
        public int getCount() {
            return gridViewList.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so a plain identity check
            // is enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(gridViewList[position]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(gridViewList[position]);
            // The returned grid is the key the pager later passes to isViewFromObject and
            // destroyItem.
            return gridViewList[position];
        }

    }

    protected void init_Widget(final List<Emoji> datas) {
        Log.e("init_Widget", "");
        // A null or empty list builds nothing: no pages, no dots, and the pager keeps no adapter.
        if (datas != null && datas.size() > 0) {
            int itemCount = datas.size();
            // Rounds up to whole pages, e.g. 19 emojis gives 19 / 8 = 2 plus 1 for the remainder
            // 3, so 3 pages.
            int pageCount = (itemCount / ITEM_PAGE_COUNT)
                    + (itemCount % ITEM_PAGE_COUNT == 0 ? 0 : 1);
            allPageViews = new GridView[pageCount];
            pointViews = new RadioButton[pageCount];
            for (int p = 0; p < pageCount; p++) {
                int start = p * ITEM_PAGE_COUNT;
                // Clamps the last page, e.g. with 19 items page 2 gets start 16 and end 19, three
                // emojis.
                int end = start + ITEM_PAGE_COUNT > itemCount ? itemCount
                        : start + ITEM_PAGE_COUNT;
                // subList is a view over datas, so each page shares the loaded list rather than
                // holding a separate copy.
                final List<Emoji> itemDatas = datas.subList(start, end);
                final EmojiGridView2 mGridView = new EmojiGridView2(aty);
                FaceAdapter faceAdapter = new FaceAdapter(aty, mGridView, itemDatas);
                mGridView.setAdapter(faceAdapter);
                // Four columns over eight items gives two rows per page; the position % 4 checks
                // in showPopUp depend on this column count.
                mGridView.setNumColumns(4);
                mGridView.setBackgroundColor(Color.TRANSPARENT);
                mGridView.setHorizontalSpacing(1);
                mGridView.setVerticalSpacing(1);
                mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
                mGridView.setCacheColorHint(0);
                mGridView.setVerticalScrollBarEnabled(false);
                mGridView.setOnCheckChangeListener(this);
                mGridView.setPadding(5, 0, 5, 0);
                mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                mGridView.setLayoutParams(params);
                mGridView.setGravity(Gravity.CENTER);

                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        if (listener != null) {
                            // position is relative to this page, so it indexes this page's own
                            // sublist and not the full list.
                            listener.selectedFace(itemDatas.get(position));
                        }
                    }
                });
                mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, int position, long id) {
                        showPopUp(view, position, itemDatas);
                        mGridView.notifyCheckChange(position);
                        // Returning true consumes the long press, so the click listener does not
                        // also fire and send the emoji.
                        return true;
                    }

                });
                allPageViews[p] = mGridView;
                // Added in page order, so index p here matches allPageViews[p] and the page index
                // used in onItemTouched.
                mItemDataList.add(itemDatas);
                //添加点
                RadioButton tip = new RadioButton(aty);
                tip.setBackgroundDrawable(CodeSelector.getFacePagePoint_BGS(aty));
                // Each dot is 8 by 8 pixels with a 10 pixel gap on its left.
                RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(8, 8);
                layoutParams.leftMargin = 10;
                pagePointLayout.addView(tip, layoutParams);
                // Only the first dot starts checked, matching the pager opening on page 0.
                if (p == 0) {
                    tip.setChecked(true);
                }
                pointViews[p] = tip;
            }
            // The adapter is set only after every page and dot exist, because it reads
            // allPageViews by index.
            mPagerFace.setAdapter(new FacePagerAdapter(allPageViews));
            mPagerFace.setCurrentItem(0);
            mPagerFace.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the dot and mCurrentPage in step with the page shown, which
                    // onItemTouched depends on.
                    pointViews[position].setChecked(true);
                    mCurrentPage = position;
                }
            });
        }
    }

    @SuppressLint("NewApi")
    private void showPopUp(View v, int position, List<Emoji> itemDatas) {

        LinearLayout linearLayout = new LinearLayout(aty);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setBackgroundDrawable(CodeSelector.getImageFromAssetsFile("bqmm_pop_1.9.png", aty));
        // The bottom padding is 15dp against 5dp on the other sides, leaving room below the image
        // inside the popup background.
        linearLayout.setPadding(DensityUtils.dip2px(aty, 5), DensityUtils.dip2px(aty, 5),
                DensityUtils.dip2px(aty, 5), DensityUtils.dip2px(aty, 15));

        // Any main image not ending in ".png" is treated as animated and played through
        // GifMovieView.
        if (!itemDatas.get(position).getMainImage().endsWith(".png")) {  //gif的时候
            GifMovieView gifMovie = new GifMovieView(aty);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            gifMovie.setLayoutParams(params);

            // A stored image path is preferred; otherwise the resource comes from the main image
            // string after StringUtils.decodestr.
            if (itemDatas.get(position).getPathofImage() != null) {
                gifMovie.setMovieResourceByUri(itemDatas.get(position).getPathofImage());
            } else {
                gifMovie.setResource(StringUtils.decodestr(itemDatas.get(position).getMainImage()));
            }

            linearLayout.addView(gifMovie);
        } else {
            ImageView imageView = new ImageView(aty);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            // Static images load through Glide, resized to 90dp square so they fit inside the
            // 120dp popup with its padding.
            Glide.with(aty).load(itemDatas.get(position).getMainImage()).override(DensityUtils.dip2px(aty, 90), DensityUtils.dip2px(aty, 90)).into(imageView);
            linearLayout.addView(imageView);
        }
        popupWindow = new PopupWindow(linearLayout, DensityUtils.dip2px(aty, 120), DensityUtils.dip2px(aty, 120));
        // Not focusable, so the popup does not take focus from the window beneath it; outside
        // touches are still allowed.
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(true);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Aligns the popup by column: left column flush left, right column flush right, middle
        // centered, and always just above the cell. E.g. popup 240px, cell 60px wide at x 300: the
        // middle gives 300 - 90 = 210, the right column gives 300 - 180 = 120.
        if (position % 4 == 0) {
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - popupWindow.getHeight());
        } else if (position % 4 == 3) {
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - (popupWindow.getWidth() - v.getWidth()), location[1] - popupWindow.getHeight());
        } else {
            popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - (popupWindow.getWidth() - v.getWidth()) / 2, location[1] - popupWindow.getHeight());
        }
    }


    /**
     * Without a listener, taps on emojis do nothing, but long-press previews still work.
     */
    public void setOnOperationListener(OnKeyBoardListener onOperationListener) {
        this.listener = onOperationListener;
    }

    @Override
    public void onItemTouched(int position) {
        // A position of -1 from the grid means the touch has ended, so the preview is closed and
        // nothing new is shown.
        if (position == -1) {
            dismisspop();
            return;
        }
        // The position is a child index inside the grid of the page currently shown, which
        // onPageSelected tracks in mCurrentPage.
        View view = allPageViews[mCurrentPage].getChildAt(position);
        // The previous preview is closed first, so at most one popup stays open as the touch moves
        // between cells.
        dismisspop();
        showPopUp(view, position, mItemDataList.get(mCurrentPage));
    }

    private void dismisspop() {
        // Guards the case where no preview has been shown yet.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }
}
