/*
 * Stand-in for Crashlytics' Answers (analytics is not rebuilt here).
 */
package com.crashlytics.android.answers;

import io.fabric.sdk.android.Kit;

public class Answers extends Kit {
}
