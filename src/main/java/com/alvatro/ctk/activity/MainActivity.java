/*
 * Drives the main bedside screen. It shows patient details, warning chips, a QR code, infusion and
 * call status, and the entry buttons to other screens. A one-second Timer counts ticks in
 * runningTime and fires periodic jobs, either by posting codes to the main-thread handler or by
 * posting to views. The handler codes trigger server requests: patient info, notices, server time,
 * author time and online users. The patient-info response becomes a BedInfo that applyBedInfo
 * renders, caches in the BEDINFO pref and feeds to updateWarnings. EventBus events (Fresh,
 * CheckAuthor, WARNING_SOS) arrive between onStart registration and onDestroy unregistration and
 * are turned into the same handler codes.
 */
package com.alvatro.ctk.activity;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util.FormatHelper;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.fragment.TopFragment;
import com.alvatro.ctk.bean.BedInfo;
import com.alvatro.ctk.bean.User;
import com.alvatro.ctk.bean.WarningInfo;
import com.alvatro.ctk.service.MessageEvent;

import app.util.ClickGuard;
import app.util.CommonUtils;
import app.util.CrashHandler;
import app.util.DebugLog;
import app.util.JsonUtils;
import app.util.PrefsHelper;
import app.util.SleepTimeChecker;
import app.util.SystemHelper;
import app.util.ToastUtils;
import app.util.VersionUtils;

import app.health.callback.AppContext;

import app.util2.PrefsUtils;

import app.model.InfusionState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import net.ApiClient;
import net.zennora.videosdk.VideoSDK;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import app.callbacks.AuthorCheckCallback;
import app.callbacks.BedInfoTypeToken;
import app.callbacks.HideAnimatorRunnable;
import app.callbacks.MainClickListener;
import app.callbacks.OnlineUserCheckCallback;
import app.callbacks.ServerTimeCallback;
import app.callbacks.ShowAnimatorRunnable;
import app.callbacks.VideoCallListener;

import app.adapter.WarningAdapter;

import dialog.ConfirmDialog;

import qrcode.QrCodeUtils;

import json.JsonCodec;

/**
 * Acts as the click listener for its own buttons. Its fields are shared between the timer thread,
 * the handler, network callbacks and the lifecycle methods.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
	public static final int ZERO;

	/**
	 * Resolved from the layout in onCreate; stays null if the layout has no such fragment, and the
	 * fragment setup is skipped.
	 */
	public TopFragment topFragment;
	public ImageView sosImage;

	/**
	 * All bound in onCreate. onCreate rescales part of them by the OTHER_SIZE pref; applyBedInfo
	 * fills and resizes the patient name, bed name and inpatient-number views.
	 */
	public TextView patientNameText, sexText, ageText, inDaysText, bedNameText, inhosNumberText, inHospitalDateText,
			doctorText, dutyNurseText, consumeText, chargeNurseText, nameText, ageValueText, diagnosisText,
			storeyText, levelText, dangerText, infectionText, dietText, inhosHeaderText, inhosValueText, versionView,
			statusText;

	public ImageView qrImage, infusionImage;

	/**
	 * The adapter holds the same list reference; updateWarnings builds a fresh list, so it must
	 * reassign adapter.items and notify each time.
	 */
	public RecyclerView warningList;
	public WarningAdapter warningAdapter;
	public List<WarningInfo> warnings;
	public LinearLayout statusLayout;
	public LinearLayout contentLayout;
	public RelativeLayout bannerLayout, authorLayout;
	/**
	 * alertCard carries its colour-cycling ObjectAnimator in its view tag, set in onCreate;
	 * callButton clears the ring state.
	 */
	public CardView alertCard, callButton;
	public CardView satisfactionCard, monitoringCard, oxygenCard;
	public View overlayView;
	/**
	 * Counts timer ticks, one per second. It is reset to 0 after 86400 ticks, so the interval
	 * checks in timerTask repeat every day.
	 */
	public long runningTime = 0;
	/**
	 * A single background thread; timerTask is scheduled on it in onCreate and both are cancelled
	 * in onDestroy.
	 */
	public final Timer timer = new Timer();
	/**
	 * Created lazily on the first password prompt and reused afterwards; its text fields and
	 * listeners are reset on every show.
	 */
	public ConfirmDialog confirmDialog;
	public VideoSDK videoSdk;

	static {
		ZERO = 0;
	}

	/**
	 * Runs on the Timer thread rather than the UI thread. UI work therefore goes through handler
	 * messages, EventBus posts or View.post inside updateInfusionIcon.
	 */
	public TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			MainActivity activity = MainActivity.this;
			// Read once at the start so every check in this tick sees the same value. Tick 0 is
			// skipped, which includes the first run and the run just after the daily wrap.
			Long currentTime = runningTime;
			try {
				if (currentTime != 0) {
					// One-off startup actions at 20 and 60 seconds; they fire again after each
					// daily wrap. At tick 60 the branches below also match: %5 updates infusion,
					// %10 may log in, %60 posts FreshTime.
					if (currentTime == 20) {
						EventBus.getDefault().post(MessageEvent.CheckWifi);
						activity.handler.sendEmptyMessage(2);
					}
					if (currentTime == 60) {
						EventBus.getDefault().post(MessageEvent.CheckWifi);
						activity.handler.sendEmptyMessage(4);
						activity.handler.sendEmptyMessage(10);
					}

					if (currentTime % 5 == 0) {
						activity.updateInfusionIcon();
					}
					// Retries the bed login every 10 seconds while the SDK object exists and
					// BaseApp.loggedIn is false.
					if (currentTime % 10 == 0 && BaseApp.videoSdk != null) {
						if (!BaseApp.loggedIn) {
							BaseApp.loginSickBed();
						}
					}
					// Several intervals can coincide. At tick 600, for example, %5, %10, %300, %60
					// and %600 all match, so messages 2 and 10, FreshTime and two CheckWifi events
					// are sent in the same tick.
					if (currentTime % 3600 == 0) {
						DebugLog.logLong("时间", "一个小时同步一次时间");
						activity.handler.sendEmptyMessage(4);
					}
					if (currentTime % (5 * 60) == 0) {
						activity.handler.sendEmptyMessage(2);
						DebugLog.logLong("时间", "==>5分钟同步一次数据");

					}
					if (currentTime % 60 == 0) {
						EventBus.getDefault().post(MessageEvent.FreshTime);
						DebugLog.logLong("时间", "==>一个分钟 更新 topfragment 时间显示");
						SleepTimeChecker.enforceSleepMode();
					}

					if (currentTime % (10 * 60) == 0) {
						activity.handler.sendEmptyMessage(10);
						EventBus.getDefault().post(MessageEvent.CheckWifi);
						DebugLog.logLong("时间", "==>十分钟 更新 topfragment 检测一次wifi连接");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logDebug("initTimer===有异常了" + e.getMessage());
			}
			activity.runningTime++;
			// 86400 ticks is one day at one tick per second. After the reset, the next run sees 0
			// and does nothing, then counting resumes from 1.
			if (activity.runningTime >= 86400) {
				activity.runningTime = 0L;
			}
		}
	};

	/**
	 * The no-argument Handler binds to the looper of the thread creating the activity, which is
	 * the main thread. Message handling therefore happens on the UI thread no matter who sends.
	 * Codes that have no case, such as 9 or 11, reach the default branch and do nothing.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				BedInfo info = (BedInfo) msg.obj;
				// msg.obj must be a BedInfo; loadBedInfo sends it with code 1 after parsing the
				// server response.
				applyBedInfo(info);
				break;
			}
			case 2: {
				loadBedInfo();
				// Chains follow-ups after the reload: code 8 after one second loads notices and
				// checks online users; code 9 after two seconds hits the default branch.
				handler.sendEmptyMessageDelayed(8, 1000);// 显示公告
				handler.sendEmptyMessageDelayed(9, 2000);
				break;

			}
			case 3: {
				updateWarnings();
				break;
			}
			case 4: {
				// Prevents overlapping server-time requests. The flag is cleared here only when
				// the request call throws; otherwise it stays set until other code clears it, and
				// later code-4 messages return at once.
				if (serverTimeRequested)
					return;
				serverTimeRequested = true;
				try {
					Map<String, Object> params = new HashMap<>();
					ApiClient.getInstance().request("/android/getServerTime", params, new ServerTimeCallback(MainActivity.this));
				} catch (Exception e) {
					serverTimeRequested = false;
					DebugLog.logLong("getBedInfo", e.getMessage());
				}
				break;
			}
			case 5: {
				bannerLayout.setVisibility(View.VISIBLE);
				break;
			}
			case 6: {
				bannerLayout.setVisibility(View.GONE);
				break;
			}
			case 7: {
				try {
					// msg.obj carries the CheckAuthor event data. Text parsing as "true" hides the
					// author layout; anything else, including unparsable text, shows it. A null
					// obj throws and is only logged.
					boolean b = Boolean.parseBoolean(msg.obj.toString());

					if (b) {
						authorLayout.setVisibility(View.GONE);
					} else {
						authorLayout.setVisibility(View.VISIBLE);
					}

				} catch (Exception e) {
					DebugLog.logLong("showAuthor", "showAuthor==>" + e.getMessage());
				}
				break;
			}
			case 8: {
				//////////////显示公告////////
				loadNotices();
				///////判断当前设备是否开启了 在线统计 设置/////////
				String bedNumber = PrefsHelper.getPref(MainActivity.this, "devNumber");
				// Online checking needs both a device number and CHECK_ONLINE set to "true"; these
				// returns exit handleMessage directly, after the notices were already requested
				// above.
				if (CommonUtils.isBlank(bedNumber)) return;
				String checkOnline = PrefsHelper.getPrefOrDefault(MainActivity.this, "CHECK_ONLINE", "false");
				if (!checkOnline.equals("true")) return;  // 检查不是 "true" 就直接 return
				try {
					Map<String, Object> params = new HashMap<>();
					// The callback receives the bed number so it can look this bed up in the
					// returned online list.
					ApiClient.getInstance().request("/android/hsz/getOnlineUsers", params, new OnlineUserCheckCallback(MainActivity.this, bedNumber));
				} catch (Exception e) {
				}
				break;
			}
			case 10: {
				try {
					Map<String, Object> params = new HashMap<>();
					ApiClient.getInstance().request("/android/getAuthorTime", params, new AuthorCheckCallback(MainActivity.this));
				} catch (Exception e) {
					DebugLog.logLong("getAuthorTime", e.getMessage());
				}
				break;
			}
			case 12: {
				// Scheduled 30 seconds after a WARNING_SOS event; hides the SOS icon only if it is
				// still showing.
				if (sosImage != null) {
					if (sosImage.getVisibility() == View.VISIBLE)
						sosImage.setVisibility(View.GONE);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Shows or hides the alert card from BaseApp.ringTimedOut. The animations are posted to the
	 * main looper so this can be called from any thread. When the card is hidden, any open ring
	 * activity is also finished and the shared reference cleared; this part runs on the calling
	 * thread.
	 */
	public final void updateCallCard() {
		if (BaseApp.ringTimedOut) {
			CardView view = alertCard;
			new Handler(Looper.getMainLooper()).post(new ShowAnimatorRunnable(this, view));
		} else {
			CardView view = alertCard;
			new Handler(Looper.getMainLooper()).post(new HideAnimatorRunnable(this, view));
			Activity activity = BaseApp.ringActivity;
			if (activity != null) {
				activity.finish();
				BaseApp.ringActivity = null;
			}
		}

	}

	public static void logImMessage(MainActivity activity, String message) {
		// Throws NullPointerException for a null activity before anything is logged.
		Objects.requireNonNull(activity);
		Log.e("IM-Message", message);
	}

	/**
	 * 更新床头名称、获取病人信息
	 */
	public final void loadBedInfo() {
		// A blank device number stops the load before any request; the bed label then shows the
		// connection-error text instead of a name.
		String bedNumber = PrefsHelper.getPref(this, "devNumber");

		if (CommonUtils.isBlank(bedNumber)) {
			bedNameText.setText(getString(R.string.connect_server_error_tip));
			ToastUtils.showToast(getString(R.string.connect_server_error_tip));
			return;
		}
		String bedName = CommonUtils.getBedName();
		bedNameText.setText(bedName); // 显示床头名称

		String number = PrefsHelper.getPref(MainActivity.this, "devNumber");
		if (CommonUtils.isBlank(number)) {
			ToastUtils.showToast(getString(R.string.connect_server_error_tip));
			return;
		}

		try {
			Map<String, Object> params = new HashMap<>();
			// The server key is bedName, but the value sent is the stored device number.
			params.put("bedName", number);
			ApiClient.getInstance().request("/android/getPatientInfo", params, new Callback<JSONObject>() {
				@Override
				public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
					try {
						// A null body throws inside this try and ends in the parse-error toast; no
						// code-1 message is sent, so the screen keeps its previous data.
						JSONObject jsonResult = response.body();
						// 调试日志
						DebugLog.logLong("getBedInfo", jsonResult.toString());
						if (CommonUtils.isSuccessResponse(jsonResult)) {
							// 解析嵌套 JSON
							String bodyString = FormatHelper.prepareBody(jsonResult.getString("body"));
							JSONObject body = new JSONObject(bodyString);

							// 处理 diet 数组
							JSONArray dietArray = body.optJSONArray("diet");
							// Only the first diet entry is used; a missing or empty array gives an
							// empty diet.
							String diet = dietArray != null && dietArray.length() > 0 ? dietArray.getString(0) : "";

							// 构建 BedInfo
							BedInfo bedInfo = new BedInfo();
							bedInfo.setT_disease(JsonUtils.getStringOrEmpty(body, "t_disease"));
							bedInfo.setT_birthday(JsonUtils.getStringOrEmpty(body, "t_birthday"));
							bedInfo.setT_dvt_value(JsonUtils.getStringOrEmpty(body, "t_dvt_value"));
							bedInfo.setT_consume_type(JsonUtils.getStringOrEmpty(body, "t_consume_type"));
							bedInfo.setInHospitalTime(JsonUtils.getStringOrEmpty(body, "inHospitalTime"));
							bedInfo.setBedName(JsonUtils.getStringOrEmpty(body, "t_bed_name"));
							bedInfo.setT_social_code(JsonUtils.getStringOrEmpty(body, "t_social_code"));
							bedInfo.setChargeDoctor(JsonUtils.getStringOrEmpty(body, "chargeDoctor"));
							bedInfo.setChargeNurseName(JsonUtils.getStringOrEmpty(body, "chargeNurseName"));
							bedInfo.setPatientNumber(JsonUtils.getStringOrEmpty(body, "patientNumber"));
							bedInfo.setDiet(diet);
							bedInfo.setT_inhos_number(JsonUtils.getStringOrEmpty(body, "t_inhos_number"));
							bedInfo.setT_fdd_value(JsonUtils.getStringOrEmpty(body, "t_fdd_value"));
							bedInfo.setT_ureter_value(JsonUtils.getStringOrEmpty(body, "t_ureter_value"));
							bedInfo.setT_card(JsonUtils.getStringOrEmpty(body, "t_card"));
							bedInfo.setPatientName(JsonUtils.getStringOrEmpty(body, "patientName"));
							bedInfo.setT_bdl_value(JsonUtils.getStringOrEmpty(body, "t_bdl_value"));
							bedInfo.setPatientNo(JsonUtils.getStringOrEmpty(body, "patientNo"));
							bedInfo.setDutyNurseName(JsonUtils.getStringOrEmpty(body, "dutyNurseName"));
							bedInfo.setT_addrr(JsonUtils.getStringOrEmpty(body, "t_addrr"));
							bedInfo.setSex(JsonUtils.getStringOrEmpty(body, "sex"));
							bedInfo.setDiagnosis(JsonUtils.getStringOrEmpty(body, "diagnosis"));
							bedInfo.setT_phone(JsonUtils.getStringOrEmpty(body, "t_phone"));
							bedInfo.setStorey(JsonUtils.getStringOrEmpty(body, "storey"));
							bedInfo.setT_fyc_value(JsonUtils.getStringOrEmpty(body, "t_fyc_value"));
							bedInfo.setT_dept_name(JsonUtils.getStringOrEmpty(body, "t_dept_name"));
							bedInfo.setCareLevel(JsonUtils.getStringOrEmpty(body, "careLevel"));
							bedInfo.setT_infection(JsonUtils.getStringOrEmpty(body, "t_infection"));
							bedInfo.setStrT_infection_color(JsonUtils.getStringOrEmpty(body, "t_infection_color"));
							bedInfo.setT_ache_value(JsonUtils.getStringOrEmpty(body, "t_ache_value"));
							bedInfo.setAge(JsonUtils.getStringOrEmpty(body, "age"));
							bedInfo.setT_bed_name(JsonUtils.getStringOrEmpty(body, "t_bed_name"));
							bedInfo.setT_danger(JsonUtils.getStringOrEmpty(body, "t_danger"));
							bedInfo.setHeight(JsonUtils.getStringOrEmpty(body, "height"));

							// 处理 t_fdd_value 和 t_fyc_value
							String t_fdd_value = JsonUtils.getStringOrEmpty(body, "t_fdd_value");
							String t_fyc_value = JsonUtils.getStringOrEmpty(body, "t_fyc_value");
							bedInfo.setT_fdd_value(t_fdd_value);
							bedInfo.setT_fyc_value(t_fyc_value);

							// 处理护理等级颜色
							String careLevel = bedInfo.getCareLevel();
							// When the bean has no level colour, the care-level text chooses one.
							// The first level must equal its resource string exactly; the others
							// match by prefix; unmatched text gets the default red.
							String t_Lev_color = bedInfo.getT_Lev_color();
							String levelColor;
							if (CommonUtils.isBlank(t_Lev_color)) {
								if (careLevel.equals(getString(R.string.careLevel_1))) {
									levelColor = "#ffd700";
								} else if (careLevel.startsWith(getString(R.string.careLevel_2))) {
									levelColor = "#C10000";
								} else if (careLevel.startsWith(getString(R.string.careLevel_3))) {
									levelColor = "#ff0000";
								} else if (careLevel.startsWith(getString(R.string.careLevel_4))) {
									levelColor = "#0070C1";
								} else if (careLevel.startsWith(getString(R.string.careLevel_5))) {
									levelColor = "#66B7F2";
								} else {
									levelColor = "#ff0000"; // 默认颜色
								}
							} else {
								levelColor = t_Lev_color;
							}
							// The chosen colour is kept twice, as text for warning chips and as a
							// parsed int for views.
							int color = CommonUtils.parseColorSafe(levelColor);
							bedInfo.setStrCareLevColor(levelColor);
							bedInfo.setCareLevColor(color);

							// 处理感染颜色
							if (!CommonUtils.isBlank(bedInfo.getStrT_infection_color())) {
								try {
									bedInfo.setT_infection_color(CommonUtils.parseColorSafe(bedInfo.getStrT_infection_color()));
								} catch (Exception e) {
									// 忽略解析错误
								}
							}

							// 构建 User
							String patientNo = JsonUtils.getStringOrEmpty(body, "patientNo");
							String t_birthday = JsonUtils.getStringOrEmpty(body, "t_birthday");
							String height = JsonUtils.getStringOrEmpty(body, "height");
							String sex = JsonUtils.getStringOrEmpty(body, "sex");

							// 处理警告
							List<WarningInfo> warnings = new ArrayList<>();
							String careLevel1 = bedInfo.getCareLevel();
							Log.e("护理",careLevel1);
							if (!CommonUtils.isBlank(bedInfo.getCareLevel())) {
								WarningInfo warning = new WarningInfo(99996L, 0, "", bedInfo.getCareLevel(), bedInfo.getStrCareLevColor());
								warnings.add(warning);
							}
							if (!CommonUtils.isBlank(bedInfo.getDiet())) {
								WarningInfo warning = new WarningInfo(99997L, 0, "", bedInfo.getDiet(), "#FF0000");
								warnings.add(warning);
							}
							if (!CommonUtils.isBlank(bedInfo.getT_danger())) {
								WarningInfo warning = new WarningInfo(99998L, 0, "", bedInfo.getT_danger(), "#880505");
								warnings.add(warning);
							}
							if (!CommonUtils.isBlank(bedInfo.getT_infection())) {
								WarningInfo warning = new WarningInfo(99997L, 0, "", bedInfo.getT_infection(), bedInfo.getStrT_infection_color());
								warnings.add(warning);
							}
							if (!CommonUtils.isBlank(t_fdd_value)) {
								WarningInfo warning = new WarningInfo(99999L, 0, "", t_fdd_value, "#FF0000");
								warnings.add(warning);
							}
							if (!CommonUtils.isBlank(t_fyc_value)) {
								WarningInfo warning = new WarningInfo(99990L, 0, "", t_fyc_value, "#FF0000");
								warnings.add(warning);
							}

							// 处理自定义警告
							String waringClientList = "waringClientList";
							// Server-defined warnings are appended after the built-ins. An entry
							// is skipped when its name is blank or equals t_danger, which already
							// has a chip. A non-numeric id or bedwarningId throws
							// NumberFormatException, which aborts the whole response into the
							// parse-error toast.
							if (body.has(waringClientList)) {
								JSONArray warningArray = body.optJSONArray(waringClientList);
								if (warningArray.length() > 0) {
									for (int i = 0; i < warningArray.length(); i++) {
										JSONObject warningObject = warningArray.getJSONObject(i);
										String warningName = JsonUtils.getStringOrEmpty(warningObject, "warningName");
										String warningColor = JsonUtils.getStringOrEmpty(warningObject, "color");
										String id = JsonUtils.getStringOrEmpty(warningObject, "id");
										String type = JsonUtils.getStringOrEmpty(warningObject, "type");
										String bedwarningId = JsonUtils.getStringOrEmpty(warningObject, "bedwarningId");
										if (!CommonUtils.isBlank(warningName) && !bedInfo.getT_danger().equals(warningName)) {
											WarningInfo warning = new WarningInfo(Long.parseLong(id), Integer.parseInt(bedwarningId), type, warningName, warningColor);
											warnings.add(warning);
										}
									}
								}
							}

							// 构建 User 并设置警告
							if (!CommonUtils.isBlank(patientNo)) {
								BaseApp.user = new User(patientNo, t_birthday, height, sex);
								BaseApp.user.setWarnings(warnings);
							} else {
								BaseApp.user = null;
							}

							// 发送消息更新 UI
							Message message = new Message();
							message.what = 1;
							message.obj = bedInfo;
							handler.sendMessage(message);
						} else {
							// 构建默认的空 BedInfo
							BedInfo defaultBedInfo = new BedInfo();
							defaultBedInfo.setBedName(bedNumber);
							BaseApp.user = null;

							Message message = new Message();
							message.what = 1;
							message.obj = defaultBedInfo;
							handler.sendMessage(message);
						}
					} catch (Exception e) {
						DebugLog.logLong("getBedInfo", e.getMessage());
						ToastUtils.showToast(getString(R.string.parse_error_tip));
					}
				}

				@Override
				public void onFailure(Call<JSONObject> call, Throwable t) {
					DebugLog.logLong("getBedInfo", t.toString());
					ToastUtils.showToast(getString(R.string.network_error_tip));
				}
			});
		} catch (Exception e) {
			DebugLog.logLong("getBedInfo", e.getMessage());
		}
	}


	/**
	 * 更新输液图标
	 */
	public final void updateInfusionIcon() {
		// Called from the timer thread every 5 seconds, so every view change is posted to the
		// image. The state comes from the "Infusion" pref as JSON; a missing pref or failed decode
		// hides the icon.
		Context context = AppContext.getInstance().context;
		String infusionJson = PrefsUtils.getPrefOrDefault(context, "Infusion", "");
		final InfusionState state;
		if (!CommonUtils.isNullOrEmpty(infusionJson)) {
			state = JsonCodec.fromJson(infusionJson, InfusionState.class);
		} else {
			state = null;
		}
		if (state != null) {
			// Status 0 hides the icon; the later status-1 and status-2 checks then do not match,
			// so the icon stays hidden.
			if (state.status == 0) {
				infusionImage.post(new Runnable() {
					@Override
					public void run() {
						infusionImage.setVisibility(View.GONE);
					}
				});
			} else if (System.currentTimeMillis() - state.time > 1000 * 60 * 10) {
				// 10 分钟后图标消失
				infusionImage.post(new Runnable() {
					@Override
					public void run() {
						infusionImage.setVisibility(View.GONE);
					}
				});
				return;
			}
			// Status 1 shows the normal drip icon. A level of 1 or lower switches to the low-level
			// variant.
			if (state.status == 1) {
				infusionImage.post(new Runnable() {
					@Override
					public void run() {
						infusionImage.setVisibility(View.VISIBLE);
						// 根据状态设置图标
						if (state.level <= 1) {
							infusionImage.setImageResource(R.mipmap.icon_low_infusion);
						} else {
							infusionImage.setImageResource(R.mipmap.icon_infusion);
						}
					}
				});
			}

			// Status 2 shows the error variants, chosen by the same level threshold.
			if (state.status == 2) {
				infusionImage.post(new Runnable() {
					@Override
					public void run() {
						infusionImage.setVisibility(View.VISIBLE);
						// 根据状态设置图标
						if (state.level <= 1) {
							infusionImage.setImageResource(R.mipmap.icon_low_infusion_error);
						} else {
							infusionImage.setImageResource(R.mipmap.icon_infusion_error);
						}
					}
				});
			}

		} else {
			infusionImage.post(new Runnable() {
				@Override
				public void run() {
					infusionImage.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * 更新公告内容
	 */
	public final void loadNotices() {
		// HSZ_NUMBER is sent as the storey without a blank check; only the device number is
		// required.
		String deviceNumber = PrefsHelper.getPref(MainActivity.this, "devNumber");
		String storey = PrefsHelper.getPref(MainActivity.this, "HSZ_NUMBER");

		if (CommonUtils.isBlank(deviceNumber)) {
			ToastUtils.showToast(getString(R.string.connect_server_error_tip));
			return;
		}

		try {
			Map<String, Object> params = new HashMap<>();
			params.put("t_bed_number", deviceNumber);
			params.put("t_storey", storey);
			// t_device is sent as the fixed value 0 in every request.
			params.put("t_device", 0);
			ApiClient.getInstance().request("/android/getNotice", params, new Callback<JSONObject>() {
				@Override
				public void onResponse(Call<JSONObject> call, Response<JSONObject> response) {
					try {
						JSONObject jsonResult = response.body();
						// A null body returns before NOTICE_DATA is posted, so subscribers keep
						// the notices they already have.
						if (jsonResult == null) {
							return;
						}

						if (CommonUtils.isSuccessResponse(jsonResult)) {
							JSONArray noticeArray = jsonResult.getJSONArray("body");
							Log.e("getNotice", noticeArray.toString());
							// Success caches the raw notice array as a JSON string in the NOTICE
							// pref; failure stores an empty value. NOTICE_DATA then tells
							// subscribers to reread the pref.
							PrefsHelper.putPref(BaseApp.app, "NOTICE", noticeArray.toString());
						} else {
							PrefsHelper.putPref(BaseApp.app, "NOTICE", "");
						}
						EventBus.getDefault().post(MessageEvent.NOTICE_DATA);
					} catch (Exception e) {
						DebugLog.logLong("getNotice", e.getMessage());
					}
				}
				@Override
				public void onFailure(Call<JSONObject> call, Throwable t) {
					DebugLog.logLong("getNotice", t.toString());
				}
			});
		} catch (Exception e) {
			DebugLog.logLong("getNotice", e.getMessage());
		}
	}


	/**
	 * Shared between handler code 4 and ServerTimeCallback, which is given this activity.
	 */
	public boolean serverTimeRequested = false; // 请求状态标志

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 0) {
			checkPermissions();

		}
	}

	/**
	 * From API 23 only ungranted permissions are requested. CrashHandler is initialised only when
	 * nothing is missing, or always below API 23. A call that has to ask for permissions leaves
	 * CrashHandler uninitialised; a later check must find everything granted.
	 */
	public final void checkPermissions() {
		int myCurrentApiVersion = Build.VERSION.SDK_INT;
		if (myCurrentApiVersion >= 23) {

			String[] permissions = {
				Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.INTERNET,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.CAMERA,
				Manifest.permission.RECORD_AUDIO,
				Manifest.permission.REQUEST_INSTALL_PACKAGES

			};
			List<String> mPermissionList = new ArrayList<>();
			for (String permission :permissions) {
				if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					mPermissionList.add(permission);
				}
			}
			if (mPermissionList.isEmpty()) {//未授予的权限为空，表示都授予了
				CrashHandler.INSTANCE.init(getApplicationContext());
			} else {//请求权限方法
				String[] permissionsArray = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
				requestPermissions(permissionsArray, 0);
			}

		} else {
			CrashHandler.INSTANCE.init(getApplicationContext());
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Reapplies the system UI flags whenever the window regains focus, for example after a
		// dialog closes, because focus changes can restore the system bars. onResume does the
		// same.
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			getWindow().getDecorView().setSystemUiVisibility(5894);
			SystemHelper.hideSystemUiCompat(this);
			SystemHelper.showSystemUi(this);
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Any locale other than Locale.CHINESE gets the English layout; the same test sets the
		// warning-list orientation below.
		if (SystemHelper.getLocale() != Locale.CHINESE) {
			setContentView(R.layout.en_act_main);
		} else {
			setContentView(R.layout.act_main);
		}

		// Adjusts the shared top bar: the back button is hidden, refresh is shown, and the header
		// icon opens MainClickListener.
		topFragment = (TopFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_top);
		if (topFragment != null) {
			ImageView imageView = topFragment.backButton;
			if (imageView != null) {
				imageView.setVisibility(View.GONE);
			}
			ImageView imageView2 = topFragment.refreshButton;
			if (imageView2 != null) {
				imageView2.setVisibility(View.VISIBLE);
			}
			if (topFragment.hospitalView != null) {
				topFragment.hospitalView.setVisibility(View.VISIBLE);
				topFragment.handler.sendEmptyMessage(3);
			}
			TopFragment topFragment = this.topFragment;
			android.graphics.drawable.Drawable drawable = getResources().getDrawable(R.mipmap.ic_user);
			MainClickListener mainActivity_ClickListener = new MainClickListener(MainActivity.this);
			if (topFragment.headerIcon != null) {
				if (drawable != null) {
					topFragment.headerIcon.setImageDrawable(drawable);
				}
				topFragment.headerIcon.setVisibility(View.VISIBLE);
				topFragment.headerIcon.setOnClickListener(mainActivity_ClickListener);
			}
		}

		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.layout_dis_rel);
		BaseApp baseApp = BaseApp.app;
		relativeLayout.setVisibility(View.GONE);
		statusLayout = (LinearLayout) findViewById(R.id.layout_status);
		contentLayout = (LinearLayout) findViewById(R.id.layout_content);
		statusText = (TextView) findViewById(R.id.txt_status);
		versionView = (TextView) findViewById(R.id.txt_version);
		bannerLayout = (RelativeLayout) findViewById(R.id.layout_banner);
		authorLayout = (RelativeLayout) findViewById(R.id.layout_author);
		patientNameText = (TextView) findViewById(R.id.txt_name);
		sexText = (TextView) findViewById(R.id.txt_gender);
		ageText = (TextView) findViewById(R.id.txt_age);
		inDaysText = (TextView) findViewById(R.id.txt_indays);
		bedNameText = (TextView) findViewById(R.id.txt_bed);
		inhosNumberText = (TextView) findViewById(R.id.txt_inhos);
		inHospitalDateText = (TextView) findViewById(R.id.txt_admissiontime);
		doctorText = (TextView) findViewById(R.id.txt_doctor);
		dutyNurseText = (TextView) findViewById(R.id.txt_dutynurse);
		consumeText = (TextView) findViewById(R.id.txt_paymway);
		chargeNurseText = (TextView) findViewById(R.id.txt_charge_nurse);
		inhosValueText = (TextView) findViewById(R.id.txt_inhos_value);
		levelText = (TextView) findViewById(R.id.txt_level);
		dangerText = (TextView) findViewById(R.id.txt_danger);
		infectionText = (TextView) findViewById(R.id.txt_infection);
		dietText = (TextView) findViewById(R.id.txt_diet);
		inhosHeaderText = (TextView) findViewById(R.id.txt_inhos_header);
		nameText = (TextView) findViewById(R.id.txt_patientName);
		ageValueText = (TextView) findViewById(R.id.txt_age_val);
		diagnosisText = (TextView) findViewById(R.id.txt_diagnosis);
		storeyText = (TextView) findViewById(R.id.txt_storey);
		sosImage = (ImageView) findViewById(R.id.img_sos);
		infusionImage = (ImageView) findViewById(R.id.img_infusion);
		satisfactionCard = (CardView) findViewById(R.id.card_satisfaction);
		monitoringCard = (CardView) findViewById(R.id.card_monitor);
		oxygenCard = (CardView) findViewById(R.id.card_oxygen);
		qrImage = (ImageView) findViewById(R.id.img_qrcode);
		alertCard = (CardView) findViewById(R.id.card_alert);
		callButton = (CardView) findViewById(R.id.btn_top_call);
		callButton.setOnClickListener(this);
		overlayView = findViewById(R.id.layout_overlay);
		findViewById(R.id.btn_user).setOnClickListener(this);
		findViewById(R.id.btn_take_oxy).setOnClickListener(this);
		findViewById(R.id.btn_health).setOnClickListener(this);
		findViewById(R.id.btn_chua_card).setOnClickListener(this);
		findViewById(R.id.btn_chua_edu).setOnClickListener(this);
		findViewById(R.id.btn_chua_hospital).setOnClickListener(this);
		findViewById(R.id.btn_chua_notice).setOnClickListener(this);

		// Cycles the alert card colour grey, blue, grey. REVERSE mode with infinite repeats makes
		// it pulse back and forth, one second per pass. It is stored in the card tag rather than
		// started here.
		ObjectAnimator ofInt = ObjectAnimator.ofInt(this.alertCard, "cardBackgroundColor", new int[]{ContextCompat.getColor(BaseApp.app, R.color.davy_grey), ContextCompat.getColor(BaseApp.app, R.color.royal_blue), ContextCompat.getColor(BaseApp.app, R.color.davy_grey)});
		ofInt.setRepeatCount(-1);
		ofInt.setRepeatMode(ValueAnimator.REVERSE);
		ofInt.setDuration(1000);
		ofInt.setEvaluator(new ArgbEvaluator());

		alertCard.setTag(ofInt);
		warningList = (RecyclerView) findViewById(R.id.list_warning);
		// English layouts stack warning chips vertically and Chinese layouts lay them out
		// horizontally. The adapter gets the same value through displayMode so its items match the
		// layout.
		int orientation = SystemHelper.getLocale() != Locale.CHINESE ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL;
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, orientation, false);

		warningList.setLayoutManager(linearLayoutManager);

		warningAdapter = new WarningAdapter(this);
		warningAdapter.displayMode = orientation;

		warnings = new ArrayList<>();
		warningAdapter.items = warnings;
		warningList.setAdapter(warningAdapter);
		versionView.setText(VersionUtils.getVersionName());
		qrImage.setImageDrawable(BaseApp.obtainResources().getDrawable(R.mipmap.ic_qrcode));
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		Log.e("密度", "w:" + displayMetrics.widthPixels + "-h:" + displayMetrics.heightPixels + "-dpi:" + (float) displayMetrics.densityDpi);
		String otherSize = PrefsHelper.getPrefOrDefault(MainActivity.this, "OTHER_SIZE", "1");
		// Size is 16 + 4 × OTHER_SIZE dp: the default 1 gives 20 dp and 3 gives 28 dp. A
		// non-numeric pref throws NumberFormatException out of onCreate.
		consumeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(16 + (Integer.parseInt(otherSize) * 4)));
		sexText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(16 + (Integer.parseInt(otherSize) * 4)));
		ageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(16 + (Integer.parseInt(otherSize) * 4)));
		inHospitalDateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(16 + (Integer.parseInt(otherSize) * 4)));
		doctorText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(16 + (Integer.parseInt(otherSize) * 4)));
		dutyNurseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(16 + (Integer.parseInt(otherSize) * 4)));
		chargeNurseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(16 + (Integer.parseInt(otherSize) * 4)));
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(16 + (Integer.parseInt(otherSize) * 4)));
		ageValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(16 + (Integer.parseInt(otherSize) * 4)));
		diagnosisText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(16 + (Integer.parseInt(otherSize) * 4)));
		storeyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(16 + (Integer.parseInt(otherSize) * 4)));
		levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(16 + (Integer.parseInt(otherSize) * 4)));
		dangerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(16 + (Integer.parseInt(otherSize) * 4)));
		infectionText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(16 + (Integer.parseInt(otherSize) * 4)));
		dietText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(16 + (Integer.parseInt(otherSize) * 4)));
		contentLayout.setVisibility(View.VISIBLE);
		checkPermissions();
		try {
			// Restores the last cached BEDINFO so the screen shows known data before the network
			// answers. An empty cache or a parse failure renders an empty BedInfo instead;
			// applyBedInfo writes the cache back either way.
			String bedInfoJson = PrefsHelper.getPrefOrDefault(MainActivity.this, "BEDINFO", "");
			if (!CommonUtils.isBlank(bedInfoJson)) {
				BedInfo bedInfo = new Gson().fromJson(bedInfoJson, new BedInfoTypeToken(MainActivity.this).getType());
				// 保存到 BaseApp.bedInfo
				BaseApp.bedInfo = bedInfo;
				applyBedInfo(bedInfo);
			} else {
				// 如果 BEDINFO 为空，设置默认值
				BedInfo defaultBedInfo = new BedInfo();
				applyBedInfo(defaultBedInfo);
			}
		} catch (Exception e) {
			DebugLog.logDebug(e.getMessage());
			// 发生异常时也设置默认值
			BedInfo defaultBedInfo = new BedInfo();
			applyBedInfo(defaultBedInfo);
		}

		try {
			// Keeps the screen on for as long as the current activity's window is shown; failures,
			// such as no current activity, are ignored.
			BaseApp.currentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //设置屏幕常亮
		} catch (Exception unused7) {
		}

		try {
			String username = "su";
			String password = "-c";
			String command = "service call activity 42 s16 com.android.systemui";

			// Runs the command through su and waits for the process; waitFor blocks onCreate on
			// the main thread until it exits. Devices without su throw, and the error is only
			// logged.
			Runtime.getRuntime().exec(new String[]{
				username, password, command
			}).waitFor();
			DebugLog.logDebug("执行成功");

		} catch (Exception e) {
			DebugLog.logDebug(e.getMessage());
			DebugLog.logDebug("执行失败");
		}


		// Starts the tick schedule with no delay and a 1000 ms period. The first run sees tick 0
		// and only increments.
		timer.schedule(timerTask, 0L, 1000L);



		videoSdk = BaseApp.videoSdk;
		// Audio processing options, speaker-on start, connection timeout and the call listener are
		// set once here on the shared SDK instance from BaseApp.
		videoSdk.addAudioConstraint("googHighpassFilter", "true");
		videoSdk.addAudioConstraint("googNoiseSuppression", "true");
		videoSdk.addAudioConstraint("googTypingNoiseDetection", "true");
		videoSdk.addAudioConstraint("googDAEchoCancellation", "true");
		videoSdk.setInitEnableSpeaker(true);
		videoSdk.setVideoConnTimeout(5);
		videoSdk.setListener(new VideoCallListener(MainActivity.this));


		// Each feature card stays visible unless its pref holds something other than "true"; a
		// missing pref counts as "true".
		if (!PrefsHelper.getPrefOrDefault(MainActivity.this, "Satisfaction", "true").equals("true")) {
			satisfactionCard.setVisibility(View.GONE);
		}
		if (!PrefsHelper.getPrefOrDefault(MainActivity.this, "Monitoring", "true").equals("true")) {
			monitoringCard.setVisibility(View.GONE);
		}
		if (!PrefsHelper.getPrefOrDefault(MainActivity.this, "SlideButton_Oxygen", "true").equals("true")) {
			oxygenCard.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
	}

	/**
	 * Password gate for protected screens. Choice 0 opens bed settings, 1 opens the user screen,
	 * and any other value only closes the dialog. An empty entry or a wrong password shows a toast
	 * and leaves the dialog open. The expected password comes from the ADMIN_PWD pref, with a
	 * built-in fallback.
	 */
	public final void showPasswordDialog(final View view, final int choice) {
		if (confirmDialog == null) {
			confirmDialog = new ConfirmDialog(BaseApp.currentActivity);
		}
		ConfirmDialog confirmDialog = this.confirmDialog;
		confirmDialog.inputText = "";
		confirmDialog.title = getString(R.string.admin_password);
		confirmDialog.message = getString(R.string.tip_input_password);
		confirmDialog.setPositiveButton(getString(R.string.custom_ok), new ConfirmDialog.OnConfirmListener() {
			@Override
			public void onConfirm(String str) {
				if (TextUtils.isEmpty(str)) {
					ToastUtils.showToast(getString(R.string.tip_input_password));
				} else {
					BaseApp baseApp = BaseApp.app;
					if (str.equals(PrefsHelper.getPrefOrDefault(baseApp, "ADMIN_PWD", "1111"))) {
						confirmDialog.dismiss();
						if (choice != 0) {
							if (choice == 1) {
								Intent intent = new Intent();
								intent.setClass(BaseApp.app, UserActivity.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								BaseApp.app.startActivity(intent);
								return;
							}
							return;
						}
						Intent intent2 = new Intent();
						intent2.setClass(BaseApp.app, BedSetActivity.class);
						intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						BaseApp.app.startActivity(intent2);
						return;
					}
					ToastUtils.showToast(getString(R.string.password_error));
				}
			}
		});
		confirmDialog.setNegativeButton(getString(R.string.custom_cancel), new ConfirmDialog.CancelListener() {
			@Override
			public void onCancel() {
				confirmDialog.dismiss();
			}
		});
		confirmDialog.show();
	}

	public final void applyBedInfo(BedInfo info) {
		String prefBedName = PrefsHelper.getPref(BaseApp.app, "BED_NAME");
		// The QR code starts from the BED_NAME pref and is replaced below by the inpatient number
		// when the bean has one.
		Bitmap createQRCode = QrCodeUtils.createBitmap(prefBedName, 300, 300, null);
		qrImage.setImageBitmap(createQRCode);
		BaseApp.bedInfo = info;
		// Publishes the bean globally and caches it as JSON. onCreate restores it from there, and
		// the code below and the health button reread it.
		PrefsHelper.putPref(this, "BEDINFO", JsonCodec.toJson(info));

		String now = CommonUtils.getNowDateTime();
		String inDays = "";
		// Day count only for admission times longer than 10 characters. Both strings are parsed as
		// yyyy-MM-dd, which ignores trailing time text, and the difference is divided by 86400000
		// ms. Example: a 259200000 ms gap gives "3天". A parse failure leaves just "天".
		if (info.getInHospitalTime() != null && info.getInHospitalTime().length() > 10) {
			StringBuilder sb = new StringBuilder();
			String inHospitalTime = info.getInHospitalTime();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String dayString = "";
			try {
				Date currentDate = simpleDateFormat.parse(now);
				Date hospitalDate = simpleDateFormat.parse(inHospitalTime);
				long time1 = currentDate.getTime();
				long time2 = hospitalDate.getTime();
				long days = (time1 - time2) / (1000 * 3600 * 24);
				dayString = "" + days;
			} catch (Exception e) {
			}
			sb.append(dayString);
			sb.append("天");
			inDays = sb.toString();
		}
		String hospitalTime = "";

		// Shows only the date part: the first 10 characters, or the whole value when it is 10
		// characters or shorter.
		if (info.getInHospitalTime() == null || info.getInHospitalTime().length() <= 10) {
			hospitalTime = info.getInHospitalTime();
		} else {
			hospitalTime = info.getInHospitalTime().substring(0, 10);
		}

		patientNameText.setText(info.getPatientName());

		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		String nameSizeStr = PrefsHelper.getPrefOrDefault(MainActivity.this, "BED_NAME_SIZE", "6");
		int nameSizeValue = Integer.parseInt(nameSizeStr);
		// Bed and patient names use 50 + 4 × BED_NAME_SIZE dp: the default 6 gives 74 dp. Names
		// longer than 4 characters are then forced down to 50 dp.
		patientNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(50 + (nameSizeValue * 4)));

		bedNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(50 + (nameSizeValue * 4)));

		String inhosSizeStr = PrefsHelper.getPrefOrDefault(MainActivity.this, "INHOS_SIZE", "2");
		int inhosSizeValue = Integer.parseInt(inhosSizeStr);

		// With the default INHOS_SIZE of 2, the header is 28 dp and the values are 32 dp.
		inhosHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(20 + (inhosSizeValue * 4)));
		inhosNumberText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(24 + (inhosSizeValue * 4)));
		inhosValueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(24 + (inhosSizeValue * 4)));

		if (info.getPatientName().length() > 4) {
			patientNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, SystemHelper.dpToPx(50));
		}
		sexText.setText(info.getSex());
		ageText.setText(info.getAge());
		inDaysText.setText(inDays);
		consumeText.setText(info.getT_consume_type());
		inhosNumberText.setText(info.getT_inhos_number());
		inHospitalDateText.setText(hospitalTime);
		doctorText.setText(info.getChargeDoctor());
		dutyNurseText.setText(info.getDutyNurseName());
		chargeNurseText.setText(info.getChargeNurseName());
		String bedName = CommonUtils.getBedName();
		bedNameText.setText(bedName);
		if (!CommonUtils.isBlank(info.getT_inhos_number())) {
			Bitmap bitmap = QrCodeUtils.createBitmap(info.getT_inhos_number(), 300, 300, null);
			qrImage.setImageBitmap(bitmap);
		}

		try {
			// Rereads the cache just written and saves a user profile through SystemHelper, but
			// only when patientNo is present. Missing birthday, sex, height and name take the
			// defaults given here.
			String userInfo = PrefsHelper.getPref(this, "BEDINFO");
			if (userInfo.length() != 0) {
				JSONObject info2 = new JSONObject(userInfo);
				String patientNo = JsonUtils.getStringOrEmpty(info2, "patientNo");
				String t_birthday = JsonUtils.getStringOrDefault(info2, "t_birthday", "1990-01-01");
				String sex = JsonUtils.getStringOrDefault(info2, "sex", "男");
				String height = JsonUtils.getStringOrDefault(info2, "height", "165");
				String patientName = JsonUtils.getStringOrDefault(info2, "patientName", "");

				if (patientNo.length() != 0) {
					JSONObject userJson = new JSONObject();
					userJson.put("id", patientNo);
					userJson.put("t_birthday", t_birthday);
					userJson.put("sex", sex);
					userJson.put("height", height);
					userJson.put("name", patientName);

					SystemHelper.saveUserInfo(userJson);
				}
			}
		} catch (Exception e) {
			DebugLog.logLong("==changeUserInfo===", e.getMessage());
		}
		// Runs last so the warning chips match the bean just stored in BaseApp.bedInfo.
		updateWarnings();
	}

	public final void updateWarnings() {
		// Copies the user's list so the chip prepended below never changes BaseApp.user's own
		// warnings.
		if (BaseApp.user != null && BaseApp.user.getWarnings() != null) {
			warnings = new ArrayList<>(BaseApp.user.getWarnings());
		} else {
			warnings = new ArrayList<>();
		}
		if (BaseApp.bedInfo != null) {
			boolean fycShown = false; // 病人信息里已有的 fyc 不再重复
			for (WarningInfo shown : warnings) {
				// Checks every chip, not just the first. After loadBedInfo the fyc chip with id
				// 99990 is already present, so this path adds nothing; it matters when only the
				// cached bean is shown and BaseApp.user is null.
				fycShown |= BaseApp.bedInfo.getT_fyc_value().equals(shown.getName());
			}
			// Needs both a non-empty infection and a non-empty fyc value; the added chip goes to
			// the front with id -1.
			if (!fycShown && BaseApp.bedInfo.getT_infection().length() > 0 && BaseApp.bedInfo.getT_fyc_value().length() > 0) {
				WarningInfo warning = new WarningInfo();
				warning.setId(-1L);
				warning.setName(BaseApp.bedInfo.getT_fyc_value());
				warning.setColor("#FF0000");
				warnings.add(0, warning);
			}

		}

		String str = PrefsHelper.getPrefOrDefault(MainActivity.this, "WARNING_SIZE", "3");

		// Chip text is 20 + 4 × WARNING_SIZE dp: the default 3 gives 32 dp.
		warningAdapter.textSize = SystemHelper.dpToPx(20 + (Integer.parseInt(str) * 4));
		warningAdapter.items = warnings;
		warningAdapter.notifyDataSetChanged();
	}


	@Override
	public void onClick(View view) {
		// Drops repeated taps that ClickGuard reports as too fast, before any branch runs.
		if (ClickGuard.isFastClick()) {
			return;
		}
		String serverUrl = PrefsHelper.getPrefOrDefault(BaseApp.app, "IP", "http://192.168.50.112:81");

		if (!serverUrl.startsWith("http")) {
			serverUrl = "http://" + serverUrl;
		}
		switch (view.getId()) {
		case R.id.btn_top_call: {
			// Clears the timed-out flag first, because updateCallCard reads it to hide the card,
			// then cancels the ring.
			BaseApp.ringTimedOut = false; //解除开关
			updateCallCard(); //更新卡片
			BaseApp.sendRingCancel(); //取消响铃
			break;
		}
		case R.id.btn_user: {
			String pref = PrefsHelper.getPref(this, "USER_ENABLE");
			// When USER_ENABLE is "true", the user screen sits behind the admin password (choice
			// 1); otherwise it opens directly.
			if (pref.equals("true")) {
				showPasswordDialog(view, 1);
			} else {
				Intent intent = new Intent();
				intent.setClass(BaseApp.app, UserActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				BaseApp.app.startActivity(intent);
			}
			break;
		}
		case R.id.btn_take_oxy: {
			Intent intent = new Intent();
			intent.setClass(BaseApp.app, TakeOxyActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApp.app.startActivity(intent);
			break;
		}
		case R.id.btn_health: {
			try {
				String prefBedInfo = PrefsHelper.getPref(BaseApp.app, "BEDINFO");
				JSONObject info = new JSONObject();

				// An empty BEDINFO cache still opens the health screen, with an empty patient id
				// and the default profile values.
				if (prefBedInfo.length() == 0) {
					info.put("patientNo", "");
				} else {
					info = new JSONObject(prefBedInfo);
				}

				String patientNo = JsonUtils.getStringOrEmpty(info, "patientNo");
				String birthday = JsonUtils.getStringOrDefault(info, "t_birthday", "1990-01-01");
				String sex = JsonUtils.getStringOrDefault(info, "sex", "男");
				String height = JsonUtils.getStringOrDefault(info, "height", "165");
				String name = JsonUtils.getStringOrDefault(info, "patientName", "");
				Objects.requireNonNull(patientNo);

				JSONObject smartInfo = new JSONObject();
				smartInfo.put("id", patientNo);
				smartInfo.put("t_birthday", birthday);
				smartInfo.put("sex", sex);
				smartInfo.put("height", height);
				smartInfo.put("name", name);

				Intent intent = new Intent();
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setClass(BaseApp.app, com.alvatro.health.activity.MainActivity.class);
				// The whole profile JSON is passed as the intent data Uri, so the receiving screen
				// must parse it from the data string.
				intent.setData(Uri.parse(smartInfo.toString())); // 使用包含详细字段的 JSON

				BaseApp.app.startActivity(intent);
			} catch (Exception e) {
				Log.e("==toHealthApp===", e.getMessage());
			}
			break;
		}
		case R.id.btn_chua_card: {
			Intent intent = new Intent();
			intent.setClass(BaseApp.app, SatisfactionActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApp.app.startActivity(intent);
			break;
		}
		case R.id.btn_chua_edu: {
			Intent intent = new Intent();
			intent.setClass(BaseApp.app, DeptEduActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApp.app.startActivity(intent);
			break;
		}
		case R.id.btn_chua_hospital: {
			String hospitalTitle = getString(R.string.hospital_info);
			String url = serverUrl + "/android/getHosInfo";
			SystemHelper.openWebPage(url, hospitalTitle);
			break;
		}
		case R.id.btn_chua_notice: {
			Intent intent = new Intent();
			intent.setClass(BaseApp.app, NoticeActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApp.app.startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			timerTask.cancel();
			timer.cancel();
		} catch (Exception unused) {
		}
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(MessageEvent messageEvent) {
		Log.e("事件", messageEvent.toString());
		switch (messageEvent) {
		case Fresh:
			handler.sendEmptyMessage(2);
			handler.sendEmptyMessageDelayed(4, 2000L);
			handler.sendEmptyMessageDelayed(10, 4000L);
			handler.sendEmptyMessage(5);
			handler.sendEmptyMessageDelayed(6, 5000L);
			handler.sendEmptyMessageDelayed(11, 500L);
			return;
		case CheckAuthor:
			// Forwards the event payload as msg.obj for code 7, which parses it as a boolean.
			Message message2 = new Message();
			message2.obj = messageEvent.getData();
			message2.what = 7;
			handler.sendMessage(message2);
			return;
		case WARNING_SOS:
			// Each SOS event schedules its own hide after 30 s. Events at 0 s and 20 s therefore
			// hide the icon at 30 s, only 10 s after the second one.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (sosImage != null) {
						sosImage.setVisibility(View.VISIBLE);
						handler.sendEmptyMessageDelayed(12, 30000L);
					}
				}
			});
			return;
		default:
			return;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		updateCallCard(); //更新呼叫状态
		loadBedInfo(); //加载床头信息
		updateStatusLayout(); //更新设备状态
		loadNotices();
		getWindow().getDecorView().setSystemUiVisibility(5894);

		SystemHelper.hideSystemUiCompat(this);

		SystemHelper.showSystemUi(this);
	}

	public final void updateStatusLayout() {
		// Posted to the main looper so it can be called from any thread. BaseApp.videoOnline
		// selects the green normal style, otherwise the red error style.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				LinearLayout linearLayout = statusLayout;
				if (linearLayout != null) {
					if (BaseApp.videoOnline) {
						Context context = BaseApp.app;
						linearLayout.setBackground(context.getDrawable(R.drawable.bg_status_green));
						statusText.setText(getString(R.string.status_normal));
						statusText.setTextColor(ContextCompat.getColor(BaseApp.app, R.color.green));
						return;
					}
					Context context2 = BaseApp.app;
					linearLayout.setBackground(context2.getDrawable(R.drawable.bg_status_red));
					statusText.setText(getString(R.string.status_error));
					statusText.setTextColor(ContextCompat.getColor(BaseApp.app, net.zennora.videosdk.R.color.red));
				}
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		DebugLog.logLong("onStart", "====>onStart");
		// The guard avoids a double registration when the activity is restarted. Unregistration
		// happens only in onDestroy, so events still arrive while the activity is stopped.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}


}
