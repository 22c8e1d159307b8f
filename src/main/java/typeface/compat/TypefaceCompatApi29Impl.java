/*
 * Builds typefaces on API 29 and later with the public font classes. Each FontInfo is opened
 * through the content resolver and turned into a Font with its weight, slant and collection index.
 * The fonts are then gathered into one FontFamily. The font whose style is nearest to normal
 * upright, by styleDistance, sets the typeface style. The stream-based and info-picking operations
 * throw instead of returning a result.
 */
package typeface.compat;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.graphics.fonts.FontStyle;
import android.os.ParcelFileDescriptor;

import androidx.core.provider.FontsContractCompat.FontInfo;

import java.io.IOException;
import java.io.InputStream;

public final class TypefaceCompatApi29Impl extends TypefaceCompatImpl {
    /**
     * Scores the gap between two styles as 2 for differing slant plus the weight difference in
     * whole hundreds, truncated. For example, upright 400 against italic 700 gives 2 + 3 = 5, and
     * 400 against 450 gives 0.
     */
    public static int styleDistance(FontStyle first, FontStyle second) {
        int slantPenalty;
        if (first.getSlant() == second.getSlant()) {
            slantPenalty = 0;
        } else {
            slantPenalty = 2;
        }

        return slantPenalty + Math.abs(first.getWeight() - second.getWeight()) / 100;
    }

    @Override
    public final Typeface createFromInputStream(Context context, InputStream stream) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final FontInfo findBestInfo(FontInfo[] fonts) {
        throw new RuntimeException("Do not use this function in API 29 or later.");
    }

    @Override
    public final Typeface createFromFontInfo(Context context, FontInfo[] fonts) {
        ContentResolver resolver = context.getContentResolver();

        try {
            FontFamily.Builder familyBuilder = null;
            for (FontInfo fontInfo : fonts) {
                // The descriptor is closed when each iteration ends. An IOException from opening
                // or building skips only that font.
                try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(fontInfo.getUri(), "r", null)) {
                    // A null descriptor skips this entry rather than failing the whole family.
                    if (descriptor == null) {
                        continue;
                    }
                    Font font = new Font.Builder(descriptor)
                            .setWeight(fontInfo.getWeight())
                            .setSlant(fontInfo.isItalic() ? FontStyle.FONT_SLANT_ITALIC : FontStyle.FONT_SLANT_UPRIGHT)
                            .setTtcIndex(fontInfo.getTtcIndex())
                            .build();
                    // The first font that opens seeds the builder, since FontFamily.Builder needs
                    // a font in its constructor. A font the builder rejects raises an exception
                    // that is not an IOException, so the outer handler returns null for the whole
                    // call.
                    if (familyBuilder == null) {
                        familyBuilder = new FontFamily.Builder(font);
                    } else {
                        familyBuilder.addFont(font);
                    }
                } catch (IOException e) {
                    // Fonts that cannot be opened are skipped
                }
            }

            // Null when the array was empty or no font could be opened.
            if (familyBuilder == null) {
                return null;
            }

            FontFamily family = familyBuilder.build();
            Typeface.CustomFallbackBuilder typefaceBuilder = new Typeface.CustomFallbackBuilder(family);
            FontStyle normalStyle = new FontStyle(FontStyle.FONT_WEIGHT_NORMAL, FontStyle.FONT_SLANT_UPRIGHT);
            // Starts from the first font and keeps a later one only if it scores strictly lower,
            // so ties go to the earlier font. For example, weights 300 and 500, both upright, each
            // score 1, and the 300 font stays.
            Font bestFont = family.getFont(0);
            int bestDistance = styleDistance(normalStyle, bestFont.getStyle());

            for (int index = 1; index < family.getSize(); ++index) {
                Font candidate = family.getFont(index);
                int distance = styleDistance(normalStyle, candidate.getStyle());
                if (distance < bestDistance) {
                    bestFont = candidate;
                    bestDistance = distance;
                }
            }

            // The chosen font's style becomes the typeface style within the custom fallback
            // family.
            return typefaceBuilder.setStyle(bestFont.getStyle()).build();
        } catch (Exception e) {
            // Any other failure while building the family or typeface yields null.
            return null;
        }
    }
}
