/*
 * Builds typefaces with Robolectric's native graphics from DejaVu font files read from the host
 * disk, so the files must exist under the path used in font. The tests check which implementation
 * TypefaceCompat picks for the run, which of a bold and regular pair the typefaces take, the style
 * distance, and null for a font file that cannot be opened.
 */
package typeface.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.fonts.FontStyle;
import android.net.Uri;

import androidx.core.provider.FontsContractCompat.Columns;
import androidx.core.provider.FontsContractCompat.FontInfo;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Typefaces from Debian's DejaVu font files (fonts-dejavu-core). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypefaceCompatTest {
   private final Context context = RuntimeEnvironment.getApplication();

   private static FontInfo font(String name, int weight) {
      // Collection index 0, upright, with result code OK.
      return new FontInfo(Uri.fromFile(new File("/usr/share/fonts/truetype/dejavu/" + name)), 0, weight, false, Columns.RESULT_CODE_OK);
   }

   private static FontInfo[] boldAndRegular() {
      // Bold comes first, so choosing weight 400 cannot come from simply taking the first entry.
      return new FontInfo[] {font("DejaVuSans-Bold.ttf", 700), font("DejaVuSans.ttf", 400)};
   }

   @Test
   public void sdk35TypefaceTakesTheNormalWeight() {
      assertTrue(TypefaceCompat.impl instanceof TypefaceCompatApi29Impl);
      // The regular font wins over the bold one, which is listed first.
      assertEquals(400, TypefaceCompat.impl.createFromFontInfo(context, boldAndRegular()).getWeight());
   }

   @Test
   public void api26AndBaseImplementationsLoadTheFonts() {
      assertNotNull(new TypefaceCompatApi28Impl().createFromFontInfo(context, boldAndRegular()));
      // The base implementation, through findBestInfo, loads only the 400 font from the pair.
      assertEquals(400, new TypefaceCompatBaseImpl().createFromFontInfo(context, boldAndRegular()).getWeight());
   }

   @Test
   public void styleDistanceCountsSlantAndWholeHundreds() {
      // Worked: weight 400 upright against 700 italic is 3 for the 300 weight units plus 2 for the
      // slant, as in findBestInfo's formula.
      assertEquals(5, TypefaceCompatApi29Impl.styleDistance(new FontStyle(400, 0), new FontStyle(700, 1)));
      // A 50-unit gap truncates to 0 whole hundreds, so these count as equal.
      assertEquals(0, TypefaceCompatApi29Impl.styleDistance(new FontStyle(400, 0), new FontStyle(450, 0)));
   }

   @Test
   public void fontThatCannotBeOpenedGivesNull() {
      FontInfo[] missing = {font("missing.ttf", 400)};
      assertNull(TypefaceCompat.impl.createFromFontInfo(context, missing));
      assertNull(new TypefaceCompatBaseImpl().createFromFontInfo(context, missing));
      // The font family is dropped whole, where the base implementation would load the regular font.
      assertNull(new TypefaceCompatApi28Impl().createFromFontInfo(context, new FontInfo[] {font("missing.ttf", 700), font("DejaVuSans.ttf", 400)}));
   }
}
