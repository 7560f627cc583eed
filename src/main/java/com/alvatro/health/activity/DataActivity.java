/*
 * Shows stored data records in a list, with an upload action on the top bar and a delete listener
 * on the list items. onCreate builds the adapter on an empty list, then starts HistoryLoadTask on
 * AppContext.dbHelper with a DataTaskCallback. A message with what 1 sent to handler replaces the
 * records. setItemValue changes the status of records chosen by uuid and refreshes the list.
 */
package com.alvatro.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvatro.health.R;
import com.alvatro.health.activity.fragment.TopToolFragment;
import com.alvatro.health.activity.ui.SlideButton;

import app.ui.adapter.DataRecordAdapter;
import app.health.callback.AppContext;
import app.health.callback.DataTaskCallback;
import app.health.callback.DeleteClickListener;
import app.health.callback.UploadClickListener;
import app.health.model.DataItem;
import app.util2.HistoryLoadTask;

import java.util.ArrayList;
import java.util.List;

public class DataActivity extends BaseActivity implements View.OnClickListener, SlideButton.SlideButtonCheckedListener {

	public static final int UNSET = 0;

	public ListView listView;
	public TopToolFragment topToolFragment;
	public DataRecordAdapter dataAdapter;
	public List<DataItem> dataItems = new ArrayList<DataItem>();

	/**
	 * Created with no Looper argument while the activity is constructed, so it handles messages on
	 * the thread that built the activity.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what 1 is handled, and its obj must be a List of DataItem; any other message is
			// dropped.
			if (msg.what == 1) {
				// The received list replaces both this field and the adapter's reference, so the
				// two point at the same new list.
				dataItems = (List<DataItem>) msg.obj;
				dataAdapter.dataRecords = dataItems;
				dataAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_activity_data);

		topToolFragment = (TopToolFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_top);
		if (topToolFragment != null) {
			TextView titleView = topToolFragment.titleView;
			if (titleView != null) {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText("数据上传");
			}

			topToolFragment.setSettingIcon(getResources().getDrawable(R.mipmap.upload),
					new UploadClickListener(this));
		}

		listView = (ListView) findViewById(R.id.list);
		dataAdapter = new DataRecordAdapter(this);
		dataAdapter.dataRecords = dataItems;
		dataAdapter.notifyDataSetChanged();
		dataAdapter.itemClickListener = new DeleteClickListener(this);
		listView.setAdapter(dataAdapter);

		// Started last, once the adapter exists, so loaded results have a list to fill.
		new HistoryLoadTask(AppContext.dbHelper, new DataTaskCallback(this)).execute();
	}

	public long lastClickTime = 0;

	public final void setItemValue(String key, Integer value) {
		// Every record with a matching uuid is updated, not only the first. key must not be null,
		// because equals is called on it.
		for (int i = 0; i < dataItems.size(); i++) {
			DataItem it = dataItems.get(i);
			if (key.equals(it.uuid)) {
				it.status = value;
				dataItems.set(i, it);
				dataAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCheckedChanged(View v, boolean isChecked) {
		switch (v.getId()) {

		default:
			break;
		}
	}
}
