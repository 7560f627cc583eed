package net;

import java.util.Map;

import j6.b_2;
import k6.d_2;
import k6.e_2;
import k6.o_2;
import k6.s_2;

import org.json.JSONObject;

public interface ApiService {
	@e_2
	@o_2("{path}")
	b_2<JSONObject> fetch(@s_2(value = "path",encoded = true) String path,@d_2 Map<String,String> headers);
}
