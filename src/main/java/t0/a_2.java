package t0;

public interface a_2 {
	void a(String name, Object value);
}
