package com.dradavex.secondscreen.client.controls.parser;

/**
 * The orientation of a control scheme or of a control such as a slider.
 */
public enum Orientation {
    PORTRAIT, LANDSCAPE;

    /**
     * Only exact lowercase "landscape" matches; null or anything else gives portrait.
     */
    static Orientation fromString(String value) {
        // default to portrait
        return ("landscape".equals(value) ? LANDSCAPE : PORTRAIT);
    }
}
