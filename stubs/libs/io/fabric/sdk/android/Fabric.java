/*
 * Stand-in for Fabric (crash reporting is not rebuilt here): with() accepts the kits and
 * starts nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Kit... kits) {
    }
}
