/*
 * Shows a list of satisfaction entries for this device's bed and, when one is picked, downloads
 * and displays that entry's QR image. onCreate binds the list view to the shared infoList through
 * the adapter. It then requests the entries from "/android/getSatisfaction" with the stored bed
 * number, handing the response to a SatisfactionCallback that receives this activity. selectItem
 * highlights a row and starts a QrImageTask, which fetches the image URL off the main thread and
 * puts the decoded bitmap into imageView. With no bed number stored, the request is skipped and a
 * toast is shown.
 */
package com.alvatro.ctk.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import app.adapter.SatisfactionAdapter;
import app.callbacks.SatisfactionCallback;
import app.callbacks.SatisfactionItemClickListener;
import app.util.PrefsHelper;
import app.util.ToastUtils;

import com.alvatro.ctk.R;
import com.alvatro.ctk.activity.fragment.TopFragment;
import com.alvatro.ctk.bean.SatisfactionInfo;

import net.ApiClient;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SatisfactionActivity extends BaseActivity implements View.OnClickListener {
    public ListView listView = null;
    public SatisfactionAdapter adapter = null;
    /**
     * The adapter gets this same list object in onCreate, so changes to it appear after
     * notifyDataSetChanged. selectItem reads entries from it by row index.
     */
    public List<SatisfactionInfo> infoList = new ArrayList<SatisfactionInfo>();
    public TopFragment topFragment;
    public ImageView imageView = null;

    /**
     * The size check makes out-of-range rows a no-op: with 3 entries, position 3 does nothing. The
     * adapter's selectedPosition is set before notifyDataSetChanged so the redraw shows the new
     * highlight.
     */
    public static void selectItem(SatisfactionActivity activity, int selectedPosition) {
        if (activity.infoList.size() > selectedPosition) {
            activity.adapter.selectedPosition = selectedPosition;
            activity.adapter.notifyDataSetChanged();
            SatisfactionInfo info = activity.infoList.get(selectedPosition);
            // Every call starts a new task, which shows the placeholder first and then the
            // downloaded image.
            activity.new QrImageTask(activity.imageView).execute(new String[]{info.getT_qr_image()});
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satisfaction);
        FragmentManager fm = getSupportFragmentManager();
        topFragment = (TopFragment) fm.findFragmentById(R.id.top_fragment);
        if (topFragment != null) {
            topFragment.showMessage(getString(R.string.satisfaction_title));
            topFragment.hideTime();
            topFragment.hideHeader();
        }

        imageView = (ImageView) findViewById(R.id.imageView);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new SatisfactionAdapter(this);
        adapter.satisfactionList = infoList;
        listView.setAdapter(adapter);
        OnItemClickListener itemClickListener = new SatisfactionItemClickListener(this);
        listView.setOnItemClickListener(itemClickListener);

        //床位编号
        String bedNumber = PrefsHelper.getPref(this, "devNumber");
        // With no bed number the method returns before the request is built, so the list stays
        // empty.
        if (bedNumber.length() == 0) {
            ToastUtils.showToast("床位编号不能为空");
            return;
        }
        try {
            HashMap<String, Object> pairs = new HashMap<>();
            pairs.put("bedName", bedNumber);
            ApiClient.getInstance().request("/android/getSatisfaction", pairs, new SatisfactionCallback(this));
        } catch (Exception e) {
            // Any exception while building or sending the request is only logged.
            Log.e("getBedInfo", e.getMessage());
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
    public void onStart() {
        super.onStart();
    }

    public class QrImageTask extends AsyncTask {

        public ImageView imageView;

        public QrImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public Object doInBackground(Object[] params) {
            // execute was given a String[], and that array becomes the varargs parameter itself,
            // so the cast succeeds and element 0 is the QR image URL.
            String url = ((String[]) params)[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new URL(url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                // On any open, read or decode error, bitmap stays null.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        public void onPostExecute(Object result) {
            Bitmap bitmap = (Bitmap) result;
            // Runs on the UI thread and replaces the placeholder; a null bitmap from a failed
            // download leaves the view with no image.
            imageView.setImageBitmap(bitmap);
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the download starts and shows the bundled qrcode
            // drawable as a placeholder.
            imageView.setImageResource(R.drawable.qrcode);
        }
    }
}
