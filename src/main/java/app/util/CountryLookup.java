/*
 * Copies zxing's EAN prefix-range table into two public lists the first time initIfNeeded runs,
 * reading the non-public class through reflection.
 */
package app.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * EAN-13 / UPC-A 前三位数字对应的国家: 号段表取自 zxing core 的 EANManufacturerOrgSupport
 * (它在 zxing 中不是 public, 所以通过反射读取)。ranges 与 countryIdentifiers 一一对应, 按号段升序。
 */
public class CountryLookup {
    public final List<int[]> ranges;
    public final List<String> countryIdentifiers;

    public CountryLookup(int initialCapacity) {
        ranges = new ArrayList<>(initialCapacity);
        countryIdentifiers = new ArrayList<>(initialCapacity);
    }

    public synchronized void initIfNeeded() {
        // An empty ranges list means the table is not loaded yet. Because the method is
        // synchronized, concurrent first calls load the table only once.
        if (!ranges.isEmpty()) return;
        try {
            Class<?> c = Class.forName("com.google.zxing.oned.EANManufacturerOrgSupport");
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object support = constructor.newInstance();
            Method init = c.getDeclaredMethod("initIfNeeded");
            init.setAccessible(true);
            // zxing fills its own lists lazily in its initIfNeeded, so that method must run before
            // the fields are read.
            init.invoke(support);
            Field r = c.getDeclaredField("ranges");
            Field ids = c.getDeclaredField("countryIdentifiers");
            r.setAccessible(true);
            ids.setAccessible(true);
            // addAll copies the references into these lists, while the int[] ranges themselves
            // stay shared with zxing's table.
            ranges.addAll((List<int[]>) r.get(support));
            countryIdentifiers.addAll((List<String>) ids.get(support));
        } catch (ReflectiveOperationException e) {
            // Reflection failures surface as an unchecked exception to the caller.
            throw new IllegalStateException(e);
        }
    }
}
