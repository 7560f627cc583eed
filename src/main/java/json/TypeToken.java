/*
 * Holds a generic Type canonicalised by Gson's internal $Gson$Types, along with its raw class and
 * a hash computed once. The type comes either from the type argument of an anonymous subclass,
 * such as new TypeToken<List<String>>(){}, or from an explicit Type. Equality, hashing and
 * toString all follow that canonical type, so two tokens for the same parameterised type are
 * equal.
 */
package json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class TypeToken<T> {
   public final Class<? super T> rawType;
   public final Type type;
   public final int hashCode;

   // Captures the type argument of an anonymous subclass.
   public TypeToken() {
      Type superclass = this.getClass().getGenericSuperclass();
      // A plain new TypeToken() has a Class as its generic superclass, so there is no type
      // argument to capture and it fails.
      if (superclass instanceof Class) {
         throw new RuntimeException("Missing type parameter.");
      } else {
         ParameterizedType parameterized = (ParameterizedType)superclass;
         this.type = com.google.gson.internal.$Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
         this.rawType = (Class<? super T>) com.google.gson.internal.$Gson$Types.getRawType(this.type);
         this.hashCode = this.type.hashCode();
      }
   }

   public TypeToken(Type type) {
      // A null type fails at once with a NullPointerException from requireNonNull.
      this.type = com.google.gson.internal.$Gson$Types.canonicalize(Objects.requireNonNull(type));
      this.rawType = (Class<? super T>) com.google.gson.internal.$Gson$Types.getRawType(this.type);
      this.hashCode = this.type.hashCode();
   }

   @Override
   public final boolean equals(Object o) {
      return o instanceof TypeToken && com.google.gson.internal.$Gson$Types.equals(this.type, ((TypeToken)o).type);
   }

   @Override
   public final int hashCode() {
      return this.hashCode;
   }

   @Override
   public final String toString() {
      return com.google.gson.internal.$Gson$Types.typeToString(this.type);
   }
}
