// Stand-in for Compose UI's AndroidView (its AAR needs the R classes that only an Android build
// makes): it emits the view that factory makes from the context as a node of the composition.
package androidx.compose.ui.viewinterop;

import android.content.Context;
import android.view.View;

import androidx.compose.runtime.AbstractApplier;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.jvm.functions.Function1;

/**
 * Unlike Compose UI's AndroidView, modifier and update are ignored here, so update never runs on
 * the created view.
 */
public final class AndroidView_androidKt {
   private AndroidView_androidKt() {
   }

   public static void AndroidView(Function1 factory, Modifier modifier, Function1 update, Composer composer, int changed) {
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
