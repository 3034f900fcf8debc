package com.eltetix.ivattenfall.view;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Generates a unique number that can be used as a view id.
 */
public class ViewId {
  /**
   * Starts at 1 because 0 is not used as a generated id.
   */
  private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

  public static int generateViewId() {
    int result, newValue;
    // Retries until the compare-and-set succeeds, so concurrent callers never receive the same id.
    do {
      result = sNextGeneratedId.get();
      // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
      newValue = result + 1;
      if (newValue > 0x00FFFFFF) {
        // Rolls over after 0x00FFFFFF, so ids can repeat after that many calls.
        newValue = 1; // Roll over to 1, not 0.
      }
    }
    while (!sNextGeneratedId.compareAndSet(result, newValue));
    return result;
  }
}
