/*
 * Loads a single font from font provider results on older platforms. It picks one FontInfo with
 * findBestInfo and opens its URI read-only. It then prefers loading the real file behind the
 * descriptor, and otherwise reads the descriptor as a stream through createFromInputStream.
 */
package typeface.compat;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import androidx.core.provider.FontsContractCompat.FontInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TypefaceCompatBaseImpl extends TypefaceCompatImpl {
   @Override
   public Typeface createFromFontInfo(Context context, FontInfo[] fonts) {
      // An empty array returns null before findBestInfo is consulted.
      if (fonts.length < 1) {
         return null;
      }
      FontInfo bestFont = findBestInfo(fonts);
      ContentResolver resolver = context.getContentResolver();

      try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(bestFont.getUri(), "r", null)) {
         if (descriptor == null) {
            return null;
         }

         // Resolve the descriptor back to a regular file path so it can be loaded directly
         File file;
         try {
            // Reading this link yields the path the open descriptor refers to.
            String path = Os.readlink("/proc/self/fd/" + descriptor.getFd());
            // Only a regular file is loaded by path. Any other kind, or an errno failure, leaves
            // file null and leads to the stream fallback.
            if (OsConstants.S_ISREG(Os.stat(path).st_mode)) {
               file = new File(path);
            } else {
               file = null;
            }
         } catch (ErrnoException e) {
            file = null;
         }

         // The path must also be readable by this process, otherwise the stream is used.
         if (file != null && file.canRead()) {
            return Typeface.createFromFile(file);
         }

         // The stream is closed after createFromInputStream returns, and the descriptor is closed
         // by the outer try.
         try (FileInputStream stream = new FileInputStream(descriptor.getFileDescriptor())) {
            return createFromInputStream(context, stream);
         }
      } catch (IOException e) {
         // Any I/O failure while opening or reading yields null.
         return null;
      }
   }
}
