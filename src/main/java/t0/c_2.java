package t0;

import java.lang.reflect.Type;

public interface c_2 {
   Type a(Object object, String key);
}
