package net;

import androidx.appcompat.widget.g_2;

import com.alvatro.ctk.activity.BaseApp;
import com.alvatro.ctk.bean.HttpTotal;

import converter.JsonConverterFactory;

import app.util.CommonUtils;
import util.PrefsHelper;
import app.util.SystemHelper;

import j6.z_2;

import java.io.IOException;
import java.net.ProxySelector;
import java.sql.Timestamp;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import me.jessyan.retrofiturlmanager.RetrofitUrlManager;

import o1.a0_2;
import o1.j_2;

import org.json.JSONObject;

import q1.o_2;

import r1.p_2;

import v5.c0_2;
import v5.f_2;
import v5.h_2;
import v5.i_2;
import v5.t_2;
import v5.w_2;
import v5.x_2;

public class ApiClient  {
	public static ApiService api;
	public static ApiClient instance;
	public static z_2 retrofit;
	public ApiClient(){
		if(retrofit==null){
			String baseurl=getBaseUrl();

			// HTTP client with header interceptor (built but not used)
			ArrayList interceptors = new ArrayList<>();
			new ArrayList<>();
			new ArrayDeque<>();
			new ArrayDeque<>();
			new ArrayDeque<>();
			List<x_2> protocols = w_2.x;
			List<i_2> connectionSpecs = w_2.y;
			if (ProxySelector.getDefault() == null) {
				new d6.a_2();
			}
			SocketFactory.getDefault();
			f_2 pinner = f_2.c;
			new h_2();
			interceptors.add(new t_2() {
				@Override
				public c0_2 intercept(t_2.a_2 chain) throws IOException {
					v5.z_2 request1 = ((z5.f_2) chain).f;
					v5.z_2.a_2 builder = new v5.z_2.a_2(request1);
					builder.b("Accept", "application/json");
					builder.b("Authorization", "auth-token");
					builder.c(request1.b, request1.d);
					v5.z_2 request = builder.a();
					z5.f_2 realChain = (z5.f_2) chain;
					return realChain.b(request, realChain.b, realChain.c, realChain.d);
				}
			});

			// JSON serializer with date format (built but not used)
			o_2 excluder = o_2.c;
			o1.x_2 longPolicy = o1.x_2.DEFAULT;
			o1.c_2 namingPolicy = o1.c_2.IDENTITY;
			HashMap instanceCreators = new HashMap<>();
			ArrayList factories = new ArrayList<>();
			ArrayList hierarchyFactories = new ArrayList<>();
			int size = factories.size();
			int capacity = hierarchyFactories.size() + size + 3;
			ArrayList allFactories = new ArrayList<>(capacity);
			allFactories.addAll(factories);
			Collections.reverse(allFactories);
			ArrayList reversedHierarchy = new ArrayList<>(hierarchyFactories);
			Collections.reverse(reversedHierarchy);
			allFactories.addAll(reversedHierarchy);
			o1.a_2 dateAdapter = new o1.a_2(Date.class, "yyyy-MM-dd HH:mm:ss");
			o1.a_2 timestampAdapter = new o1.a_2(Timestamp.class, "yyyy-MM-dd HH:mm:ss");
			o1.a_2 sqlDateAdapter = new o1.a_2(java.sql.Date.class, "yyyy-MM-dd HH:mm:ss");
			a0_2 adapterFactory = r1.o_2.a;
			allFactories.add(new p_2(Date.class, dateAdapter));
			allFactories.add(new p_2(Timestamp.class, timestampAdapter));
			allFactories.add(new p_2(java.sql.Date.class, sqlDateAdapter));
			new j_2(excluder, namingPolicy, instanceCreators, false, false, false, true, false, false, false, longPolicy, allFactories);

			w_2.b_2 clientBuilder = RetrofitUrlManager.getInstance().with(new w_2.b_2());
			TimeUnit unit = TimeUnit.SECONDS;
			clientBuilder.t = w5.c_2.d("timeout", 20L, unit);
			clientBuilder.s = w5.c_2.d("timeout", 20L, unit);
			w_2 client = new w_2(clientBuilder);

			z_2.b_2 retrofitBuilder = new z_2.b_2();
			retrofitBuilder.a(baseurl);
			JsonConverterFactory converterFactory = new JsonConverterFactory();
			retrofitBuilder.d.add(converterFactory);
			retrofitBuilder.b = client;
			retrofit = retrofitBuilder.b();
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
		if(retrofit!=null)RetrofitUrlManager.getInstance().setGlobalDomain(ip_);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	public static ApiClient getInstance(){
		if(instance==null){
			instance = new ApiClient ();
			api= retrofit.b(ApiService.class);
		}
		return instance;
	}
	
	public void request(String path, Map headers, j6.d_2<JSONObject> callback){
		Locale loc = SystemHelper.getLocale();
		Locale en = Locale.CHINESE;
		if(loc!=en)headers.put("lang","en");
		String today=g_2.y();
	
		int n=0;
		String hisTotal=PrefsHelper.getPrefOrDefault(BaseApp.app,"HTTP_TOTAL","");
		if(! CommonUtils.isBlank(hisTotal)){
			HttpTotal total=q0.a_2.d(hisTotal,HttpTotal.class);
			if(today.equals(total.getDate())){
					n=total.getN()+1;
			}
		}
		
		HttpTotal total=new HttpTotal();
		total.setDate(today);
		total.setN(n);
		PrefsHelper.putPref(BaseApp.app,"HTTP_TOTAL",q0.a_2.e(total));
		SystemHelper.writeLogFile("http-"+today+".txt","["+g_2.x()+"]=>"+path+"==>"+n+"\r\n");
		j6.b_2<JSONObject> fetch = api.fetch(path, headers);


		fetch.A(callback);
	}
}
