package com.alvatro.ctk.service;

import android.app.admin.DeviceAdminReceiver;

/**
 * 接收系统设备管理状态
 */
public class AdminRecieve extends DeviceAdminReceiver {
}
