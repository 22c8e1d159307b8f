// Stand-in for activity-compose's setContent (it runs on Compose UI, as AndroidView does): makes a
// FrameLayout the activity's content view and composes the content into it, under a Recomposer,
// with an applier that adds the emitted views to it.
package androidx.activity.compose;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.compose.runtime.AbstractApplier;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionContext;
import androidx.compose.runtime.CompositionKt;
import androidx.compose.runtime.Recomposer;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Unlike activity-compose's setContent, which takes a ComponentActivity and sets or reuses a
 * ComposeView, this makes a new FrameLayout the content view on every call.
 */
public final class ComponentActivityKt {
   private ComponentActivityKt() {
   }

   public static void setContent(Activity activity, CompositionContext parent, Function2<? super Composer, ? super Integer, Unit> content) {
      FrameLayout root = new FrameLayout(activity);
      activity.setContentView(root);
      AbstractApplier<View> applier = new AbstractApplier<View>(root) {
         @Override
         public void insertTopDown(int index, View instance) {
            ((ViewGroup) getCurrent()).addView(instance, index);
         }

         @Override
         public void insertBottomUp(int index, View instance) {
         }

         @Override
         public void remove(int index, int count) {
            ((ViewGroup) getCurrent()).removeViews(index, count);
         }

         @Override
         public void move(int from, int to, int count) {
            ViewGroup group = (ViewGroup) getCurrent();
            View[] moved = new View[count];
            for (int i = 0; i < count; i++) {
               moved[i] = group.getChildAt(from + i);
            }
            group.removeViews(from, count);
            for (int i = 0; i < count; i++) {
               group.addView(moved[i], (from > to ? to : to - count) + i);
            }
         }

         @Override
         protected void onClear() {
            root.removeAllViews();
         }
      };
      CompositionKt.Composition(applier, parent != null ? parent : new Recomposer(EmptyCoroutineContext.INSTANCE)).setContent(content);
   }
}
