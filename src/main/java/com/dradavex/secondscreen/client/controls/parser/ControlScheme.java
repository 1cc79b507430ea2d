package com.dradavex.secondscreen.client.controls.parser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The root data structure for a parsed control scheme.
 * <p/>
 * A control scheme contains a collection of resources and a list of layout
 * elements. Resources have an ID and hold a bitmap. Layout elements have
 * various types and may refer to resources through their assets.
 */
public class ControlScheme {
    private final Collection<Resource> resources = new ArrayList<Resource>();
    private final List<DisplayObject> layout = new ArrayList<DisplayObject>();
    /**
     * Null until the root element has an orientation attribute; the parser then treats null as
     * portrait.
     */
    private Orientation orientation;
    private boolean touchEnabled;
    private boolean accelerometerEnabled;
    private int width;
    private int height;

    public Orientation getOrientation() {
        return orientation;
    }

    void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public boolean isAccelerometerEnabled() {
        return accelerometerEnabled;
    }

    public void setAccelerometerEnabled(boolean accelerometerEnabled) {
        this.accelerometerEnabled = accelerometerEnabled;
    }

    /* package */void addResource(Resource resource) {
        resources.add(resource);
    }

    /**
     * Returns the backing collection itself, not a copy, so caller changes alter the scheme.
     */
    public Collection<Resource> getResources() {
        return resources;
    }

    /* package */void addDisplayObject(DisplayObject displayObject) {
        layout.add(displayObject);
    }

    /**
     * Returns the backing list itself; its order is document order.
     */
    public List<DisplayObject> getLayout() {
        return layout;
    }

    public int getWidth() {
        return width;
    }

    void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    void setHeight(int height) {
        this.height = height;
    }

    /**
     * Only width is checked: a positive width counts as sized whatever the height.
     */
    public boolean hasSize() {
        return width > 0;
    }
}
