package com.lorritix.pianostave.views;

/**
 * A view inside a pull-to-refresh container tells whether it is at its top or bottom edge, so a
 * pull in that direction may start.
 */
public interface Pullable {

    boolean canPullDown();

    boolean canPullUp();
}
