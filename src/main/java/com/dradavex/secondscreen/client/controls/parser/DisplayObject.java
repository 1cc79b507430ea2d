/*
 * Holds one parsed layout element: its type, position and size in scheme coordinates, an optional
 * separate hit rectangle, text and colour settings, slider-related values, and assets that map
 * names to resource ids. The parser creates each one, gives it the scheme's default sample mode,
 * then fills it from attributes through setters that are mostly package-private. Consumers read it
 * through getters and by filling RectF objects that they own.
 */
package com.dradavex.secondscreen.client.controls.parser;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The main control data structure.
 * <p/>
 * A display object contains layout and behavior information for something on
 * the screen.
 */
public class DisplayObject {

    private String type;
    private float height;
    private float left;
    private float top;
    private float width;
    private int id;
    private boolean hidden;
    private float textSize;
    private String text;
    private int color;
    private SampleMode sampleMode;
    private String functionHandler;
    /**
     * Created on the first addAsset, so null means no assets; hasAssets and getResourceForName
     * both handle that case.
     */
    private List<Asset> assets;
    private float deadZone;
    /**
     * Stays portrait when no orientation attribute is given.
     */
    private Orientation orientation = Orientation.PORTRAIT;
    private float handleWidth;
    private float handleHeight;
    private float value;
    private int sliderId;
    /**
     * Set only by setHitRect; while false, fillHitRect falls back to the drawing bounds.
     */
    private boolean hasHitRect;
    private float hitTop;
    private float hitLeft;
    private float hitHeight;
    private float hitWidth;

    /**
     * A dead zone of 0.25 applies unless a deadzone attribute of at most 1 is parsed.
     */
    public DisplayObject() {
        deadZone = 0.25f;
    }

    public int getId() {
        return id;
    }

    void setId(int id) {
        this.id = id;
    }

    public boolean isHidden() {
        return hidden;
    }

    void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public SampleMode getSampleMode() {
        return sampleMode;
    }

    void setSampleMode(SampleMode sampleMode) {
        this.sampleMode = sampleMode;
    }

    public String getType() {
        return type;
    }

    void setType(String type) {
        this.type = type;
    }

    void setTop(float top) {
        this.top = top;
    }

    void setLeft(float left) {
        this.left = left;
    }

    void setWidth(float width) {
        this.width = width;
    }

    void setHeight(float height) {
        this.height = height;
    }

    public String getFunctionHandler() {
        return functionHandler;
    }

    /**
     * Writes edges into a caller-owned rect so callers can reuse one instance. Example: left 10,
     * top 20, width 100, height 50 give right 110 and bottom 70.
     */
    public void fillRect(RectF rect) {
        rect.top = top;
        rect.left = left;
        rect.bottom = top + height;
        rect.right = left + width;
    }

    /**
     * Lets the touch area differ from the drawn area when a HitRect element was parsed; otherwise
     * both are the same.
     */
    public void fillHitRect(RectF rect) {
        if (hasHitRect) {
            rect.top = hitTop;
            rect.left = hitLeft;
            rect.bottom = hitTop + hitHeight;
            rect.right = hitLeft + hitWidth;
        } else {
            fillRect(rect);
        }
    }

    /**
     * Takes left, top, width and height in that order; parseHitRect passes 0 for any value it did
     * not find.
     */
    void setHitRect(float left, float top, float width, float height) {
        hasHitRect = true;
        hitLeft = left;
        hitTop = top;
        hitWidth = width;
        hitHeight = height;
    }

    void setFunctionHandler(String functionHandler) {
        this.functionHandler = functionHandler;
    }

    void addAsset(Asset asset) {
        if (assets == null) {
            assets = new ArrayList<Asset>();
        }
        assets.add(asset);
    }

    public String getText() {
        return text;
    }

    void setText(String text) {
        this.text = text;
    }

    public float getTextSize() {
        return textSize;
    }

    void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getColor() {
        return color;
    }

    void setColor(int color) {
        this.color = color;
    }

    /**
     * A list that exists but is empty also counts as no assets.
     */
    public boolean hasAssets() {
        return (assets != null && assets.size() > 0);
    }

    /**
     * Returns the first asset whose name matches, or -1 when none does or there are no assets;
     * name must not be null, because equals is called on it, and an asset without a resourceRef
     * attribute yields 0.
     */
    public int getResourceForName(String name) {
        if (assets != null) {
            Iterator<Asset> iterator = assets.iterator();
            while (iterator.hasNext()) {
                Asset asset = iterator.next();
                if (name.equals(asset.getName()))
                    return asset.getResourceRef();
            }
        }
        return -1;
    }

    public float getDeadZone() {
        return deadZone;
    }

    /**
     * Values above 1 are ignored, keeping the 0.25 default or an earlier value; negative values
     * are accepted.
     */
    void setDeadZone(float deadZone) {
        if (deadZone <= 1f) {
            this.deadZone = deadZone;
        }
    }

    public Orientation getOrientation() {
        return this.orientation;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public float getHandleWidth() {
        return handleWidth;
    }

    public void setHandleWidth(float handleWidth) {
        this.handleWidth = handleWidth;
    }

    public float getHandleHeight() {
        return handleHeight;
    }

    public void setHandleHeight(float handleHeight) {
        this.handleHeight = handleHeight;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }

    public int getSliderId() {
        return sliderId;
    }

    public void setSliderId(int sliderId) {
        this.sliderId = sliderId;
    }

}
