/*
 * Builds the top bar shown at the head of a screen: a back button that finishes the host activity,
 * plus a title and a settings icon that stay hidden until callers set them. After onCreateView the
 * view fields are set, so setTitle and setSettingIcon only work from then on. A one-second Timer
 * and the EventBus subscriber both feed messages into the shared handler. Registration happens in
 * onStart and is dropped in onDestroyView, together with the timer.
 */
package com.alvatro.health.activity.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvatro.health.R;
import com.alvatro.health.service.AppEvent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TopToolFragment extends Fragment {

    public ImageView settingIcon;
    public ImageView dataIcon;
    public ImageView editIcon;
    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the fragment,
     * so messages sent from the Timer thread are handled there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            }


        }
    };

    public TextView titleView;
    public TextView nameView;

    /**
     * Does nothing if called before onCreateView, while titleView is still null; otherwise it
     * reverses the GONE set during inflation.
     */
    public void setTitle(String title) {

        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * A null drawable keeps whatever image the layout already gives the icon, while a null
     * listener clears any earlier click handler.
     */
    public void setSettingIcon(Drawable iconDraw, View.OnClickListener listener) {
        if (settingIcon != null) {
            if (iconDraw != null) {
                settingIcon.setImageDrawable(iconDraw);
            }
            settingIcon.setVisibility(View.VISIBLE);
            settingIcon.setOnClickListener(listener);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.health_fragment_top, container, false);
        ImageView btBack = (ImageView) v.findViewById(R.id.ImageView_Back);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity rather than popping a fragment.
                getActivity().finish();
            }
        });
        settingIcon = (ImageView) v.findViewById(R.id.ImageView_set);
        dataIcon = (ImageView) v.findViewById(R.id.ImageView_data);
        editIcon = (ImageView) v.findViewById(R.id.ImageView_edit);

        titleView = (TextView) v.findViewById(R.id.TextView_Title);
        // Hidden until setTitle makes it visible, so screens that never set a title show no empty
        // text.
        titleView.setVisibility(View.GONE);

        ImageView wifiIcon = (ImageView) v.findViewById(R.id.ImageView_wifi);
        nameView = (TextView) v.findViewById(R.id.TextView_name);

        // Starts at once and then repeats every 1000 ms on the Timer's own background thread,
        // which is why it only posts to the handler.
        timer.schedule(refreshTask, 0, 1000);


        return v;
    }

    public final Timer timer = new Timer();
    public TimerTask refreshTask = new TimerTask() {
        @Override
        public void run() {
            // Message 1 is posted every second for as long as the timer runs.
            handler.sendEmptyMessage(1);
        }
    };
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the periodic task before the view it was started for is gone.
        timer.cancel();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }



    /**
     * Because the subscription is sticky, the latest sticky AppEvent is delivered right after
     * register in onStart, not only events posted later. MAIN mode runs this on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(AppEvent event) {
        Message msg = new Message();
        switch (event) {


            case WifiConnect:
                break;
            case WifiDisConnect:
                break;
            case VersionUpdate:
                break;
            case DownLoad:{
                // DownLoad maps to message 4 and UpdateFail to message 3; the other cases post
                // nothing.
                msg.what = 4;
                handler.sendMessage(msg);
                break;
            }
            case UpdateFail:{
                msg.what = 3;
                handler.sendMessage(msg);
                break;
            }

            default:
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard stops a second register on each restart, since EventBus rejects registering
        // the same subscriber twice; unregistering waits until onDestroyView.
        if (!EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().register(this);
        }
    }

}
