package t0;

public interface b_2 {
	void a(Object object, String key, Object value);
}
