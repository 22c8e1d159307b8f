/*
 * Adapts the API 26 reflection path to API 28 by using Typeface's non-public
 * createFromFamiliesWithDefault, which takes an array of families, a fallback family name and two
 * ints.
 */
package typeface.compat;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class TypefaceCompatApi28Impl extends TypefaceCompatApi26Impl {
    @Override
    public final Typeface createFromFamilies(Object family) {
        try {
            // The target method takes an array, so the single family is wrapped in a one-element
            // array of the family class.
            Object families = Array.newInstance(fontFamilyClass, 1);
            Array.set(families, 0, family);
            // Passes "sans-serif" as the fallback family name and -1 for both int arguments.
            return (Typeface)createFromFamiliesMethod.invoke(null, families, "sans-serif", -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are rethrown unchecked, so callers see a RuntimeException rather
            // than null.
            throw new RuntimeException(e);
        }
    }

    @Override
    public final Method getFamilyCreateMethod(Class familyClass) throws NoSuchMethodException {
        Method method = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", Array.newInstance(familyClass, 1).getClass(), String.class, Integer.TYPE, Integer.TYPE);
        // Marked accessible so the declared method can be invoked despite its access level.
        method.setAccessible(true);
        return method;
    }
}
