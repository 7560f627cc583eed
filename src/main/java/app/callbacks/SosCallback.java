/*
 * Reports the outcome of an emergency-call request from the video SDK as a styled toast, posting
 * the work onto the UI thread of BaseApp.currentActivity while using the application context for
 * the toast. On success it also posts MessageEvent.WARNING_SOS on the default EventBus so
 * subscribers can react.
 */
package app.callbacks;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.service.MessageEvent;

import net.zennora.videosdk.Callable;

import org.greenrobot.eventbus.EventBus;

import toast.StyledToast;

public class SosCallback implements Callable {
    @Override
    public void error(String methodName, String message) {
        BaseApp.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StyledToast.errorWithDuration(BaseApp.appContext, "请求失败-紧急呼叫", 0, true).show();

            }
        });
    }

    @Override
    public void success(Object... args) {
        BaseApp.currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StyledToast.successWithDuration(BaseApp.appContext, "紧急呼叫", 0, true).show();
                EventBus.getDefault().post(MessageEvent.WARNING_SOS);
            }
        });
    }
}
