/*
 * Wraps zxing's non-public extension decoder through reflection. The constructor looks up the
 * class, creates one instance and opens its decodeRow method once, and every decodeRow call reuses
 * that same instance.
 */
package app.scan.oned;

import com.google.zxing.NotFoundException;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.BitArray;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 读取结束守护图案后面的 2 位或 5 位扩展码: 由 zxing core 的 UPCEANExtensionSupport 完成
 * (它在 zxing 中不是 public, 所以通过反射调用)
 */
public class UpcEanExtensionSupport {
    public final Object support;
    public final Method decodeRow;

    public UpcEanExtensionSupport() {
        try {
            Class<?> c = Class.forName("com.google.zxing.oned.UPCEANExtensionSupport");
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            support = constructor.newInstance();
            decodeRow = c.getDeclaredMethod("decodeRow", int.class, BitArray.class, int.class);
            decodeRow.setAccessible(true);
        } catch (ReflectiveOperationException e) {
            // Any lookup failure becomes an unchecked exception, so construction fails at once
            // instead of leaving null fields.
            throw new IllegalStateException(e);
        }
    }

    public Result decodeRow(int rowNumber, BitArray row, int rowOffset) throws NotFoundException {
        try {
            return (Result) decodeRow.invoke(support, rowNumber, row, rowOffset);
        } catch (InvocationTargetException e) {
            // Any ReaderException thrown inside zxing is reported as the shared NotFoundException.
            // Other causes are rethrown unchecked.
            if (e.getCause() instanceof ReaderException) throw NotFoundException.getNotFoundInstance();
            throw new IllegalStateException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
