/* Made by the build from pom.xml (aapt writes no BuildConfig); holds what the code reads. */
package com.eltetix.ivattenfall;

public final class BuildConfig {
    public static final String BUILD_TYPE = "${android.buildType}";
}
