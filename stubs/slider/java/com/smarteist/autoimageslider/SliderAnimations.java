// Stand-in for the auto image slider library (not served here): how a page gives way to the next (the stand-in
// swaps pages without animation).
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    /**
     * This stub's enum holds only SIMPLETRANSFORMATION, while the library offers many page
     * transitions.
     */
    SIMPLETRANSFORMATION
}
