package com.alvatro.ctk.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the device services: opens the device once when the service is created.
 */
public abstract class BaseService extends Service {

    public abstract void initDevice();

    @Override
    public void onCreate() {
        super.onCreate();
        initDevice();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
