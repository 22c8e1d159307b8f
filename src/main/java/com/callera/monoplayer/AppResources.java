/*
 * Holds integer resource identifiers, grouped by resource kind in nested holder classes. Private
 * constructors keep the outer class and every holder from being instantiated.
 */
package com.callera.monoplayer;

public final class AppResources {
   private AppResources() {
   }

   public static final class mipmap {
      public static int ic_launcher = 2131230720;
      public static int ic_launcher_round = 2131230721;

      private mipmap() {
      }
   }

   public static final class color {
      public static int ic_launcher_background = 2130837508;

      private color() {
      }
   }

   public static final class style {
      public static int Theme_Material3_Dark = 2131361800;

      private style() {
      }
   }
}
