/*
 * Loads the department list when the screen opens, then loads a department's education cards each
 * time loadEdus is called with its position. Both requests go through ApiClient, and their
 * callbacks receive this activity. The two adapters are given this activity's own list objects, so
 * the callbacks and adapters share the same data.
 */
package com.alvatro.ctk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import app.adapter.DeptAdapter;
import app.adapter.DeptCardAdapter;
import app.callbacks.DeptEduDetailClickListener;
import app.callbacks.DeptEduItemClickListener;
import app.callbacks.DeptEduListCallback;
import app.callbacks.DeptListCallback;
import app.util.DebugLog;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.fragment.TopFragment;
import com.alvatro.ctk.bean.DeptInfo;

import net.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 健康宣教: departments on the left, the chosen department's education cards on the right; a card
 * opens its page in WebActivity.
 * The server paths are not in the code: they are /android/ + the log tags (getDepts, getDeptEdus),
 * and a department's cards are asked for by its t_dept_number.
 */
public class DeptEduActivity extends BaseActivity {
    /**
     * The adapters hold these exact lists, not copies. If a field is given a new list, the adapter
     * still shows the old one, so change the lists in place.
     */
    public List<DeptInfo> depts = new ArrayList<DeptInfo>();
    public List<DeptInfo> eduList = new ArrayList<DeptInfo>();
    public DeptAdapter deptAdapter;
    public DeptCardAdapter eduAdapter;
    public View loadingLayout;
    public View emptyView;
    public ListView deptListView;
    public GridView eduGridView;

    /**
     * Highlights the department at position and loads its education cards.
     */
    public static void loadEdus(DeptEduActivity activity, int position) {
        // A position at or beyond the list size is ignored.
        if (activity.depts == null || activity.depts.size() <= position) {
            return;
        }
        // The highlight moves before the request is sent, so the tapped department shows as
        // selected while its cards load.
        activity.deptAdapter.selectedPosition = position;
        activity.deptAdapter.notifyDataSetChanged();
        // The empty view is hidden and the loading view is shown until the request's callback
        // answers.
        activity.emptyView.setVisibility(View.GONE);
        activity.loadingLayout.setVisibility(View.VISIBLE);
        try {
            Map<String, Object> params = new HashMap<>();
            // Cards are requested by the department's t_dept_number.
            params.put("t_dept_number", activity.depts.get(position).getT_dept_number());
            ApiClient.getInstance().request("/android/getDeptEdus", params, new DeptEduListCallback(activity));
        } catch (Exception e) {
            // A request that fails to start hides the loading view again, so the spinner does not
            // stay up.
            activity.loadingLayout.setVisibility(View.GONE);
            DebugLog.logLong("getDeptEdus", e.getMessage());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dept_edu);
        FragmentManager fm = getSupportFragmentManager();
        TopFragment topFragment = (TopFragment) fm.findFragmentById(R.id.top_fragment);
        if (topFragment != null) {
            topFragment.showMessage(getString(R.string.edu_title));
        }
        loadingLayout = findViewById(R.id.loadingLayout);
        emptyView = findViewById(R.id.emptyView);
        deptListView = findViewById(R.id.listView);
        eduGridView = findViewById(R.id.gridView);
        // The adapters and click listeners are set up before any request, so data arriving later
        // has views to fill.
        deptAdapter = new DeptAdapter(this);
        deptAdapter.deptList = depts;
        deptListView.setAdapter(deptAdapter);
        deptListView.setOnItemClickListener(new DeptEduItemClickListener(this));
        eduAdapter = new DeptCardAdapter(this);
        eduAdapter.deptList = eduList;
        eduGridView.setAdapter(eduAdapter);
        eduGridView.setOnItemClickListener(new DeptEduDetailClickListener(this));
        // Both views start hidden, and they stay hidden while departments load. Unlike loadEdus, a
        // failed department request leaves them unchanged.
        emptyView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        try {
            ApiClient.getInstance().request("/android/getDepts", new HashMap<String, Object>(), new DeptListCallback(this));
        } catch (Exception e) {
            DebugLog.logLong("getDepts", e.getMessage());
        }
    }
}
