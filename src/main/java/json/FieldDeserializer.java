/*
 * Base for per-field deserializers over fastjson's FieldInfo. Subclasses implement parseField and
 * store results through the setValue overloads, which write via the property's Field or Method.
 * For enum-typed fields the constructor builds two parallel arrays, the sorted name hashes and the
 * matching constants, so getEnumByHashCode can turn a name hash into a constant by binary search
 * without comparing strings.
 */
package json;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;

public abstract class FieldDeserializer {
	public final com.alibaba.fastjson.util.FieldInfo fieldInfo;
	public final Class<?> clazz;
	/**
	 * Sorted ascending and the same length as enumsByHash. Slot i of enumsByHash holds the
	 * constant whose name hashes to slot i here. Both arrays stay null for fields that are not
	 * enums, and when property is null.
	 */
	public long[] enumNameHashCodes;
	public Enum[] enumsByHash;

	public FieldDeserializer(Class type, com.alibaba.fastjson.util.FieldInfo property) {
		this.clazz = type;
		this.fieldInfo = property;
		if(property!=null){
			Class fieldClass = property.fieldClass;
			if (fieldClass.isEnum()) {
				Enum[] enums = (Enum[])  fieldClass.getEnumConstants();
				long[] hashes = new long[enums.length];
				enumNameHashCodes = new long[enums.length];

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
					enumNameHashCodes[i] = hash;
				}

				// Sort the hashes and order the constants to match for binary search
				Arrays.sort(enumNameHashCodes);
				enumsByHash = new Enum[enums.length];

				// Matches each sorted hash back to a constant. Each slot takes the first constant
				// with an equal hash.
				for(int i = 0; i < enumNameHashCodes.length; ++i) {
					for(int j = 0; j < hashes.length; ++j) {
						if (enumNameHashCodes[i] == hashes[j]) {
							enumsByHash[i] = enums[j];
							break;
						}
					}
				}
			}
		}

	}

	public Enum getEnumByHashCode(long hash) {
		if (enumsByHash == null) {
			return null;
		} else {
			// binarySearch returns a negative insertion point for an absent hash, and that becomes
			// null.
			int index = Arrays.binarySearch(enumNameHashCodes, hash);
			return index < 0 ? null : enumsByHash[index];
		}
	}

	public abstract void parseField(com.alibaba.fastjson.parser.DefaultJSONParser parser, Object object, Type objectType, Map<String, Object> fieldValues);

	/**
	 * The primitive overloads write straight through the Field, without boxing and without
	 * checking fieldAccess, so they need fieldInfo.field to be non-null.
	 */
	public void setValue(Object instance, float value) throws IllegalAccessException {
		this.fieldInfo.field.setFloat(instance, value);
	}

	public void setValue(Object instance, double value) throws IllegalAccessException {
		this.fieldInfo.field.setDouble(instance, value);
	}

	public void setValue(Object instance, long value) throws IllegalAccessException {
		this.fieldInfo.field.setLong(instance, value);
	}

	public void setValue(Object instance, int value) throws IllegalAccessException {
		this.fieldInfo.field.setInt(instance, value);
	}

	public void setValue(Object instance, Object fieldValue) {
		// A null value for a primitive-typed property is skipped without any write. Any other
		// value, null included, goes on to be stored.
		if (fieldValue != null || !this.fieldInfo.fieldClass.isPrimitive()) {
			Field field = this.fieldInfo.field;
			Method setter = this.fieldInfo.method;

			try {
				// With fieldAccess the Field is used. Otherwise the Method is used: for getOnly
				// properties it is a getter, and for the rest it is a one-argument setter.
				if (this.fieldInfo.fieldAccess) {
					if(this.fieldInfo.getOnly){
						// getOnly properties are merged rather than replaced. The value is added
						// with putAll or addAll into the Map or Collection already held, and
						// nothing happens if that is null.
						if (Map.class.isAssignableFrom(this.fieldInfo.fieldClass)) {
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
				} else if (this.fieldInfo.getOnly) {
					if (Map.class.isAssignableFrom(this.fieldInfo.fieldClass)) {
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
				// Any reflection or cast failure surfaces as a JSONException naming the property,
				// for example a non-Collection value for a getOnly Collection property.
				throw new com.alibaba.fastjson.JSONException("set property error, " + this.fieldInfo.name, e);
			}
		}
	}
}
