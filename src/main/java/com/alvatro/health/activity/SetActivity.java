/*
 * Settings screen with three on/off switches and two read-only labels. onCreate styles each switch
 * with the same five colors and loads its state from a string preference read as a boolean. It
 * also shows the server address and the mode name. onCheckedChanged writes each toggle back under
 * the same key. The screen switch also reapplies orientation, and the default-user switch posts
 * AppEvent.DEFAULT_USER on EventBus.
 */
package com.alvatro.health.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alvatro.health.R;
import com.alvatro.health.activity.fragment.TopToolFragment;
import com.alvatro.health.activity.ui.SlideButton;
import com.alvatro.health.service.AppEvent;

import app.util.CommonUtils;
import app.util2.AppLauncher;
import app.util2.PrefsUtils;

import org.greenrobot.eventbus.EventBus;

public class SetActivity extends BaseActivity implements View.OnClickListener, SlideButton.SlideButtonCheckedListener {

	public SlideButton singleModeSwitch;
	public SlideButton screenSwitch;
	public SlideButton defaultUserSwitch;
	public TextView ipText;
	public TextView typeText;

	public static final int UNSET = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_activity_set);

		TopToolFragment topToolFragment = (TopToolFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_top);
		if (topToolFragment != null) {
			TextView textView_title = topToolFragment.titleView;
			if (textView_title != null) {
				textView_title.setVisibility(View.VISIBLE);
				textView_title.setText("设置");
			}
		}

		singleModeSwitch = findViewById(R.id.SlideButton_singleMolel);
		singleModeSwitch.setColors(
				CommonUtils.parseColorSafe("#cccccc"),
				CommonUtils.parseColorSafe("#008329"),
				CommonUtils.parseColorSafe("#00ffffff"),
				CommonUtils.parseColorSafe("#008329"),
				CommonUtils.parseColorSafe("#ffffff")
		);
		singleModeSwitch.setOnCheckedListener(this);

		screenSwitch = findViewById(R.id.SlideButton_screen);
		screenSwitch.setColors(
				CommonUtils.parseColorSafe("#cccccc"),
				CommonUtils.parseColorSafe("#008329"),
				CommonUtils.parseColorSafe("#00ffffff"),
				CommonUtils.parseColorSafe("#008329"),
				CommonUtils.parseColorSafe("#ffffff")
		);
		screenSwitch.setOnCheckedListener(this);

		ipText = findViewById(R.id.TextView_ip);
		typeText = findViewById(R.id.TextView_type);

		defaultUserSwitch = findViewById(R.id.SlideButton_default_user);
		defaultUserSwitch.setColors(
				CommonUtils.parseColorSafe("#cccccc"),
				CommonUtils.parseColorSafe("#008329"),
				CommonUtils.parseColorSafe("#00ffffff"),
				CommonUtils.parseColorSafe("#008329"),
				CommonUtils.parseColorSafe("#ffffff")
		);
		defaultUserSwitch.setOnCheckedListener(this);

		// Preferences hold text: a missing value gives "false", and parseBoolean treats only
		// "true", in any letter case, as checked.
		String singleModelStr = PrefsUtils.getPrefOrDefault(this, "SINGLEMODEL", "false");
		boolean isSingleModel = Boolean.parseBoolean(singleModelStr);
		singleModeSwitch.setChecked(isSingleModel);

		String screenModelStr = PrefsUtils.getPrefOrDefault(this, "SCREEN_MODEL", "false");
		boolean isScreenMode = Boolean.parseBoolean(screenModelStr);
		screenSwitch.setChecked(isScreenMode);

		String defaultUserStr = PrefsUtils.getPrefOrDefault(this, "DEFAULT_USER", "false");
		boolean isDefaultUser = Boolean.parseBoolean(defaultUserStr);
		defaultUserSwitch.setChecked(isDefaultUser);

		String ip = PrefsUtils.getPrefOrDefault(this, "IP", "server.example");
		ipText.setText(ip);

		// Same key and default that BindDeviceActivity uses to show the infusion entry, so with
		// nothing saved this label reads 医院 (hospital) rather than 养老 (elderly care).
		String typeStr = PrefsUtils.getPrefOrDefault(this, "IsHospital", "true");
		boolean isHospital = Boolean.parseBoolean(typeStr);
		String typeT = isHospital ? "医院" : "养老";
		typeText.setText(typeT);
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
	public void onClick(View v) {

	}

	@Override
	public void onCheckedChanged(View v, boolean isChecked) {
		// The switches are told apart by view id; a view with any other id changes nothing.
		int viewId = v.getId();
		if (viewId == R.id.SlideButton_singleMolel) {
			// Saved as "true" or "false" through Boolean.toString, the form that onCreate reads
			// back with parseBoolean.
			PrefsUtils.putPref(this, "SINGLEMODEL", Boolean.toString(isChecked));

		} else if (viewId == R.id.SlideButton_screen) {
			PrefsUtils.putPref(this, "SCREEN_MODEL", Boolean.toString(isChecked));
			// Runs after the preference is written, so anything reading SCREEN_MODEL during
			// applyOrientation sees the new value.
			AppLauncher.applyOrientation(this);

		} else if (viewId == R.id.SlideButton_default_user) {
			PrefsUtils.putPref(this, "DEFAULT_USER", Boolean.toString(isChecked));
			// Posted after the write, so subscribers that read DEFAULT_USER on receipt get the new
			// value.
			EventBus.getDefault().post(AppEvent.DEFAULT_USER);
		}
	}
}
