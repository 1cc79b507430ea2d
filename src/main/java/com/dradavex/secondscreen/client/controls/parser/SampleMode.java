package com.dradavex.secondscreen.client.controls.parser;

/**
 * The bitmap sampling mode to use when scaling.
 */
public enum SampleMode {
    NEAREST_NEIGHBOR, BILINEAR;

    /**
     * Only exact lowercase "nearest" matches; null or anything else gives bilinear.
     */
    static SampleMode fromString(String value) {
        // default to bilinear
        return ("nearest".equals(value) ? NEAREST_NEIGHBOR : BILINEAR);
    }
}
