// Stand-in for the auto image slider library (not served here): how the page indicator moves (the stand-in's dots
// just change colour).
package com.smarteist.autoimageslider.IndicatorView.animation.type;

/**
 * This stub's enum holds only WORM, while the library's offers several indicator animation types.
 */
public enum IndicatorAnimationType {
    WORM
}
