/*
 * Compares the generated BuildConfig.BUILD_TYPE with "debug" or "release"; any other build type
 * makes both checks false.
 */
package com.eltetix.ivattenfall.util;

import com.eltetix.ivattenfall.BuildConfig;

public class BuildConfigType{

    public static boolean isDebugBuild(){
        return BuildConfig.BUILD_TYPE.equals("debug");
    }

    public static boolean isProductionBuild(){
        return BuildConfig.BUILD_TYPE.equals("release");
    }
}
