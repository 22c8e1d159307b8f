// Stand-in for androidx.core's base of the typeface implementations (package-private there).
package typeface.compat;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat.FontInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/**
 * Unlike androidx.core, whose findBestInfo takes the requested style and aims at weight 700 for
 * bold, this stub always aims at weight 400 upright.
 */
public abstract class TypefaceCompatImpl {
   /** A typeface from the stream, through a temporary file in the cache directory. */
   public Typeface createFromInputStream(Context context, InputStream stream) {
      File file = new File(context.getCacheDir(), "font-" + System.nanoTime());
      try {
         Files.copy(stream, file.toPath());
         return Typeface.createFromFile(file);
      } catch (IOException e) {
         return null;
      } finally {
         file.delete();
      }
   }

   /** The font nearest to weight 400 upright, by the distance of TypefaceCompatApi29Impl. */
   public FontInfo findBestInfo(FontInfo[] fonts) {
      FontInfo best = null;
      int bestDistance = Integer.MAX_VALUE;
      for (FontInfo font : fonts) {
         int distance = (font.isItalic() ? 2 : 0) + Math.abs(font.getWeight() - 400) / 100;
         if (distance < bestDistance) {
            best = font;
            bestDistance = distance;
         }
      }
      return best;
   }

   /** The typeface for the font files; each implementation makes it its own way. */
   public abstract Typeface createFromFontInfo(Context context, FontInfo[] fonts);
}
