/*
 * Base activity that consumes the Back key and offers showMessage, which posts a short toast to
 * the UI thread so background callbacks can use it.
 */
package net.zennora.videosdk;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.Toast;

public class BaseActivity extends Activity {

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			//返回
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void showMessage(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(msg);
			}
		});
	}
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
