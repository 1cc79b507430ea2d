/*
 * Builds a ControlScheme from control scheme XML by acting as a SAX handler. parseFromData wraps
 * the bytes in a progress-counting stream and hands this object to the platform XML parser, which
 * calls startElement, characters and endElement. startElement creates Resource, DisplayObject and
 * Asset objects, fills them from attributes and tracks the current resource and display object, so
 * Asset and HitRect elements attach to the most recent DisplayObject. Text inside a data element
 * is collected and, at its closing tag, base64-decoded into a bitmap for the current resource,
 * downsampled against the display size. The display size must be set before parsing, and a second
 * parse on one instance would add to the same scheme.
 */
package com.dradavex.secondscreen.client.controls.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.util.Xml;

import com.dradavex.secondscreen.client.util.Base64;
import com.dradavex.secondscreen.client.util.ProgressInputStream;
import com.dradavex.secondscreen.client.util.UnsafeByteArrayOutputStream;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ControlSchemeParser extends DefaultHandler {

    private static final String TAG = "ControlSchemeParser";

    /**
     * Receives the running total of bytes read from the input, called on the parsing thread for
     * each text chunk inside data and at each closing tag.
     */
    public interface ProgressHandler {
        void setProgress(int bytesRead);
    }

    /**
     * The single scheme that every element is added to; it is returned even when parsing stops
     * part way.
     */
    private final ControlScheme appScheme;
    /**
     * The Resource whose data element is being read; set in startElement, cleared at the Resource
     * closing tag, and read by parseImageResource.
     */
    private Resource currentResource = null;
    /**
     * The DisplayObject that Asset and HitRect elements attach to; null outside a DisplayObject
     * element.
     */
    private DisplayObject currentDisp = null;
    /**
     * True between a data start tag and its end tag, so characters only collects text inside data.
     */
    private boolean inData = false;
    /**
     * Accumulates base64 text; created lazily with a 64 KiB initial capacity and reset after each
     * image, so one buffer is reused for every resource.
     */
    private UnsafeByteArrayOutputStream outputStream;
    /**
     * Scratch space for BitmapFactory, allocated once at 16 KiB and reused for every image decode.
     */
    private byte[] decodeScratchBuffer;
    private ProgressInputStream inputStream;
    private ProgressHandler progressHandler;

    /**
     * Bounds for image downsampling; 1024 by 1024 unless setDisplaySize is called, and possibly
     * swapped by the root element's orientation.
     */
    private int displayWidth = 1024;
    private int displayHeight = 1024;

    /**
     * Given to each new DisplayObject before its own attributes are read; the root element's
     * sample attribute changes it for objects parsed afterwards.
     */
    private SampleMode globalSampleMode = SampleMode.BILINEAR;


    public ControlSchemeParser() {
        appScheme = new ControlScheme();
    }

    public void setProgressHandler(ProgressHandler handler) {
        progressHandler = handler;
    }

    /**
     * Must be called before parsing, because the root element compares and may swap these values
     * and image downsampling reads them.
     */
    public void setDisplaySize(int w, int h) {
        this.displayWidth = w;
        this.displayHeight = h;
    }

    /**
     * Reports the cumulative count, not the size of the latest chunk; inputStream is assigned in
     * parseFromStream before any callback can arrive.
     */
    private void updateProgress() {
        if (progressHandler != null) {
            progressHandler.setProgress(inputStream.getBytesRead());
        }
    }

    /**
     * Parses a control scheme from data.
     * 
     * @param data the UTF-8 encoded control scheme XML
     * @return the control scheme
     */
    public ControlScheme parseFromData(byte[] data) {
        return parseFromStream(new ByteArrayInputStream(data));
    }

    /**
     * Parses a control scheme from a stream. Parse errors are logged and the
     * scheme parsed so far is returned.
     * 
     * @param stream the UTF-8 encoded control scheme XML
     * @return the control scheme
     */
    private ControlScheme parseFromStream(InputStream stream) {
        // Any exception, including a number format error from an attribute, ends the whole parse;
        // elements after that point are lost, and the result is never null, so callers cannot
        // detect a failure from the return value.
        try {
            inputStream = new ProgressInputStream(stream);
            Xml.parse(inputStream, Xml.Encoding.UTF_8, this);
        } catch (Exception e) {
            Log.e(TAG, "Error parsing control scheme", e);
        }

        return appScheme;
    }

    /**
     * Attributes are matched by local name and unknown names are ignored; the orientation check
     * runs after the loop so it sees the parsed orientation whatever the attribute order.
     */
    private void setAttributes(Attributes in, ControlScheme obj) {
        final int l = in.getLength();

        for (int i = 0; i < l; i++) {
            String name = in.getLocalName(i);
            String value = in.getValue(i);

            if ("accelerometerEnabled".equals(name)) {
                obj.setAccelerometerEnabled(parseBool(value));
            } else if ("orientation".equals(name)) {
                obj.setOrientation(Orientation.fromString(value));
            } else if ("touchEnabled".equals(name)) {
                obj.setTouchEnabled(parseBool(value));
            } else if ("width".equals(name)) {
                // A non-integer value throws NumberFormatException, which ends the parse in
                // parseFromStream's catch.
                obj.setWidth(Integer.parseInt(value));
            } else if ("height".equals(name)) {
                obj.setHeight(Integer.parseInt(value));
            } else if ("sample".equals(name)) {
                this.globalSampleMode = SampleMode.fromString(value);
            }
        }

        // A missing orientation attribute leaves it null, which counts as not landscape here.
        boolean lsControls = (obj.getOrientation() == Orientation.LANDSCAPE);
        boolean lsDisplay = displayWidth > displayHeight;

        // rotate the display dimensions if the control scheme was authored to
        // the opposite orientation
        if (lsControls != lsDisplay) {
            // Example: a LANDSCAPE scheme on a 720x1280 display gives lsControls true and
            // lsDisplay false, so the bounds become 1280 wide and 720 high; a square display
            // counts as portrait.
            int s = displayHeight;
            displayHeight = displayWidth;
            displayWidth = s;
        }
    }

    /**
     * Only the exact string "no" gives false; "false", "0", an empty value or any other text reads
     * as true.
     */
    private boolean parseBool(String value) {
        return !("no".equals(value));
    }

    /**
     * Only the id attribute is read; without it setId is never called on the resource.
     */
    private void setAttributes(Attributes in, Resource obj) {
        String v = in.getValue("id");
        if (v != null)
            obj.setId(Integer.parseInt(v));
    }

    private void setAttributes(Attributes in, DisplayObject obj) {
        int l = in.getLength();

        for (int i = 0; i < l; i++) {
            String name = in.getLocalName(i);
            String value = in.getValue(i);

            if ("functionHandler".equals(name)) {
                obj.setFunctionHandler(value);
            } else if ("height".equals(name)) {
                obj.setHeight(Float.parseFloat(value));
            } else if ("left".equals(name)) {
                obj.setLeft(Float.parseFloat(value));
            } else if ("top".equals(name)) {
                obj.setTop(Float.parseFloat(value));
            } else if ("type".equals(name)) {
                obj.setType(value);
            } else if ("width".equals(name)) {
                obj.setWidth(Float.parseFloat(value));
            } else if ("id".equals(name)) {
                obj.setId(Integer.parseInt(value));
            } else if ("hidden".equals(name)) {
                obj.setHidden(parseBool(value));
            } else if ("text".equals(name)) {
                obj.setText(value);
            } else if ("textSize".equals(name)) {
                obj.setTextSize(Float.parseFloat(value));
            } else if ("color".equals(name)) {
                // The value is written without the leading hash, so "FF0000" becomes "#FF0000";
                // parseColor throws IllegalArgumentException on a bad value, which ends the parse.
                obj.setColor(Color.parseColor("#" + value));
            } else if ("sample".equals(name)) {
                obj.setSampleMode(SampleMode.fromString(value));
            } else if ("deadzone".equals(name)) {
                // setDeadZone ignores values above 1, so such a value keeps the previous dead
                // zone.
                obj.setDeadZone(Float.parseFloat(value));
            } else if ("orientation".equals(name)) {
                // Only exactly "horizontal" maps to LANDSCAPE; any other value, "landscape"
                // included, gives PORTRAIT, unlike Orientation.fromString used for the root
                // element.
                obj.setOrientation(value.equals("horizontal") ? Orientation.LANDSCAPE
                        : Orientation.PORTRAIT);
            } else if ("handleWidth".equals(name)) {
                obj.setHandleWidth(Float.parseFloat(value));
            } else if ("handleHeight".equals(name)) {
                obj.setHandleHeight(Float.parseFloat(value));
            } else if ("value".equals(name)) {
                obj.setValue(Float.parseFloat(value));
            } else if ("sliderId".equals(name)) {
                obj.setSliderId(Integer.parseInt(value));
            }
        }
    }

    /**
     * Any coordinate not given stays 0; a HitRect outside a DisplayObject is read and then
     * dropped.
     */
    private void parseHitRect(Attributes in) {
        int l = in.getLength();

        float left = 0;
        float top = 0;
        float width = 0;
        float height = 0;
        for (int i = 0; i < l; i++) {
            String name = in.getLocalName(i);
            String value = in.getValue(i);

            if ("height".equals(name)) {
                height = Float.parseFloat(value);
            } else if ("left".equals(name)) {
                left = Float.parseFloat(value);
            } else if ("top".equals(name)) {
                top = Float.parseFloat(value);
            } else if ("width".equals(name)) {
                width = Float.parseFloat(value);
            }
        }

        if (currentDisp != null)
            currentDisp.setHitRect(left, top, width, height);
    }

    private void setAttributes(Attributes in, Asset obj) {
        final int l = in.getLength();

        for (int i = 0; i < l; i++) {
            String name = in.getLocalName(i);
            String value = in.getValue(i);

            if ("name".equals(name)) {
                obj.setName(value);
            } else if ("resourceRef".equals(name)) {
                obj.setResourceRef(Integer.parseInt(value));
            }
        }
    }

    /**
     * SAX may split one data element's text over several calls, so each chunk is appended to the
     * shared buffer; text outside data, such as whitespace between elements, is ignored.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        if (inData) {
            if (outputStream == null)
                outputStream = new UnsafeByteArrayOutputStream(65536);

            updateProgress();
            outputStream.writeAscii(ch, start, length);
        }
    }

    /**
     * Clearing currentResource and currentDisp at their closing tags stops later Asset or HitRect
     * elements from attaching to a finished object.
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        updateProgress();
        if ("Resource".equals(localName)) {
            currentResource = null;
        } else if ("DisplayObject".equals(localName)) {
            currentDisp = null;
        } else if ("data".equals(localName)) {
            parseImageResource();
        }
    }

    /**
     * Decodes the collected base64 data in place and sets the resulting
     * bitmap on the current resource, downsampling it to fit the display.
     * <p>
     * The data buffer is reset afterwards.
     */
    private void parseImageResource() {
        // Cleared first so no further text is collected even when this method returns early.
        inData = false;

        // The buffer stays null until some data element has received text, so only an empty data
        // element before any image data stops here; after that an empty data element goes on to
        // decode zero bytes.
        if (outputStream == null) {
            Log.w(TAG, "no image data specified for resource");
            return;
        }

        try {
            // Decoding in place overwrites the base64 text with binary and returns the decoded
            // length, so no second buffer is needed and only the first size bytes are valid.
            byte[] data = outputStream.getBuffer();
            int size = Base64.decodeInPlace(data, 0, outputStream.size());

            // downsample the image based on the display size
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode reads only the image dimensions into options, without allocating
            // pixels.
            options.inJustDecodeBounds = true;

            if (decodeScratchBuffer == null) {
                decodeScratchBuffer = new byte[16 * 1024];
            }
            options.inTempStorage = decodeScratchBuffer;

            BitmapFactory.decodeByteArray(data, 0, size, options);

            int sampleSize = 1;
            int ow = options.outWidth;
            int oh = options.outHeight;
            // Halves while half the current size still reaches the display in either dimension,
            // doubling sampleSize each time. Example: a 4096x2048 image on a 1280x720 display:
            // 2048 >= 1280, so sample 2 at 2048x1024; then 1024 < 1280 and 512 < 720, so it stops.
            while (ow / 2 >= displayWidth || oh / 2 >= displayHeight) {
                sampleSize *= 2;
                ow /= 2;
                oh /= 2;
            }

            if (sampleSize > 1) {
                String fmt = "Downscaling image by %d: from %dx%d to %dx%d";
                Log.i(TAG,
                        String.format(fmt, sampleSize, options.outWidth, options.outHeight, ow, oh));
            }

            // decode the bitmap with the computed sample size
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            options.inPurgeable = true;
            options.inInputShareable = true;

            Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, size, options);

            if (bmp != null)
                currentResource.setImage(bmp);

        } catch (OutOfMemoryError e) {
            Log.e(TAG, "out of memory parsing image");
        } catch (IllegalArgumentException e) {
            // Malformed base64 skips this resource's image in the same way.
            Log.e(TAG, "error parsing base64", e);
        }

        // Reached on success and after both caught errors; reset keeps the capacity so the next
        // data element reuses the buffer.
        outputStream.reset();
    }

    /**
     * Dispatches on local name; elements with other names are ignored, though the parser still
     * visits their children.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("BMApplicationScheme".equals(localName)) {
            setAttributes(attributes, appScheme);
        } else if ("Resource".equals(localName)) {
            Resource resource = new Resource();
            setAttributes(attributes, resource);
            appScheme.addResource(resource);
            currentResource = resource;
        } else if ("DisplayObject".equals(localName)) {
            DisplayObject dispObj = new DisplayObject();
            // Set before the attributes so an object's own sample attribute overrides the scheme
            // default.
            dispObj.setSampleMode(globalSampleMode);
            setAttributes(attributes, dispObj);
            appScheme.addDisplayObject(dispObj);
            currentDisp = dispObj;
        } else if ("Asset".equals(localName)) {
            Asset asset = new Asset();
            setAttributes(attributes, asset);
            currentDisp.addAsset(asset);
        } else if ("data".equals(localName)) {
            // Only starts collection; the bitmap is built at the matching end tag.
            inData = true;
        } else if ("HitRect".equals(localName)) {
            parseHitRect(attributes);
        }
    }
}
