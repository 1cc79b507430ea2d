/*
 * Lists the stages of a touch's lifecycle, with wire codes 1 to 5.
 */
package com.dradavex.secondscreen.client.model;

public enum TouchPhase {
    BEGAN(0x01),
    MOVED(0x02),
    STATIONARY(0x03),
    ENDED(0x04),
    CANCELLED(0x05);

	private final int phase;

	private TouchPhase(int phase) {
		this.phase = phase;
	}

	public int getPhase() {
		return phase;
	}

    // Maps the wire value written by getPhase() back to its constant.
    static TouchPhase fromInt(int phase) {
        for (TouchPhase value : values()) {
            if (value.phase == phase)
                return value;
        }
        // A value that matches no code but lies in 0 to 4 is used as an index, so 0 yields BEGAN;
        // anything else throws.
        if (phase >= 0 && phase < values().length)
            return values()[phase];
        throw new IllegalArgumentException("Unknown touch phase " + phase);
    }
}
