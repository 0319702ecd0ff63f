/*
 * Shows the screen that lists the emoji packages stored in the local KJDB database. The view tree
 * is built in code by CodeXml_Setting, and each child is found through the name-to-id map stored
 * as the root view's tag, with a nested map of the same kind on the title bar view. initData loads
 * the rows, and initWidget later hands them to SettingListAdapter. The back area calls
 * onBackPressed.
 */
package com.ixdetec.bqmmsdk.ui.store;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdetec.baseframe.KJActivity;
import com.ixdetec.baseframe.KJDB;
import com.ixdetec.bqmmsdk.adapter.SettingListAdapter;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.codexml.CodeXml_Setting;
import com.ixdetec.bqmmsdk.widget.InnerListView;

import java.util.List;
import java.util.Map;

public class EmojiPackageSetting extends KJActivity {

    private List<EmojiPackage> mdata;
    private InnerListView mlistview;
    private LinearLayout mbacklayout;
    private ImageView msettingimg;
    private TextView mtitlename;
    private Button mbtn_collection, mbtn_record;
    private SettingListAdapter mAdapter;
    private View root;
    private KJDB kjdb;
    private ScrollView setting_scrollview;

    @Override
    public void setRootView() {
        root = CodeXml_Setting.createSettingView(this);
        setContentView(root);
    }

    @Override
    public void initData() {
        mdata = queryhaddownpackage();
        super.initData();
    }

    @Override
    public void initWidget() {
        super.initWidget();
        // The tag set by CodeXml_Setting maps view names to generated ids. A name missing from the
        // map gives a null Integer, which fails when it is unboxed for findViewById.
        Map<String, Integer> viewhandle = (Map<String, Integer>) root.getTag();
        final View titleview = findViewById(viewhandle.get("list_title"));
        Map<String, Integer> titleviewhandle = (Map<String, Integer>) titleview.getTag();

        mbacklayout = (LinearLayout) root.findViewById(titleviewhandle.get("title_leftbtn"));
        mbacklayout.setClickable(true);
        msettingimg = (ImageView) root.findViewById(titleviewhandle.get("title_addimg"));
        mtitlename = (TextView) root.findViewById(titleviewhandle.get("title_tev"));
        mbtn_collection = (Button) root.findViewById(viewhandle.get("setting_collection"));
        mbtn_record = (Button) root.findViewById(viewhandle.get("setting_record"));
        mlistview = (InnerListView) root.findViewById(viewhandle.get("setting_list"));
        setting_scrollview = (ScrollView) root.findViewById(viewhandle.get("setting_scrollview"));

        mbacklayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mbtn_collection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        mtitlename.setText("我的表情");
        mlistview.setParentScrollView(setting_scrollview);
        mlistview.setCacheColorHint(0);
        mlistview.setBackgroundDrawable(null);
        mlistview.setBackgroundColor(0);
        mlistview.setMaxHeight(10000);

        // With null or empty data, no adapter is attached and the list keeps the visibility the
        // view builder gave it.
        if (mdata != null && mdata.size() > 0) {
            mAdapter = new SettingListAdapter(mdata, EmojiPackageSetting.this);
            mlistview.setAdapter(mAdapter);
            mlistview.setVisibility(View.VISIBLE);
        }
    }

    /**.查询本地已包含的表情包
     * **/
    private List<EmojiPackage> queryhaddownpackage() {
        // Reads every EmojiPackage row and drops the first row that findAll returns, so three
        // stored rows give the screen two. A single stored row yields an empty list and no rows
        // yields null, and initWidget treats both as nothing to show.
        kjdb = KJDB.create(aty);
        List<EmojiPackage> datas = kjdb.findAll(EmojiPackage.class);
        if (datas != null && datas.size() >= 1) {
            datas.remove(0);
            return datas;
        }
        return null;
    }
}
