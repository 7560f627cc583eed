/*
 * Shows the titles of stored notices in a rotating text switcher. The titles come from the NOTICE
 * preference, a JSON list of NoticeInfo. They are read once when the view is built and again on
 * each NOTICE_DATA event received over EventBus. The fragment registers in onCreate and
 * unregisters in onDestroy, where the switcher is also stopped and released.
 */
package com.alvatro.ctk.activity.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.activity.ui.CustomTextSwitcher;
import com.alvatro.ctk.bean.NoticeInfo;
import com.alvatro.ctk.service.MessageEvent;

import json.JsonConverter;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.PrefsHelper;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BottomFragment extends Fragment {
    public CustomTextSwitcher noticeSwitcher;

    public BottomFragment() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    loadNotices();
                }
            }
        };
    }

    /**
     * Rebuilds the switcher's texts from the NOTICE preference. A blank value clears them with
     * null; otherwise each notice's t_title is copied in list order, so a stored list of three
     * notices gives a three-element array. Any exception is only logged and leaves the switcher as
     * it was. That covers malformed JSON, a stored JSON null that parses to a null list, and a
     * call while noticeSwitcher is null, before onCreateView or after onDestroy.
     */
    public void loadNotices() {
        try {
            String json = PrefsHelper.getPrefOrDefault(BaseApp.app, "NOTICE", "");
            Log.e("getNotice", "value=>" + json);
            if (CommonUtils.isBlank(json)) {
                noticeSwitcher.setTexts(null);
            } else {
                JsonConverter gson = new JsonConverter();
                Type type = new TypeToken<List<NoticeInfo>>() {}.getType();
                List<NoticeInfo> noticeList = gson.fromJson(json, type);
                Log.e("getNotice",gson.toJson(noticeList));
                String[] title = new String[noticeList.size()];
                for (int i=0;i<noticeList.size();i++) {
                    title[i] = noticeList.get(i).t_title;
                }
                noticeSwitcher.setTexts(title);
            }
        } catch (Exception e) {
            Log.e("异常", "loadSessinData=>" + e.getMessage());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check avoids the exception EventBus throws when the same subscriber is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_bottom_view, container, false);
        noticeSwitcher = view.findViewById(R.id.noticeSwitcher);
        noticeSwitcher.setInAnimation(AnimationUtils.loadAnimation(noticeSwitcher.context, R.anim.in_bottom));
        noticeSwitcher.setOutAnimation(AnimationUtils.loadAnimation(noticeSwitcher.context, R.anim.out_top));
        loadNotices();
        // 60000 ms means one switch per minute. loadNotices above already ran under the switcher's
        // earlier interval, which is why the texts are set again below.
        noticeSwitcher.intervalMillis = 60000L;
        // restart switching at that interval when stored notices were loaded
        String[] texts = noticeSwitcher.texts;
        if (texts != null && texts.length > 0) {
            noticeSwitcher.setTexts(texts);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CustomTextSwitcher switcher = noticeSwitcher;
        try {
            // These run inside try so that a switcher that was never created, because onCreateView
            // did not run, only produces a log line instead of a crash.
            switcher.cancelled = true;
            switcher.handler = null;
            switcher.removeAllViews();
            switcher.setVisibility(View.GONE);
        } catch (Exception e) {
            DebugLog.logDebug("cancel=>" + e.getMessage());
        }
        noticeSwitcher = null;
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event) {
            case NOTICE_DATA:
                loadNotices();
                break;
        }
    }
}
