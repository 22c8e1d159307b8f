/*
 * Chooses one shared typeface implementation by device API level when the class is initialised.
 * Levels 29 and up, 28 and 26 each get their own implementation. Below 26, the API 24
 * implementation is used only when its reflected method was found, otherwise the base one.
 */
package typeface.compat;

import android.os.Build;
import android.util.Log;

import androidx.collection.LruCache;

import java.lang.reflect.Method;

public abstract class TypefaceCompat {
   public static TypefaceCompatImpl impl;

   static {
      int sdkInt = Build.VERSION.SDK_INT;
      if (sdkInt >= Build.VERSION_CODES.Q) {
         impl = new TypefaceCompatApi29Impl();
      } else if (sdkInt >= Build.VERSION_CODES.P) {
         impl = new TypefaceCompatApi28Impl();
      } else if (sdkInt >= Build.VERSION_CODES.O) {
         impl = new TypefaceCompatApi26Impl();
      } else {
         Method fromFamiliesMethod = TypefaceCompatApi24Impl.fromFamiliesMethod;
         // A missing reflected method is logged as a warning before the base implementation is
         // picked below.
         if (fromFamiliesMethod == null) {
            Log.w("TypefaceCompatApi24Impl", "Unable to collect necessary private methods.Fallback to legacy implementation.");
         }

         if (fromFamiliesMethod != null) {
            impl = new TypefaceCompatApi24Impl();
         } else {
            impl = new TypefaceCompatBaseImpl();
         }
      }

      new LruCache(15);
   }
}
