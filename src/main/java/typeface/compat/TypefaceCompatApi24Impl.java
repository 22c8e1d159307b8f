/*
 * Builds a typeface from font files through the hidden FontFamily API that addFontWeightStyle
 * belongs to. The class, its constructor, addFontWeightStyle and Typeface's one-argument
 * createFromFamiliesWithDefault are looked up once, when the class loads, and shared by every
 * instance. createFromFontInfo maps each file with TypefaceCompatApi26Impl.map, adds it with its
 * collection index, weight and italic flag, and then builds the typeface from a one-element family
 * array. A rejected font or any I/O or reflection failure gives null.
 */
package typeface.compat;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat.FontInfo;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * API 24 and 25: a hidden android.graphics.FontFamily filled with addFontWeightStyle, found by
 * reflection. fromFamiliesMethod stays null when any of it is missing.
 */
public class TypefaceCompatApi24Impl extends TypefaceCompatBaseImpl {
    /**
     * Package-private, unlike the other lookups, so other classes in the package can read it.
     */
    static Method fromFamiliesMethod;
    private static Class fontFamilyClass;
    private static Constructor fontFamilyConstructor;
    private static Method addFontWeightStyleMethod;

    static {
        try {
            fontFamilyClass = Class.forName("android.graphics.FontFamily");
            fontFamilyConstructor = fontFamilyClass.getConstructor();
            addFontWeightStyleMethod = fontFamilyClass.getMethod("addFontWeightStyle", ByteBuffer.class, Integer.TYPE, List.class, Integer.TYPE, Boolean.TYPE);
            // The parameter type is the FontFamily array class, taken from a one-element instance
            // because FontFamily is only known at run time.
            fromFamiliesMethod = Typeface.class.getMethod("createFromFamiliesWithDefault", Array.newInstance(fontFamilyClass, 1).getClass());
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // fromFamiliesMethod stays null and TypefaceCompat falls back to the base implementation.
        }
    }

    @Override
    public Typeface createFromFontInfo(Context context, FontInfo[] fonts) {
        try {
            Object family = fontFamilyConstructor.newInstance();
            for (FontInfo font : fonts) {
                // The axes list is passed as null; one rejected font fails the whole family rather
                // than being skipped.
                if (!(Boolean) addFontWeightStyleMethod.invoke(family, TypefaceCompatApi26Impl.map(context.getContentResolver(), font.getUri()), font.getTtcIndex(), null, font.getWeight(), font.isItalic())) {
                    return null;
                }
            }
            // The family goes into an array typed by reflection so that it matches the looked-up
            // parameter type.
            Object families = Array.newInstance(fontFamilyClass, 1);
            Array.set(families, 0, family);
            return (Typeface) fromFamiliesMethod.invoke(null, families);
        } catch (IOException | ReflectiveOperationException e) {
            return null;
        }
    }
}
