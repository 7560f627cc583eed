/*
 * Requests this bed's and storey's notices as soon as the screen is created and shows them in a
 * list. The request's callback and the item-click listener both receive this activity. The adapter
 * is given the same list object the activity holds.
 */
package com.alvatro.ctk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import app.adapter.NoticeAdapter;
import app.callbacks.NoticeCallback;
import app.callbacks.NoticeItemClickListener;
import app.util.DebugLog;
import app.util.PrefsHelper;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.fragment.TopFragment;
import com.alvatro.ctk.bean.NoticeInfo;

import net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通知公告: the notices of this bed and storey, as a numbered list.
 */
public class NoticeActivity extends BaseActivity {
    public View loadingLayout;
    public View emptyView;
    public ListView listView;
    public List<NoticeInfo> notices = new ArrayList<NoticeInfo>();
    public NoticeAdapter noticeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        FragmentManager fm = getSupportFragmentManager();
        TopFragment topFragment = (TopFragment) fm.findFragmentById(R.id.top_fragment);
        if (topFragment != null) {
            topFragment.showMessage(getString(R.string.notice_title));
        }
        loadingLayout = findViewById(R.id.loadingLayout);
        emptyView = findViewById(R.id.emptyView);
        listView = findViewById(R.id.listView);
        noticeAdapter = new NoticeAdapter(this);
        // The adapter holds this same list, so replies must fill it in place.
        noticeAdapter.noticeList = notices;
        listView.setAdapter(noticeAdapter);
        listView.setOnItemClickListener(new NoticeItemClickListener(this));
        emptyView.setVisibility(View.GONE);
        // The loading view is shown from here until the request's callback answers.
        loadingLayout.setVisibility(View.VISIBLE);
        try {
            Map<String, Object> params = new HashMap<>();
            // Bed number and storey come from stored preferences, and t_device is sent as 0.
            params.put("t_bed_number", PrefsHelper.getPref(this, "devNumber"));
            params.put("t_storey", PrefsHelper.getPref(this, "HSZ_NUMBER"));
            params.put("t_device", 0);
            ApiClient.getInstance().request("/android/getNotice", params, new NoticeCallback(this));
        } catch (Exception e) {
            // A request that fails to start hides the loading view, so the screen does not keep
            // loading.
            loadingLayout.setVisibility(View.GONE);
            DebugLog.logLong("getNotice", e.getMessage());
        }
    }
}
