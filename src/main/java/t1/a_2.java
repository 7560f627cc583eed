package t1;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Objects;

public class a_2<T> {
   public final Class<? super T> a;
   public final Type b;
   public final int c;

   // Captures the type argument of an anonymous subclass.
   public a_2() {
      Type superclass = this.getClass().getGenericSuperclass();
      if (superclass instanceof Class) {
         throw new RuntimeException("Missing type parameter.");
      } else {
         ParameterizedType parameterized = (ParameterizedType)superclass;
         this.b = com.google.gson.internal.$Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
         this.a = (Class<? super T>) com.google.gson.internal.$Gson$Types.getRawType(this.b);
         this.c = this.b.hashCode();
      }
   }

   public a_2(Type type) {
      this.b = com.google.gson.internal.$Gson$Types.canonicalize((Type) Objects.requireNonNull(type));
      this.a = (Class<? super T>) com.google.gson.internal.$Gson$Types.getRawType(this.b);
      this.c = this.b.hashCode();
   }

   @Override
   public final boolean equals(Object o) {
      return o instanceof a_2 && com.google.gson.internal.$Gson$Types.equals(this.b, ((a_2)o).b);
   }

   @Override
   public final int hashCode() {
      return this.c;
   }

   @Override
   public final String toString() {
      return com.google.gson.internal.$Gson$Types.typeToString(this.b);
   }
}
