/*
 * Builds one shared Retrofit instance from the stored "IP" preference and sends form POSTs through
 * it while counting requests per day. getInstance creates the client on first use, then the UrlApi
 * proxy from the static retrofit, and the constructor only builds retrofit once. setBaseUrl
 * redirects later calls through RetrofitUrlManager's global domain instead of rebuilding retrofit.
 * request bumps a per-day counter in preferences, appends the path to a daily log file, then
 * enqueues the call.
 */
package net;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.bean.HttpTotal;

import converter.JsonConverterFactory;

import app.util.CommonUtils;
import app.util.PrefsHelper;
import app.util.SystemHelper;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSON;

import api.UrlApi;
import okhttp3.OkHttpClient;
import org.json.JSONObject;
import retrofiturlmanager.RetrofitUrlManager;
import retrofit2.Callback;
import retrofit2.Retrofit;

public class ApiClient  {
	public static UrlApi api;
	public static ApiClient instance;
	public static Retrofit retrofit;
	public ApiClient(){
		if(retrofit==null){
			String baseurl=getBaseUrl();

			// Wrapping the OkHttp builder with RetrofitUrlManager is what lets setBaseUrl swap the
			// host at runtime.
			OkHttpClient.Builder clientBuilder = RetrofitUrlManager.getInstance().with(new OkHttpClient.Builder());
			clientBuilder.connectTimeout(20L, TimeUnit.SECONDS);
			clientBuilder.readTimeout(20L, TimeUnit.SECONDS);
			OkHttpClient client = clientBuilder.build();

			Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
			retrofitBuilder.baseUrl(baseurl);
			retrofitBuilder.addConverterFactory(new JsonConverterFactory());
			retrofitBuilder.client(client);
			retrofit = retrofitBuilder.build();
		}
	}
	public String getBaseUrl(){
		String ip=PrefsHelper.getPrefOrDefault(BaseApp.app,"IP","http://192.168.50.112:81");
		return !ip.startsWith("http") ? "http://"+ip : ip;
	}
	public void setBaseUrl(String ip_){
		if(ip_.trim().length()==0)ip_= "http://192.168.50.112:81";
		if(! ip_.startsWith("http"))ip_="http://"+ip_;
		try{
		// Skipped until retrofit has been built.
		if(retrofit!=null)RetrofitUrlManager.getInstance().setGlobalDomain(ip_);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public static ApiClient getInstance(){
		if(instance==null){
			instance = new ApiClient ();
			// api is only assigned here, so request relies on getInstance having run first.
			api= retrofit.create(UrlApi.class);
		}
		return instance;
	}
	
	public void request(String path, Map headers, Callback<JSONObject> callback){
		// Unless the locale is the Locale.CHINESE instance, lang=en is added, so headers must
		// accept put.
		if(SystemHelper.getLocale()!=Locale.CHINESE)headers.put("lang","en");
		String today=CommonUtils.getCurrentDateText();
	
		int n=0;
		String hisTotal=PrefsHelper.getPrefOrDefault(BaseApp.app,"HTTP_TOTAL","");
		if(! CommonUtils.isBlank(hisTotal)){
			HttpTotal total=JSON.parseObject(hisTotal,HttpTotal.class);
			// The count continues only on the same day, so a stored n of 4 today gives 5, while
			// another date or no record restarts at 0.
			if(today.equals(total.getDate())){
					n=total.getN()+1;
			}
		}
		
		HttpTotal total=new HttpTotal();
		total.setDate(today);
		total.setN(n);
		PrefsHelper.putPref(BaseApp.app,"HTTP_TOTAL",JSON.toJSONString(total));
		SystemHelper.writeLogFile("http-"+today+".txt","["+CommonUtils.getNowDateTime()+"]=>"+path+"==>"+n+"\r\n");
		api.post(path, headers).enqueue(callback);
	}
}
