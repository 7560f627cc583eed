/*
 * Loads the current user's stored records off the main thread. It reads the user from AppContext,
 * picks an app type from the IsHospital preference, queries t_data for that user and type newest
 * first, maps each row to a DataItem, and posts the list to the activity's Handler. Results travel
 * only through that Handler message; onPostExecute does nothing. The database comes from
 * AppContext.dbHelper, not from the constructor argument.
 */
package app.util2;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Message;

import app.health.model.DataItem;
import app.model.UserInfo;
import app.db.DatabaseHelper;
import app.health.callback.AppContext;
import app.health.callback.DataTaskCallback;

import java.util.ArrayList;

public class HistoryLoadTask extends AsyncTask<Void , Void , Void> {
    /**
     * Must be a DataTaskCallback at run time, because doInBackground casts it to reach the
     * activity's handler. When it is null the query still runs but nothing is delivered.
     */
    public Callback callback;
    public interface Callback {}

    /**
     * Only the callback is stored; the query always uses AppContext.dbHelper.
     */
    public HistoryLoadTask(DatabaseHelper dbHelper, Callback callback) { this.callback = (callback); }
    @Override protected void onPreExecute() { super.onPreExecute(); }
    @Override protected Void doInBackground(Void... params) {
        /* 从本地数据库查询当前用户的历史数据, 然后通过Handler发送给界面*/
        UserInfo user= AppContext.userInfo;
        // With no logged-in user, nothing is queried and no message is sent.
        if(user!=null) {

            String userId = user.userId;
            // The default "true" gives app type 0, and any other stored value gives 1. The type
            // becomes the second bind argument, for t_app.
            Boolean isHospital= Boolean.parseBoolean(PrefsUtils.getPrefOrDefault(AppContext.context,"IsHospital","true"));
            Integer app_type=0;
            if(isHospital)
                app_type=0;
            else
                app_type=1;

            DatabaseHelper dbHelper= AppContext.dbHelper;

            // Both filters are bound parameters (user id, then app type as a string), so neither
            // value is spliced into the SQL text.
            String selectSQL = ("select   " +
                    "     t_uuid  ," +
                    "      t_name ," +
                    "      t_user  ," +
                    "      t_type ," +
                    "      t_json ," +
                    "      t_status ," +
                    "      t_date ," +
                    "      t_url ," +
                    "      t_app ," +
                    "      t_content  from  t_data" +
                    " where" +
                    "    t_user =?" +
                    "  and t_app =?" +
                    "     order by t_date desc");
            Cursor cursor = null;
            ArrayList<DataItem> data=new ArrayList<>();
            if (dbHelper != null) {
                String sql_user_app[] = {userId, "" + app_type};
                // The writable database is opened lazily once and cached on the helper for later
                // tasks.
                if(dbHelper.database==null)
                    dbHelper.database = dbHelper.getWritableDatabase();
                cursor = dbHelper.database.rawQuery(selectSQL, sql_user_app);

                if(cursor!=null) {
                    while (cursor.moveToNext()) {
                        // Column indexes are looked up by name on every row. t_status is read as
                        // an int and the other mapped columns as strings.
                        int item_index = cursor.getColumnIndex("t_uuid");
                        String item_uuid = (cursor.getString(item_index));

                        item_index = cursor.getColumnIndex("t_name");
                        String item_name = (cursor.getString(item_index));

                        item_index = cursor.getColumnIndex("t_user");
                        String item_user = (cursor.getString(item_index));


                        item_index = cursor.getColumnIndex("t_type");
                        String item_type = (cursor.getString(item_index));


                        item_index = cursor.getColumnIndex("t_json");
                        String item_json = (cursor.getString(item_index));


                        item_index = cursor.getColumnIndex("t_date");
                        String item_date = (cursor.getString(item_index));


                        item_index = cursor.getColumnIndex("t_status");
                        Integer item_status = (cursor.getInt(item_index));

                        item_index = cursor.getColumnIndex("t_app");
                        Integer item_app = (cursor.getInt(item_index));

                        item_index = cursor.getColumnIndex("t_content");
                        String item_content = (cursor.getString(item_index));

                        DataItem data_item =new DataItem();
                        data_item.uuid = item_uuid;
                        data_item.name = item_name;
                        // user is filled from the current userInfo.name, not from the row's
                        // t_user column.
                        data_item.user = (String) AppContext.userInfo.name;
                        data_item.type = item_type;
                        data_item.json = item_json;
                        data_item.status = item_status;
                        data_item.date = item_date;
                        data_item.content = item_content;

                        data.add(data_item);

                    }
                    cursor.close();

                }
            }
            // When dbHelper was null, this still sends an empty list.
            if (callback != null) {
                // 通过Handler延迟发送查询结果
                DataTaskCallback taskCallback = (DataTaskCallback) callback;
                Message message = new Message();
                message.what = 1;
                message.obj = data;
                // Sends what 1 with the ArrayList<DataItem> as obj. The 300 ms delay counts from
                // posting, and the message is handled on the Handler's own thread rather than on
                // this worker.
                taskCallback.activity.handler.sendMessageDelayed(message, 300);
            }
        }
        return null;
    }
    @Override protected void onPostExecute(Void aVoid) {
        }
}
