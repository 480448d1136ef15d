// Stand-in for the device-fingerprint SDK's reflection helper.
package c.j.c.a.a.a;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class b0 {
    public static Method b(Class<?> type, String name) {
        try {
            Method method = type.getDeclaredMethod(name);
            method.setAccessible(true);
            return method;
        } catch (Throwable e) {
            return null;
        }
    }

    public static Object c(String className, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
