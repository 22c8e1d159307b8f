// Stand-in for Compose UI's AndroidView (no registry here serves Compose UI for Android): it emits
// the view that factory makes from the context as a node of the composition.
package Z;

import android.content.Context;
import android.view.View;

import androidx.compose.runtime.AbstractApplier;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;

public final class k_2 {
   private k_2() {
   }

   public static void b(Function1 factory, Modifier modifier, Function1 update, Composer composer, int changed) {
      Context context = ((View) ((AbstractApplier) composer.getApplier()).getRoot()).getContext();
      composer.startNode();
      if (composer.getInserting()) {
         composer.createNode(() -> factory.invoke(context));
      } else {
         composer.useNode();
      }
      composer.endNode();
   }
}
