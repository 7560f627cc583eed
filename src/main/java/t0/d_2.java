package t0;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public abstract class d_2 {
	public final com.alibaba.fastjson.util.FieldInfo a;
	public final Class<?> b;
	public long[] d;
	public Enum[] c;

	public d_2(Class type, com.alibaba.fastjson.util.FieldInfo property) {
		this.b = type;
		this.a = property;
		if(property!=null){
			Class fieldClass = property.fieldClass;
			if (fieldClass.isEnum()) {
				Enum[] enums = (Enum[])  fieldClass.getEnumConstants();
				long[] hashes = new long[enums.length];
				d = new long[enums.length];

				// 64-bit FNV-1a hash of each constant name
				for(int i = 0; i < enums.length; ++i) {
					Enum e = enums[i];
					String constName = e.name();
					long hash = -3750763034362895579L;

					for(int j = 0; j < constName.length(); ++j) {
						char ch = constName.charAt(j);
						hash ^= (long)ch;
						hash *= 1099511628211L;
					}

					hashes[i] = hash;
					d[i] = hash;
				}

				// Sort the hashes and order the constants to match for binary search
				Arrays.sort(d);
				c = new Enum[enums.length];

				for(int i = 0; i < d.length; ++i) {
					for(int j = 0; j < hashes.length; ++j) {
						if (d[i] == hashes[j]) {
							c[i] = enums[j];
							break;
						}
					}
				}
			}
		}

	}

	public Enum a(long hash) {
		if (c == null) {
			return null;
		} else {
			int index = Arrays.binarySearch(d, hash);
			return index < 0 ? null : c[index];
		}
	}

	public abstract void b(com.alibaba.fastjson.parser.DefaultJSONParser parser, Object object, Type objectType, Map<String, Object> fieldValues);

	public void d(Object instance, float value) throws IllegalAccessException {
		this.a.field.setFloat(instance, value);
	}

	public void c(Object instance, double value) throws IllegalAccessException {
		this.a.field.setDouble(instance, value);
	}

	public void f(Object instance, long value) throws IllegalAccessException {
		this.a.field.setLong(instance, value);
	}

	public void e(Object instance, int value) throws IllegalAccessException {
		this.a.field.setInt(instance, value);
	}

	public void g(Object instance, Object fieldValue) {
		if (fieldValue != null || !this.a.fieldClass.isPrimitive()) {
			Field field = this.a.field;
			Method setter = this.a.method;

			try {
				if (this.a.fieldAccess) {
					if(this.a.getOnly){
						if (Map.class.isAssignableFrom(this.a.fieldClass)) {
							Map map = (Map) field.get(instance);
							if (map != null) {
								map.putAll((Map) fieldValue);
							}
						} else {
							Collection collection = (Collection) field.get(instance);
							if (collection != null) {
								collection.addAll((Collection) fieldValue);
							}
						}
					}else{
						field.set(instance, fieldValue);
					}
				} else if (this.a.getOnly) {
					if (Map.class.isAssignableFrom(this.a.fieldClass)) {
						Map map = (Map) setter.invoke(instance);
						if (map != null) {
							map.putAll((Map) fieldValue);
						}
					} else {
						Collection collection = (Collection) setter.invoke(instance);
						if (collection != null) {
							collection.addAll((Collection) fieldValue);
						}
					}
				} else {
					setter.invoke(instance, fieldValue);
				}

			} catch (Exception e) {
				throw new com.alibaba.fastjson.JSONException("set property error, " + this.a.name, e);
			}
		}
	}
}
