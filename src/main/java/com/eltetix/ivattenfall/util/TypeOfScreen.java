package com.eltetix.ivattenfall.util;

/**
 * Screen classes that ScreenUtil tells apart by size and density to tune the graph offsets.
 */
public enum TypeOfScreen {
    DEFAULT_SCREEN,
    LOWDPI_TB,
    LOWDPI,
    HIDPI_HTC,
    HIDPI_A5,
    MID_DPI,
    MID_DPI_GT,
    HIRES_DPI,
    HIDPI_NEXUS,
    MDPI,
    LARGE
}
