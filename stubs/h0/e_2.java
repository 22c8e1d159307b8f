// Stand-in for androidx.core's font file record (no registry here serves it): the file's Uri, its
// ttc index, weight and italic flag.
package h0;

import android.net.Uri;

public final class e_2 {
   public final Uri a;
   public final int b;
   public final int c;
   public final boolean d;

   public e_2(Uri a, int b, int c, boolean d) {
      this.a = a;
      this.b = b;
      this.c = c;
      this.d = d;
   }
}
