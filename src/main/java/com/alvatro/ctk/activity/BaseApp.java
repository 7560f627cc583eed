/*
 * Starts the bedside terminal process and holds its shared state in static fields that activities,
 * services and callbacks read and write directly. onCreate fills app and appContext first, since
 * the static helpers below depend on them. It then registers the network receiver, starts the two
 * services and starts the video SDK. loginSickBed and sendRingCancel work on the same videoSdk,
 * and the SDK callbacks report their results through the static flags.
 */
package com.alvatro.ctk.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.alvatro.ctk.bean.BedInfo;
import com.alvatro.ctk.bean.User;
import com.alvatro.ctk.service.ComPhoneService;
import com.alvatro.ctk.service.FloatViewService;
import com.alvatro.ctk.service.MessageEvent;
import com.alvatro.ctk.service.NetworkConnectChangedReceiver;

import app.health.callback.AppContext;
import app.localstream.CallCancelReason;
import app.util.CommonUtils;
import app.util.PrefsHelper;
import app.util.SoundPlayer;
import app.videocall.VideoClient;

import net.zennora.videosdk.Callable;
import net.zennora.videosdk.Role;
import net.zennora.videosdk.Status;
import net.zennora.videosdk.VideoSDK;

import org.greenrobot.eventbus.EventBus;

/**
 * The application: shared state of the bedside terminal, video SDK start and login of the sick bed.
 */
public class BaseApp extends Application {
	public static BaseApp app;
	public static Context appContext;
	public static Activity currentActivity;
	public static User user;
	public static BedInfo bedInfo;
	public static VideoSDK videoSdk;
	/** 视频服务器登录成功 */
	public static boolean loggedIn = false;
	/** 视频服务器在线 */
	public static boolean videoOnline = false;
	/**
	 * These fields are plain statics with no lock or volatile, so they are meant to be read and
	 * written on the main thread.
	 */
	public static boolean callInProgress = false;
	/** 呼叫超时, 首页呼叫卡片闪烁 */
	public static boolean ringTimedOut = false;
	public static Activity ringActivity;
	public static long lastCallTime = 0;
	/**
	 * Set when the class loads and again in onCreate, so idle time counts from the start of the
	 * app until the first touch.
	 */
	public static long lastTouchTime = System.currentTimeMillis();
	public static int maxVolume;

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
		appContext = getApplicationContext();
		lastTouchTime = System.currentTimeMillis();
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// This is the voice-call stream's maximum volume, read once at startup.
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

		// 健康模块: 上下文、数据库、蓝牙解析
		AppContext.init(this);

		// 网络/wifi 状态广播
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// The receiver is registered on the Application and is never unregistered, so it lives as
		// long as the process.
		registerReceiver(new NetworkConnectChangedReceiver(), filter);

		// USB手柄、悬浮返回/主页按钮
		startService(new Intent(this, ComPhoneService.class));
		startService(new Intent(this, FloatViewService.class));

		// 视频SDK
		videoSdk = VideoSDK.get();
		// A failed init is only logged. videoSdk stays set either way, and setVideoEnable below
		// still runs.
		try {
			videoSdk.init(this, PrefsHelper.getPrefOrDefault(this, "VIDEO_IP", "192.168.50.112:9221"), new VideoEventHandler());
		} catch (Exception e) {
			Log.e("BaseApp", "video init: " + e.getMessage());
		}
		// Video is enabled only when the stored preference is exactly "true". A missing value
		// means "false".
		videoSdk.setVideoEnable(PrefsHelper.getPrefOrDefault(this, "VIDEO_ENABLE", "false").equals("true"));
	}

	/**
	 * 床头登录视频服务器 (用户名为床号)
	 */
	public static void loginSickBed() {
		String devNumber = PrefsHelper.getPref(app, "devNumber");
		// Without a bed number stored in preferences, no login is tried.
		if (videoSdk == null || CommonUtils.isBlank(devNumber)) {
			return;
		}
		try {
			videoSdk.login(Role.SICKBED, devNumber, "", new Callable() {
				@Override
				public void success(Object... args) {
					// loggedIn changes only in these callbacks, not when login returns.
					loggedIn = true;
				}

				@Override
				public void error(String message, String detailed) {
					loggedIn = false;
					Log.e("loginSickBed", message + "," + detailed);
				}
			});
		} catch (Exception e) {
			Log.e("loginSickBed", "" + e.getMessage());
		}
	}

	/**
	 * 取消呼叫响铃: 结束仍在响铃的呼叫, 停止铃声, 关闭响铃界面
	 */
	public static void sendRingCancel() {
		try {
			// The SDK is told to cancel only while the call is ringing. The sound stops and
			// CALL_CANCEL is posted in every case, which also closes RingActivity. A null videoSdk
			// ends up in the catch and does not stop these steps.
			if (videoSdk.getStatus() == Status.callring) {
				videoSdk.cancelCall(CallCancelReason.cancel);
			}
		} catch (Exception e) {
			Log.e("sendRingCancel", "" + e.getMessage());
		}
		SoundPlayer.getInstance().stop();
		EventBus.getDefault().post(MessageEvent.CALL_CANCEL);
	}

	/**
	 * 来电时记录授权状态. 授权由视频SDK校验, 这里不改变校验结果.
	 */
	public static void extendLicense() {
		try {
			// A null SDK, manager or client is caught and logged instead of thrown.
			VideoClient client = videoSdk.manager.videoClient;
			Log.i("license", "valid=" + client.licenseValid + " " + client.licenseMessage);
		} catch (Exception e) {
			Log.e("license", "" + e.getMessage());
		}
	}

	public static String packageId() {
		// Requires onCreate to have run, because app is null before that.
		return app.getPackageName();
	}

	public static String getAppPackageName() {
		return app.getPackageName();
	}

	public static Resources obtainResources() {
		return app.getResources();
	}
}
