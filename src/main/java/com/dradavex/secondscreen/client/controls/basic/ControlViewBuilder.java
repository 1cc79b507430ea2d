/*
 * Turns a parsed ControlScheme into a ControlView and keeps that view in step with later schemes.
 * The constructor creates the one view. The dpad and slider handlers should be set before build,
 * because each new dpad or slider copies them when it is created. build sets the target size,
 * caches the scheme's bitmaps by resource id and adds one element per layout object. update
 * instead reuses elements from the previous layout by id when their type matches. Both paths read
 * bitmaps through the shared resource cache, which cleanUp recycles and empties.
 */
package com.dradavex.secondscreen.client.controls.basic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.util.SparseArray;

import com.dradavex.secondscreen.client.channel.DpadHandler;
import com.dradavex.secondscreen.client.channel.SliderHandler;
import com.dradavex.secondscreen.client.controls.parser.ControlScheme;
import com.dradavex.secondscreen.client.controls.parser.DisplayObject;
import com.dradavex.secondscreen.client.controls.parser.Orientation;
import com.dradavex.secondscreen.client.controls.parser.Resource;

public class ControlViewBuilder {

    private static final String TAG = "ControlViewBuilder";
    /**
     * Bitmaps keyed by resource id, filled by cacheResources and read by getBitmap for every
     * element, so it has to be filled before elements are made.
     */
    private final SparseArray<Bitmap> resources = new SparseArray<Bitmap>();

    private final ControlView layout;
    /**
     * Copied into each dpad when it is created; a dpad reused during update keeps the handler it
     * got then.
     */
    private DpadHandler dpadHandler;
    private SliderHandler sliderHandler;

    public ControlViewBuilder(Context context, ControlInputHandler handler) {
        layout = new ControlView(context);
        layout.setInputHandler(handler);
    }

    public void setDpadHandler(DpadHandler dpadHandler) {
        this.dpadHandler = dpadHandler;
    }

    public void setSliderHandler(SliderHandler sliderHandler) {
        this.sliderHandler = sliderHandler;
    }

    /**
     * Without an explicit size, the target falls back to 480x320 in landscape or 320x480
     * otherwise. Resources are cached before the layout pass so that every getBitmap call sees
     * this scheme's bitmaps. Object types other than the five listed are skipped without notice,
     * and the same view instance is returned on every call.
     */
    public ControlView build(ControlScheme scheme) {
        boolean isLandscape = (scheme.getOrientation() == Orientation.LANDSCAPE);
        if (scheme.hasSize()) {
            layout.setTargetSize(scheme.getWidth(), scheme.getHeight());
        } else {
            if (isLandscape) {
                layout.setTargetSize(480, 320);
            } else {
                layout.setTargetSize(320, 480);
            }
        }
        cacheResources(scheme);

        for (DisplayObject object : scheme.getLayout()) {
            if (object.getType().equals("button")) {
                addButton(object);
            } else if (object.getType().equals("image")) {
                addImage(object);
            } else if (object.getType().equals("text")) {
                addText(object);
            } else if (object.getType().equals("dpad")) {
                addDpad(object);
            } else if (object.getType().equals("slider")) {
                addSlider(object);
            }
        }
        return layout;
    }

    /**
     * Uses the same dispatch as build, but each object goes through an update method that asks the
     * view for the element with the same id from the previous layout, between prepareForUpdate and
     * completeUpdate. Reused elements keep their runtime state, such as a dpad's current sector or
     * a slider being held. The target size is not changed here.
     */
    public void update(ControlScheme scheme) {
        cacheResources(scheme);
        layout.prepareForUpdate();
        for (DisplayObject object : scheme.getLayout()) {
            if (object.getType().equals("button")) {
                updateButton(object);
            } else if (object.getType().equals("image")) {
                updateImage(object);
            } else if (object.getType().equals("text")) {
                updateText(object);
            } else if (object.getType().equals("dpad")) {
                updateDpad(object);
            } else if (object.getType().equals("slider")) {
                updateSlider(object);
            }
        }
        layout.completeUpdate();
    }

    private void addImage(DisplayObject object) {
        ImageElement image = getImage(object, "up");
        image.setBounds(getBounds(object));
        image.setHidden(object.isHidden());
        image.setId(object.getId());
        image.setSampleMode(object.getSampleMode());
        layout.addImage(image);
    }

    /**
     * The "up" bitmap is passed to the constructor before the "down" bitmap. The hit rect is
     * filled by the display object separately from the drawn bounds.
     */
    private void addButton(DisplayObject object) {
        ImageElement active = getImage(object, "up");
        ImageElement inactive = getImage(object, "down");
        ButtonElement button = new ButtonElement(object.getId(), active, inactive);
        button.setFunctionName(object.getFunctionHandler());
        button.setBounds(getBounds(object));
        button.setHidden(object.isHidden());
        button.setSampleMode(object.getSampleMode());
        object.fillHitRect(button.getHitRect());
        layout.addButton(button);
    }

    /**
     * The aspect ratio is read from the view only here and is not reset when update reuses the
     * dpad. The shared setup lives in updateDpad(object, element), so new and reused dpads are
     * configured the same way.
     */
    private void addDpad(DisplayObject object) {
        DpadElement dpadElement = new DpadElement(object.getId());
        dpadElement.setAspectRatio(layout.getAspectRatio());
        dpadElement.setHandler(dpadHandler);
        updateDpad(object, dpadElement);
        layout.addDpad(dpadElement);
    }

    private void addSlider(DisplayObject object) {
        SliderElement slider = new SliderElement(object.getId());
        slider.setSliderHandler(sliderHandler);
        updateSlider(object, slider);
        layout.addSlider(slider);
    }

    /**
     * Builds a fresh spec in which slot i holds the bitmap named SECTOR_NAMES[i], so slots match
     * DpadElement's sector numbers; a missing name leaves its slot null after a logged warning.
     */
    private DpadElement.ImageSpec getImageSpec(DisplayObject object) {
        DpadElement.ImageSpec imageSpec = new DpadElement.ImageSpec();
        for (int i = 0; i < DpadElement.ImageSpec.SECTOR_NAMES.length; i++) {
            imageSpec.setImage(i, getBitmap(object, DpadElement.ImageSpec.SECTOR_NAMES[i]));
        }
        return imageSpec;
    }

    /**
     * refresh runs last because it reads the background rect, handle size, orientation and value
     * set above. setValue acts only when the scheme's value differs from the one last applied, so
     * an unchanged value leaves a dragged slider where it is.
     */
    private void updateSlider(DisplayObject object, SliderElement slider) {
        slider.setBackgroundRect(getBounds(object));
        slider.setHidden(object.isHidden());
        slider.setValue(object.getValue());
        slider.setHandleSize(object.getHandleWidth(), object.getHandleHeight());
        slider.setSliderId(object.getSliderId());
        slider.setHorizontal(object.getOrientation() == Orientation.LANDSCAPE);
        slider.setUpImage(getBitmap(object, "up"));
        slider.setDownImage(getBitmap(object, "down"));
        slider.setBackgroundImage(getBitmap(object, "background"));
        slider.setSampleMode(object.getSampleMode());
        slider.refresh();
    }

    /**
     * The dead zone radius is set before the bounds because setBaseBounds recomputes the dead zone
     * rect from it. The image spec goes last and at once shows the bitmap for the dpad's current
     * sector.
     */
    private void updateDpad(DisplayObject object, DpadElement dpadElement) {
        dpadElement.setDeadZoneRadius(object.getDeadZone());
        dpadElement.setBaseBounds(getBounds(object));
        dpadElement.setHidden(object.isHidden());
        dpadElement.setSampleMode(object.getSampleMode());
        object.fillHitRect(dpadElement.getHitRect());
        dpadElement.setImageSpec(getImageSpec(object));
    }

    private void addText(DisplayObject object) {
        TextElement text = new TextElement(object.getId());
        text.setBounds(getBounds(object));
        text.setHidden(object.isHidden());
        text.setText(object.getText());
        text.setColor(object.getColor());
        text.setTextSize(object.getTextSize());
        text.setAspectRatio(layout.getAspectRatio());
        layout.addText(text);
    }

    /**
     * An element found under this id is refreshed in place and re-added only if it is an image; no
     * match, or another type under that id, creates a new image.
     */
    private void updateImage(DisplayObject object) {
        ControlElement oldControl = layout.getPreviousControlWithId(object.getId());
        if(oldControl instanceof ImageElement) {
            ImageElement image = (ImageElement) oldControl;
            image.setBitmap(getBitmap(object, "up"));
            image.setBounds(getBounds(object));
            image.setHidden(object.isHidden());
            image.setSampleMode(object.getSampleMode());
            layout.addImage(image);
        } else {
            addImage(object);
        }
    }

    private void updateDpad(DisplayObject object) {
        ControlElement oldControl = layout.getPreviousControlWithId(object.getId());
        if(oldControl instanceof DpadElement) {
            DpadElement dpad = (DpadElement) oldControl;
            updateDpad(object, dpad);
            layout.addDpad(dpad);
        } else {
            addDpad(object);
        }
    }

    private void updateSlider(DisplayObject object) {
        ControlElement oldControl = layout.getPreviousControlWithId(object.getId());
        if(oldControl instanceof SliderElement) {
            SliderElement slider = (SliderElement) oldControl;
            updateSlider(object, slider);
            layout.addSlider(slider);
        } else {
            addSlider(object);
        }
    }

    private void updateButton(DisplayObject object) {
        ControlElement oldControl = layout.getPreviousControlWithId(object.getId());
        if(oldControl instanceof ButtonElement) {
            ButtonElement button = (ButtonElement) oldControl;
            button.setUpBitmap(getBitmap(object, "up"));
            button.setDownBitmap(getBitmap(object, "down"));
            button.setFunctionName(object.getFunctionHandler());
            button.setBounds(getBounds(object));
            button.setHidden(object.isHidden());
            button.setSampleMode(object.getSampleMode());
            object.fillHitRect(button.getHitRect());
            layout.addButton(button);
        } else {
            addButton(object);
        }
    }

    private void updateText(DisplayObject object) {
        ControlElement oldControl = layout.getPreviousControlWithId(object.getId());
        if(oldControl instanceof TextElement) {
            TextElement text = new TextElement(object.getId());
            text.setBounds(getBounds(object));
            text.setHidden(object.isHidden());
            text.setText(object.getText());
            text.setColor(object.getColor());
            text.setTextSize(object.getTextSize());
            text.setAspectRatio(layout.getAspectRatio());
            layout.addText(text);
        } else {
            addText(object);
        }
    }

    /**
     * Each call returns a new RectF, so no two elements share a bounds object; this matters
     * because ImageElement keeps the rect it is given and DpadElement moves that rect in place.
     */
    private RectF getBounds(DisplayObject object) {
        RectF rect = new RectF();
        object.fillRect(rect);
        return rect;
    }

    private ImageElement getImage(DisplayObject object, String key) {
        return new ImageElement(getBitmap(object, key));
    }

    /**
     * When a resource id is seen again, its previous bitmap is recycled before the new one
     * replaces it. Ids absent from this scheme stay cached.
     */
    private void cacheResources(ControlScheme scheme) {
        for (Resource resource : scheme.getResources()) {
            Bitmap old = resources.get(resource.getId());
            if (old != null) {
                old.recycle();
            }
            Bitmap fresh = resource.getImage();
            resources.put(resource.getId(), fresh);
        }
    }

    /**
     * A negative id means the object names no such asset and is logged. SparseArray.get returns
     * null for any id not cached, so callers receive null rather than an exception.
     */
    private Bitmap getBitmap(DisplayObject displayObject, String key) {
        int id = displayObject.getResourceForName(key);
        if (id < 0) {
            Log.w(TAG, "Could not find asset " + key + " for object " + displayObject.getId());
        }
        return resources.get(id);
    }

    /**
     * Recycles every cached bitmap, empties the cache and then cleans up the view.
     */
    public void cleanUp() {
        int size = resources.size();
        for (int i = 0; i < size; i++) {
            resources.valueAt(i).recycle();
        }
        resources.clear();
        layout.cleanUp();
    }

}
