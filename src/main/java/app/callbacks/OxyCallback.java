package app.callbacks;

import com.alvatro.ctk.activity.TakeOxyActivity;
import com.alvatro.ctk.bean.OxyUnitInfo;

import org.json.JSONObject;

import app.util.CommonUtils;
import app.util.DebugLog;
import app.util.ToastUtils;

public class OxyCallback implements j6.d_2<JSONObject> {
    public final TakeOxyActivity activity;

    public OxyCallback(TakeOxyActivity activity){
        this.activity = activity;
    }

    @Override
    public void a(j6.b_2<JSONObject> call, Throwable t) {
        ToastUtils.showToast(activity.getString(2131755064));
    }

    @Override
    public void b(j6.b_2<JSONObject> call, j6.y_2<JSONObject> response) {
        try {
            final JSONObject result = response.b;
            DebugLog.logLong("getOxyInfo", result.toString());
            if (CommonUtils.isSuccessResponse(result)) {
                final JSONObject data = result.getJSONObject("body");
                OxyUnitInfo tmpOxy = new o1.j_2().c(data.toString(),new t1.a_2<OxyUnitInfo>(){}.b);
                activity.oxyUnit =  tmpOxy;
            }
        } catch (Exception e) {
            ToastUtils.showToast(activity.getString(2131755063));
        }
    }
}
