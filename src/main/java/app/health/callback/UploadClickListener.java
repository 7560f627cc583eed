/*
 * Upload button handler for health records. It rate-limits taps, collects records whose status is
 * 0, marks each one 10 and posts its stored JSON to the submit endpoint; UploadResponseCallback
 * then sets the final status.
 */
package app.health.callback;

import android.view.View;

import api.Constants;

import app.health.model.DataItem;
import app.util2.AppLog;

import com.alvatro.health.activity.DataActivity;

import com.google.gson.Gson;

import toast.StyledToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UploadClickListener implements View.OnClickListener {

    public final DataActivity activity;

    public UploadClickListener(DataActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View view) {
        long elapsed = System.currentTimeMillis() - activity.lastClickTime;
        // Taps less than 3000 ms apart are rejected without updating lastClickTime. For example,
        // taps at 10000 and 12500 give 2500, so the second one only shows a toast.
        if (elapsed < 3000) {
            StyledToast.info(activity, "您点击的过快").show();
            return;
        }
        activity.lastClickTime = System.currentTimeMillis();
        List<DataItem> pendingItems = new ArrayList<>();

        Integer status, count = 0;
        for (int i = 0; i < activity.dataItems.size(); i++) {
            DataItem dataItem = activity.dataItems.get(i);
            status = dataItem.status;
            if (status == 0) {
                count++;
                pendingItems.add(dataItem);
            }
        }

        // If no record has status 0, the user is told there is nothing to upload and no request is
        // sent.
        if (count == 0) {
            StyledToast.info(activity, "没有要上传的数据").show();
            return;
        }

        DataItem dataItem;
        for (int i = 0; i < pendingItems.size(); i++) {
            dataItem = pendingItems.get(i);
            if (dataItem.status == 0) {
                Gson parser = new Gson();
                // The record's JSON becomes the request map, and its uuid entry identifies the
                // record. Without that entry toString throws, the error is logged, and the record
                // keeps status 0.
                Map params = parser.fromJson(dataItem.json, Map.class);
                try {
                    String recordId = params.get("uuid").toString();
                    activity.setItemValue(recordId, 10); // 上传中
                    Constants.getInstance().post(Constants.SUBMIT_URL, params, new UploadResponseCallback(activity, params, recordId));
                } catch (Exception e) {
                    AppLog.logTagged("submitHealthCheck", e.getMessage());
                }
            }
        }

    }
}
