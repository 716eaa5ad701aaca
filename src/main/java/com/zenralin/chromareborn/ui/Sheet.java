/*
 * Exposes one shared instance through INSTANCE and has no other members.
 */
package com.zenralin.chromareborn.ui;

public final class Sheet {
   public static final Sheet INSTANCE = new Sheet();


   private Sheet() {
   }
}
