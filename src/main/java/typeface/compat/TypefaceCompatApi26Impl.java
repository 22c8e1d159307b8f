/*
 * Builds a typeface from font files through the hidden FontFamily API that addFontFromBuffer
 * belongs to. Each instance looks up its own members in the constructor. createFromFontInfo maps
 * each file read-only with map, adds it to a new family and freezes the family. It then turns the
 * family into a typeface through createFromFamilies, which calls the three-argument
 * createFromFamiliesWithDefault. fontFamilyClass is set only after every lookup has passed, and
 * createFromFontInfo uses that field to choose between this path and the base class. Subclasses
 * can replace getFamilyCreateMethod and createFromFamilies, and can read the protected fields.
 */
package typeface.compat;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.fonts.FontVariationAxis;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.core.provider.FontsContractCompat.FontInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Builds a hidden android.graphics.FontFamily from the font files by reflection. Without those
 * members it falls back to TypefaceCompatBaseImpl.
 */
public class TypefaceCompatApi26Impl extends TypefaceCompatBaseImpl {
    /**
     * Stays null unless every lookup in the constructor succeeded.
     */
    protected Class fontFamilyClass;
    protected Method createFromFamiliesMethod;
    private Constructor fontFamilyConstructor;
    private Method addFontFromBufferMethod;
    private Method freezeMethod;
    private Method abortCreationMethod;

    public TypefaceCompatApi26Impl() {
        try {
            Class familyClass = Class.forName("android.graphics.FontFamily");
            fontFamilyConstructor = familyClass.getConstructor();
            addFontFromBufferMethod = familyClass.getMethod("addFontFromBuffer", ByteBuffer.class, Integer.TYPE, FontVariationAxis[].class, Integer.TYPE, Integer.TYPE);
            freezeMethod = familyClass.getMethod("freeze");
            abortCreationMethod = familyClass.getMethod("abortCreation");
            // This is an overridable call made from the constructor. If it throws
            // NoSuchMethodException, the catch runs and fontFamilyClass stays null.
            createFromFamiliesMethod = getFamilyCreateMethod(familyClass);
            // Assigned last, after every lookup that can throw, so a non-null value means all the
            // members were found.
            fontFamilyClass = familyClass;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // The failure is only logged; the instance is still created and falls back to the base
            // class.
            Log.e("TypefaceCompatApi26Impl", "Unable to collect necessary methods.", e);
        }
    }

    public Method getFamilyCreateMethod(Class familyClass) throws NoSuchMethodException {
        // getDeclaredMethod with setAccessible also reaches a method that is not public. The two
        // int parameters are given -1 each by createFromFamilies.
        Method method = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", Array.newInstance(familyClass, 1).getClass(), Integer.TYPE, Integer.TYPE);
        method.setAccessible(true);
        return method;
    }

    public Typeface createFromFamilies(Object family) {
        try {
            Object families = Array.newInstance(fontFamilyClass, 1);
            Array.set(families, 0, family);
            // Reflection failures are rethrown as RuntimeException, which is not a
            // ReflectiveOperationException, so createFromFontInfo's catch does not turn them into
            // null.
            return (Typeface)createFromFamiliesMethod.invoke(null, families, -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    /** The font file mapped read-only through the ContentResolver's file descriptor. */
    static ByteBuffer map(ContentResolver resolver, Uri uri) throws IOException {
        // The descriptor and channel are both closed on return, but the mapped buffer stays
        // readable once its channel is closed.
        try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(uri, "r", null);
             FileChannel channel = new FileInputStream(descriptor.getFileDescriptor()).getChannel()) {
            // Maps the whole file, from offset 0 to its current size.
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        }
    }

    @Override
    public Typeface createFromFontInfo(Context context, FontInfo[] fonts) {
        if (fontFamilyClass == null) {
            return super.createFromFontInfo(context, fonts);
        }
        try {
            Object family = fontFamilyConstructor.newInstance();
            for (FontInfo font : fonts) {
                // Axes are null, and the italic flag goes in as 1 or 0. The loop stops at the
                // first rejected font, so later files are never mapped.
                if (!(Boolean) addFontFromBufferMethod.invoke(family, map(context.getContentResolver(), font.getUri()), font.getTtcIndex(), null, font.getWeight(), font.isItalic() ? 1 : 0)) {
                    // The unfinished family is given up before null is returned.
                    abortCreationMethod.invoke(family);
                    return null;
                }
            }
            // Freezing happens only once every font has been added, before the family is turned
            // into a typeface.
            freezeMethod.invoke(family);
            return createFromFamilies(family);
        } catch (IOException | ReflectiveOperationException e) {
            return null;
        }
    }
}
