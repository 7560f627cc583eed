package t0;

import java.lang.reflect.Type;

public interface e_2 {
	Type a(Object object, String key);
}
