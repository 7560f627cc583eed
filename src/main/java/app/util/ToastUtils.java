/*
 * Shows msg as an info-styled toast on the app context; a null or empty message shows nothing.
 */
package app.util;

import com.alvatro.ctk.activity.BaseApp;
import toast.StyledToast;

public class ToastUtils {
    public static void showToast(String msg) {
        if(msg!=null&&msg.length()>0) StyledToast.info(BaseApp.app,msg).show();
    }
}
