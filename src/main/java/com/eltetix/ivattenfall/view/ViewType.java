package com.eltetix.ivattenfall.view;

/**
 * Predefined types of views that are used for adding and the bar charts
 */
public enum ViewType {
  /**
   * Kinds of views placed when building the bar charts.
   */
  BAR_VIEW,
  TEXT_VIEW,
  USAGE_COMPARE_TEXT_VIEW,
  USAGE_BAR_VIEW_COMPARE_LEFT,
  USAGE_BAR_VIEW_COMPARE_RIGHT,
  OFFSET_VIEW
}
