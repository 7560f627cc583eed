/*
 * Uploads a crash log named by the "data" extra and deletes it once the server accepts it.
 * onStartCommand reads the whole file as text, collects the app version, the stored "devNumber"
 * preference and the app name, and hands them to uploadCrash. uploadCrash posts them to the
 * "/android/AddException" endpoint through ApiClient. The file is removed only from the success
 * callback, so a failed or rejected upload leaves it on disk.
 */
package com.alvatro.ctk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import app.util.CommonUtils;
import app.util.PrefsHelper;
import app.util.VersionUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import net.ApiClient;
import net.zennora.videosdk.R;

import org.json.JSONObject;

public class CrashService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a "data" extra the call does nothing beyond the default start handling.
        if (intent != null && intent.hasExtra("data")) {
            String urlPath = intent.getStringExtra("data");
            if (urlPath != null) {
                File file = new File(urlPath);
                // A path pointing at a directory is only logged; nothing is uploaded.
                if (file.isDirectory()) {
                    Log.e("CrashService", urlPath + " is directory");
                } else {
                    try {
                        FileInputStream inStream = new FileInputStream(file);
                        // Decodes with the platform default charset.
                        InputStreamReader inReader = new InputStreamReader(inStream);
                        BufferedReader bufReader = new BufferedReader(inReader);
                        StringBuilder builder = new StringBuilder();
                        String line = "";
                        while ((line = bufReader.readLine()) != null) {
                            // readLine strips line terminators, so each line is rejoined with
                            // "\r\n"; non-empty content therefore always ends with one.
                            builder.append(line);
                            builder.append("\r\n");
                        }
                        bufReader.close();
                        String hszNumber = PrefsHelper.getPrefOrDefault(this, "HSZ_NUMBER", "");
                        String hszDevNumber = PrefsHelper.getPref(this, "devNumber");
                        // The api and api-name fields are fixed to "无", and the version comes from
                        // VersionUtils.
                        uploadCrash(urlPath, "无", "无", VersionUtils.getVersionName(), builder.toString(), hszDevNumber, getString(R.string.app_name));
                    } catch (FileNotFoundException e) {
                        Log.e("CrashService", urlPath + " doesn't found!");
                    } catch (IOException e) {
                        Log.e("CrashService", urlPath + " read exception, " + e.getMessage());
                    }
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends the six values under their t_app_* keys; filePath is used only to delete the log after
     * a successful response, and blank paths are skipped.
     */
    public final void uploadCrash(final String filePath, String api, String apiName, String apiVersion, String content, String devNumber, String appName) {
        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("t_app_api", api);
            params.put("t_app_api_name", apiName);
            params.put("t_app_api_version", apiVersion);
            params.put("t_app_content", content);
            params.put("t_app_dev_number", devNumber);
            params.put("t_app_name", appName);
            ApiClient.getInstance().request("/android/AddException", params, new Callback<JSONObject>() {


                @Override
                public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
                    try {
                        // 上传成功后删除本地崩溃日志
                        if (CommonUtils.isSuccessResponse(response.body())) {
                            if (!CommonUtils.isBlank(filePath)) {
                                File file = new File(filePath);
                                if (file.isFile()) {
                                    file.delete();
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }


                // On a network failure nothing is done, so the log file is kept.
                @Override
                public void onFailure(Call<JSONObject> call, Throwable t) {

                }
            });
        } catch (Exception e) {
        }
    }
}
