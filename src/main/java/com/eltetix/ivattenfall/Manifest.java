/*
 * Holds permission name strings as constants, one scoped to this app's package and one from the
 * Android platform.
 */
package com.eltetix.ivattenfall;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.eltetix.ivattenfall.permission.C2D_MESSAGE";
    public static final String FLASHLIGHT = "android.permission.FLASHLIGHT";
  }
}
