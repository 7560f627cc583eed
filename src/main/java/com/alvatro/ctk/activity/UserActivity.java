/*
 * Shows patient records as a side menu that swaps detail fragments into detailFrame. onCreate
 * builds infoList with the patient-info entry first, then adds one entry for each section whose
 * "user_*" preference is "true", each with a fixed id from 1 to 8. The list uses
 * SatisfactionAdapter with a UserItemClickListener. 500 ms after creation, handler receives
 * message 1 and shows the default tab. switchFragment maps a number to a new fragment instance and
 * replaces detailFrame's content with it.
 */
package com.alvatro.ctk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.adapter.SatisfactionAdapter;
import app.callbacks.UserItemClickListener;
import app.patient.records.AdviceFragment;
import app.patient.records.OperationFragment;
import app.patient.records.FeeFragment;
import app.patient.records.LabFragment;
import app.patient.records.NurseRecordFragment;
import app.patient.records.NurseTaskFragment;
import app.patient.records.PacsFragment;
import app.patient.records.PatientInfoFragment;
import app.patient.records.ScheduleCheckFragment;
import app.util.PrefsHelper;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.fragment.TopFragment;
import com.alvatro.ctk.bean.SatisfactionInfo;

import java.util.ArrayList;
import java.util.List;

public class UserActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_TAB = 0;
    public ListView listView = null;
    public SatisfactionAdapter adapter = null;
    public List<SatisfactionInfo> infoList = new ArrayList<SatisfactionInfo>();
    /**
     * Built on the main thread with the no-argument constructor, so handleMessage runs there and
     * may commit fragment transactions.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                switchFragment(UserActivity.this, UserActivity.DEFAULT_TAB);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        FragmentManager fm = getSupportFragmentManager();
        TopFragment topFragment = (TopFragment) fm.findFragmentById(R.id.top_fragment);
        if (topFragment != null) {
            topFragment.showMessage(getString(R.string.user_title));
        }
        FrameLayout listFragment = (FrameLayout) findViewById(R.id.detailFrame);
        listView = (ListView) findViewById(R.id.listView);
        this.adapter = new SatisfactionAdapter(this);
        // The patient-info entry, id 0, is always present and always first.
        infoList.add(new SatisfactionInfo(0, getString(R.string.user_title)));
        // The default "true" shows a section whose preference was never set. Any other stored
        // value, such as "TRUE" or "1", hides it.
        String advice = PrefsHelper.getPrefOrDefault(this, "user_advice", "true");
        String fee = PrefsHelper.getPrefOrDefault(this, "user_fee", "true");
        String lab = PrefsHelper.getPrefOrDefault(this, "user_test", "true");
        String exam = PrefsHelper.getPrefOrDefault(this, "user_check", "true");
        String operations = PrefsHelper.getPrefOrDefault(this, "user_operation", "true");
        String record = PrefsHelper.getPrefOrDefault(this, "user_record", "true");
        String task = PrefsHelper.getPrefOrDefault(this, "user_task", "true");
        String preschedule = PrefsHelper.getPrefOrDefault(this, "user_schedule", "true");
        // Hidden sections shift later rows up while ids stay fixed. With user_advice false, the
        // lab entry sits at row 2 but has id 3, and switchFragment(activity, 2) shows FeeFragment.
        if ("true".equals(advice)) {
            infoList.add(new SatisfactionInfo(1, getString(R.string.user_advice_title)));
        }
        if ("true".equals(fee)) {
            infoList.add(new SatisfactionInfo(2, getString(R.string.user_fee_title)));
        }
        if ("true".equals(lab)) {
            infoList.add(new SatisfactionInfo(3, getString(R.string.user_test_title)));
        }
        if ("true".equals(exam)) {
            infoList.add(new SatisfactionInfo(4, getString(R.string.user_check_title)));
        }
        if ("true".equals(operations)) {
            infoList.add(new SatisfactionInfo(5, getString(R.string.user_operation_title)));
        }
        if ("true".equals(record)) {
            infoList.add(new SatisfactionInfo(6, getString(R.string.user_record_title)));
        }
        if ("true".equals(task)) {
            infoList.add(new SatisfactionInfo(7, getString(R.string.user_task_title)));
        }
        if ("true".equals(preschedule)) {
            infoList.add(new SatisfactionInfo(8, getString(R.string.user_schedule_title)));
        }

        adapter.satisfactionList = infoList;
        listView.setAdapter(adapter);
        OnItemClickListener itemClickListener = new UserItemClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
        // The default tab is shown only after a 500 ms delay, so detailFrame is empty for that
        // moment.
        this.handler.sendEmptyMessageDelayed(1, 500L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }


    /**
     * A number outside 0 to 8, such as 9 or -1, matches no case and keeps the PatientInfoFragment
     * built before the switch. Each call creates a new fragment, so the previous one's state is
     * not kept.
     */
    public static void switchFragment(UserActivity activity, int pos) {
        Log.e("选中", "======" + pos);
        Fragment fragment = new PatientInfoFragment();
        switch (pos) {
            case 0: {
                fragment = new PatientInfoFragment();
                break;
            }
            case 1: {
                fragment = new AdviceFragment();
                break;
            }
            case 2: {
                fragment = new FeeFragment();
                break;
            }
            case 3: {
                fragment = new LabFragment();
                break;
            }
            case 4: {
                fragment = new PacsFragment();
                break;
            }
            case 5: {
                fragment = new OperationFragment();
                break;
            }
            case 6: {
                fragment = new NurseRecordFragment();
                break;
            }
            case 7: {
                fragment = new NurseTaskFragment();
                break;
            }

            case 8: {
                fragment = new ScheduleCheckFragment();
                break;
            }

        }
        // put the chosen fragment into the detail container
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.detailFrame, fragment);
        // commitAllowingStateLoss does not throw if the commit arrives after state is saved, as a
        // delayed message can. The change may then be missing when the activity is restored.
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


}
