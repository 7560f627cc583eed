/*
 * Health measurement home screen: a tab list with one entry per device type, a status line, a live
 * value line, the latest stored result and a history list. Device events reach the screen as
 * messages on handler, while a Timer runs RefreshTask every second and timerHandler refreshes on
 * message 0. switchTab is the central step: it records the tab, narrows the shared data parser's
 * connection to that type, clears the views and posts a history request. The rows come back as
 * message 1, tagged with their tab. For manual entry, loadData builds one box per value, the key
 * bar fills the boxes through the handler, and submitInput classifies, stores and reports the
 * values.
 */
package com.alvatro.health.activity;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvatro.health.R;
import com.alvatro.health.activity.fragment.TopToolFragment;
import com.alvatro.health.widget.SelectWidget;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import api.Constants;
import app.ble.device.DeviceDataParser;
import app.ble.device.HealthIndexClassifier;
import app.ble.device.HealthResult;
import app.health.callback.AppContext;
import app.health.callback.BindDeviceClickListener;
import app.health.callback.ConfirmFocusListener;
import app.health.callback.DataClickListener;
import app.health.callback.DeviceDataListener;
import app.health.callback.DeviceItemClickListener;
import app.health.callback.HealthCheckCallback;
import app.health.callback.MeasureClickListener;
import app.health.callback.MessageSender;
import app.health.callback.RefreshTask;
import app.health.model.DeviceItem;
import app.ui.adapter.DeviceListAdapter;
import app.util.CommonUtils;
import app.util.SystemHelper;
import app.util2.PrefsUtils;
import measure.MeasureTypes;

/**
 * 健康首页: 每种测量一个标签, 显示设备状态和实时数值, 手动录入, 历史记录
 */
public class MainActivity extends BaseActivity {
	public static final int UNSET = 0;

	public ListView tabListView;
	public DeviceListAdapter deviceAdapter;
	public List<DeviceItem> tabs = new ArrayList<DeviceItem>();
	// 当前标签 = 设备类型 (偏好 data_N 的 N)
	public int currentTab = 1;
	public TextView stateText;
	public TextView valueText;
	public TextView resultText;
	public ListView historyListView;
	/**
	 * historyRows is the backing list of historyAdapter. After it changes, notifyDataSetChanged
	 * must be called, as switchTab, showLoadError and showHistory do.
	 */
	public List<String> historyRows = new ArrayList<String>();
	public ArrayAdapter<String> historyAdapter;
	public RelativeLayout progressLayout;
	public RelativeLayout resultLayout;
	public LinearLayout inputLayout;
	public SelectWidget selectWidget;
	public Button confirmButton;
	public TopToolFragment topToolFragment;
	// 每种设备类型的连接状态文字
	public Map<Integer, String> states = new HashMap<Integer, String>();
	// 手动录入: 类型序号和输入框
	public int inputIndex;
	/**
	 * A LinkedHashMap keeps the boxes in the order loadData created them, so the fallback in
	 * focusedInput picks the first box shown.
	 */
	public Map<String, EditText> inputs = new LinkedHashMap<String, EditText>();
	public Timer timer;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, so
	 * these cases run there and may touch views.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: // 历史记录
					// Drops history that arrives after the user has moved to another tab. arg1
					// carries the tab the request was made for, so a slow reply for tab 2 cannot
					// overwrite tab 3's list.
					if (msg.arg1 != currentTab) break;
					showHistory((JSONArray) msg.obj);
					break;
				case 3: { // 选择条文字 -> 当前输入框
					EditText input = focusedInput();
					if (input == null) break;
					String text = input.getText().toString();
					// The key bar's delete key removes one trailing character and does nothing on
					// an empty box; any other key text is appended to the end.
					if ("删除".equals(msg.obj)) {
						if (text.length() > 0) input.setText(text.substring(0, text.length() - 1));
					} else {
						input.setText(text + msg.obj);
					}
					break;
				}
				case 4:
					// Status messages 4, 5, 8 and 14 store their text under stateKey(arg1), so one
					// status updates every tab that maps to the same key.
					states.put(stateKey(msg.arg1), "已连接");
					refreshView();
					break;
				case 5:
					states.put(stateKey(msg.arg1), "已断开");
					refreshView();
					break;
				case 6: { // 实时数值
					// Live values from a device in another group are ignored. Values are joined
					// with " / ", e.g. {"120","80"} shows "120 / 80", and a null array clears the
					// line.
					if (group(msg.arg1) != group(currentTab)) break;
					String[] values = (String[]) msg.obj;
					StringBuilder b = new StringBuilder();
					for (int i = 0; values != null && i < values.length; i++) {
						b.append(i > 0 ? " / " : "").append(values[i]);
					}
					valueText.setText(b.toString());
					refreshView();
					break;
				}
				case 8:
					states.put(stateKey(msg.arg1), "测量中");
					refreshView();
					break;
				case 14:
					states.put(stateKey(msg.arg1), "连接中");
					refreshView();
					break;
				default:
					break;
			}
		}
	};

	public Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) refreshView();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_activity_main);
		// 床旁首页传入的病人信息
		Uri data = getIntent().getData();
		if (data != null) {
			try {
				SystemHelper.saveUserInfo(new JSONObject(data.toString()));
			} catch (Exception e) {
			}
		}
		topToolFragment = (TopToolFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_top);
		if (topToolFragment != null) {
			topToolFragment.setTitle("健康测量");
		}

		// Tab order follows this array, and 4 is not included, so there is no tab for that type.
		// Each tab loads its bound device address from pref mac_N.
		int[] types = {1, 2, 3, 5, 6, 7, 8, 9, 10};
		for (int type : types) {
			String name = MeasureTypes.nameOf(MeasureTypes.typeOf(type));
			DeviceItem item = new DeviceItem(name, name, type, PrefsUtils.getPref(this, "mac_" + type));
			// tabIndex holds the type, not the list position, so switchTab finds the selected row
			// by type.
			item.tabIndex = type;
			tabs.add(item);
		}
		tabListView = findViewById(R.id.ListView_tab);
		deviceAdapter = new DeviceListAdapter(this);
		deviceAdapter.devices = tabs;
		tabListView.setAdapter(deviceAdapter);
		tabListView.setOnItemClickListener(new DeviceItemClickListener(this, tabs));

		stateText = findViewById(R.id.TextView_state);
		valueText = findViewById(R.id.TextView_value);
		resultText = findViewById(R.id.TextView_result);
		historyListView = findViewById(R.id.ListView_history);
		historyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, historyRows);
		historyListView.setAdapter(historyAdapter);
		progressLayout = findViewById(R.id.RelativeLayout_progress);
		resultLayout = findViewById(R.id.RelativeLayout_input);
		inputLayout = findViewById(R.id.LinearLayout_input);
		selectWidget = findViewById(R.id.SelectWidget_keys);
		selectWidget.setSendListener(new MessageSender(this));
		selectWidget.setOptions(0, "1", "2", "3", "4", "5", "6", "7", "8", "9", "0", ".", "删除");
		confirmButton = findViewById(R.id.Button_confirm);
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitInput();
			}
		});
		findViewById(R.id.Button_cancel_input).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resultLayout.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.Button_measure).setOnClickListener(new MeasureClickListener(this));
		findViewById(R.id.Button_bind).setOnClickListener(new BindDeviceClickListener(this));
		findViewById(R.id.Button_data).setOnClickListener(new DataClickListener(this));

		// force is true because currentTab already equals the first tab; without it, switchTab
		// would return at once and nothing would load.
		switchTab(currentTab, true);
		timer = new Timer();
		// The first run comes after one second, then one every second; onDestroy cancels the
		// timer.
		timer.schedule(new RefreshTask(this), 1000, 1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 绑定界面会替换解析器的监听, 回到首页时恢复
		AppContext.getDataParser().listener = new DeviceDataListener(this);
		// Reapplies the current tab's type filter on each resume, the same value switchTab sets.
		AppContext.getDataParser().connection.selectedIndex = MeasureTypes.typeOf(currentTab);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
		// 离开健康首页: 不再按标签筛选设备 (输液器等在后台继续连接)
		AppContext.getDataParser().connection.selectedIndex = 0;
		// The listener is cleared only if it still points at this activity, so a newer
		// MainActivity that has already installed its own listener is not cut off.
		if (AppContext.getDataParser().listener instanceof DeviceDataListener
				&& ((DeviceDataListener) AppContext.getDataParser().listener).activity == this) {
			AppContext.getDataParser().listener = null;
		}
	}

	/** 按设备类型归组 (同类设备共用一个标签) */
	public static int group(int type) {
		return DeviceDataParser.normalizeCode(null, type);
	}

	/** 连接状态的键: 三合一血糖仪 (30) 的状态显示在血糖、尿酸、胆固醇三个标签 */
	public static int stateKey(int type) {
		int group = group(type);
		// For example, a type whose group is 9 gives key 30, shared with groups 7 and 10, while a
		// group of 5 gives key 5.
		return group == 7 || group == 9 || group == 10 ? 30 : group;
	}

	/**
	 * 切换标签: 只保留该类设备的连接, 显示最近数值, 读取历史
	 */
	public void switchTab(int tab, boolean force) {
		if (tab == currentTab && !force) return;
		currentTab = tab;
		for (int i = 0; i < tabs.size(); i++) {
			if (tabs.get(i).tabIndex == tab) deviceAdapter.selectedPosition = i;
		}
		deviceAdapter.notifyDataSetChanged();
		resultLayout.setVisibility(View.GONE);
		valueText.setText("");
		// The filter is set before disconnectByType is called, so the parser already has the new
		// type when connections are dropped.
		AppContext.getDataParser().connection.selectedIndex = MeasureTypes.typeOf(tab);
		AppContext.getDataParser().disconnectByType(tab, false);
		refreshView();
		historyRows.clear();
		historyAdapter.notifyDataSetChanged();
		// Without a patient, no history is requested and the list stays empty.
		if (AppContext.userInfo == null) return;
		Map<String, String> params = new HashMap<String, String>();
		params.put("patientNo", AppContext.userInfo.userId);
		params.put("type", "" + MeasureTypes.typeOf(tab));
		progressLayout.setVisibility(View.VISIBLE);
		try {
			// The callback is given the tab so its result can later be checked against currentTab.
			// If post throws at once, the spinner is hidden and the failure row is shown here.
			Constants.getInstance().post(Constants.HISTORY_URL, params, new HealthCheckCallback(this, tab));
		} catch (Exception e) {
			progressLayout.setVisibility(View.GONE);
			showLoadError(this, tab);
		}
	}

	public static void showLoadError(MainActivity activity, int tab) {
		// A failure for a tab the user has already left is ignored, matching the tab check in
		// handler case 1.
		if (tab != activity.currentTab) return;
		activity.historyRows.clear();
		activity.historyRows.add("历史数据加载失败");
		activity.historyAdapter.notifyDataSetChanged();
	}

	public void showHistory(JSONArray array) {
		historyRows.clear();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject row = array.optJSONObject(i);
			if (row == null) continue;
			// Each row starts with createTime and then appends every key not in the excluded list.
			// For example, {createTime:"t", temp:"36.5", uuid:"x"} becomes "t  temp:36.5". Rows
			// that are not objects are skipped.
			StringBuilder b = new StringBuilder(row.optString("createTime"));
			Iterator<String> keys = row.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				if (!k.matches("uuid|patientNo|type|createTime|time|report|status|path|token")) {
					b.append("  ").append(k).append(":").append(row.optString(k));
				}
			}
			historyRows.add(b.toString());
		}
		historyAdapter.notifyDataSetChanged();
	}

	/** 状态、用户名和最近一次结果 (每秒刷新) */
	public void refreshView() {
		// Uses the same stateKey as the handler, so a status stored for any type on a shared key
		// is found here. With no entry, the line shows 未连接.
		String state = states.get(stateKey(currentTab));
		stateText.setText(MeasureTypes.nameOf(MeasureTypes.typeOf(currentTab)) + ": "
				+ (state == null ? "未连接" : state));
		if (topToolFragment != null && topToolFragment.nameView != null && AppContext.userInfo != null) {
			topToolFragment.nameView.setText(AppContext.userInfo.name);
		}
		// data_N holds the last saved result as JSON with time, status and report keys, as
		// submitInput writes it. Blank or unparseable text clears the result line.
		String last = PrefsUtils.getPref(this, "data_" + currentTab);
		if (CommonUtils.isBlankText(last)) {
			resultText.setText("");
			return;
		}
		try {
			Map map = new Gson().fromJson(last, Map.class);
			resultText.setText(map.get("time") + " " + map.get("status") + "\n" + map.get("report"));
		} catch (Exception e) {
			resultText.setText("");
		}
	}

	/**
	 * 手动录入: 为 values 里的每一项建一个输入框 (index = 类型序号)
	 */
	public void loadData(int index, Map<String, String> values) {
		inputIndex = index;
		inputs.clear();
		inputLayout.removeAllViews();
		ConfirmFocusListener focusListener = new ConfirmFocusListener(this);
		for (String key : values.keySet()) {
			EditText input = new EditText(this);
			input.setHint(key);
			input.setText(values.get(key));
			input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			input.setOnFocusChangeListener(focusListener);
			inputLayout.addView(input);
			inputs.put(key, input);
		}
		confirmButton.setText("确认");
		// The first box takes focus so key bar input has a target right away.
		if (!inputs.isEmpty()) inputs.values().iterator().next().requestFocus();
	}

	public EditText focusedInput() {
		for (EditText input : inputs.values()) {
			if (input.hasFocus()) return input;
		}
		// With no focused box, key bar text goes to the first box. With no boxes at all the result
		// is null, and handler case 3 ignores the key.
		return inputs.isEmpty() ? null : inputs.values().iterator().next();
	}

	/** 确认录入: 判断结果, 保存 data_N, 上传 */
	public void submitInput() {
		Map<String, String> data = new HashMap<String, String>();
		try {
			for (String key : inputs.keySet()) {
				String text = inputs.get(key).getText().toString().trim();
				// Each value must parse as a double. One empty or non-numeric box aborts the whole
				// submit, shows a prompt on the button and saves nothing; loadData restores the
				// button label.
				Double.parseDouble(text);
				data.put(key, text);
			}
		} catch (Exception e) {
			confirmButton.setText("请输入数值");
			return;
		}
		HealthResult result = null;
		// The code picks the classifier, and each case reads a fixed key, so the map given to
		// loadData must use that key, e.g. temp for code 1. Other codes save the values with an
		// empty report and status.
		switch (MeasureTypes.codeOf(inputIndex)) {
			case 1:
				result = HealthIndexClassifier.classifyBodyTemperature(Double.parseDouble(data.get("temp")));
				break;
			case 2:
				// Blood oxygen is truncated to an int, so 97.8 is classified as 97.
				result = HealthIndexClassifier.classifyBloodOxygen((int) Double.parseDouble(data.get("oxy")));
				break;
			case 6:
				result = HealthIndexClassifier.classifyBloodSugar(Double.parseDouble(data.get("gluc")));
				break;
			case 7:
				result = HealthIndexClassifier.classifyWaistCircumference(Float.parseFloat(data.get("waist")));
				break;
			case 8:
				result = HealthIndexClassifier.classifyUricAcid(Double.parseDouble(data.get("ua")));
				break;
			case 9:
				result = HealthIndexClassifier.classifyCholesterol(Double.parseDouble(data.get("cho")));
				break;
			default:
				break;
		}
		data.put("time", CommonUtils.getNowDateTime());
		data.put("report", result == null ? "" : result.report);
		data.put("status", result == null ? "" : result.status);
		// The key uses dataTypeOf(inputIndex) rather than currentTab; refreshView shows the result
		// only when that number equals the current tab.
		PrefsUtils.putPref(this, "data_" + MeasureTypes.dataTypeOf(inputIndex), new Gson().toJson(data));
		resultLayout.setVisibility(View.GONE);
		AppContext.reportData(inputIndex, data, false);
		refreshView();
	}
}
