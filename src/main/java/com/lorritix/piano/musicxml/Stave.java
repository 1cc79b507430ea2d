/*
 * Loads a MusicXML score and its page images, then shows the pages in a ViewPager with a
 * half-transparent red bar that marks a note. The constructor measures the screen and sets a
 * vertical offset. initXML parses the score into mXmlParser. initBitmap derives the drawing scale,
 * loads each page's image bytes into staveMap and numbers the measures by page. xmlPrePare builds
 * the pager, where tapping a note sets a start point. playXml and playXmlYamaha run a background
 * thread that polls MidiPlayer every 50 ms, advances a score-time cursor through repeat jumps and
 * hands each step to MeasureSymbol.drawRectStaff with the shared Handler. When needContrast is
 * set, notes stored in hashMaps appear as red or yellow points on their pages.
 */
package com.lorritix.piano.musicxml;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorritix.piano.midifile.MidiPlayer;
import com.lorritix.piano.musicxml.att.MeasureEvent;
import com.lorritix.piano.musicxml.att.NoteEvent;
import com.lorritix.piano.musicxml.att.Repeat;
import com.lorritix.piano.musicxml.draw.MeasureSymbol;
import com.lorritix.piano.usb.UsbNote;
import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.natives.PianoNatives;
import com.lorritix.pianostave.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class Stave {

    /**
     * Message codes sent to mHandler. NOTE_CALLBACK goes out on pager scrolls and adapter checks,
     * PLAY_STOP when a playback thread ends, and PLAY_NOTE on each playback tick while
     * needContrast is set.
     */
    public static final int NOTE_CALLBACK = 2000;
    public static final int EVENT_CALLBACK = 2001;
    public static final int PLAY_STOP = 2002;
    public static final int PLAY_NOTE = 2003;
    public BaseActivity baseActivity;
    private Handler mHandler;
    /**
     * Null until initXML parses successfully; almost every other method reads measures, repeats
     * and defaults through it.
     */
    public MusicXmlParser mXmlParser;
    /**
     * Recorded notes per page index string, then per "noteX&noteY".
     */
    public HashMap<String, HashMap<String, UsbNote>> hashMaps;
    /**
     * Holds the score bytes read by getFileInputSource, decrypted when that succeeds.
     */
    private InputSource inputSource;
    public float pageWidth;
    public float pageHeight;
    public float LineSpace;
    public float LineWidth;
    /**
     * Static, so it is shared by every Stave; initBitmap sets it to screen width divided by the
     * score's page width, mapping score units to screen pixels.
     */
    public static float zoom = 1;// 页面缩放参数

    /**
     * Score-time cursor for playback, in the same units as measure and note start times; each tick
     * advances it by the player's elapsed position divided by midiPlayer.convert.
     */
    public float xmlTime;// Bit位置
    /**
     * Last position read from midiPlayer.getCurrentPosition(), in player units; a value near zero
     * makes the next play restart from the first page.
     */
    public float playTime = 0;//播放时间
    public float measureDistance;// 小节之间的距离
    private int pageNum;// 页面数量

    public float staffTopMargin;
    public float staffLeftMargin;
    public float staffHeight;
    public float staffDistance;

    public float mEventX;
    public float mEventY;
    public int startTime;
    public int tempo = 120;// 节奏

    public float NoteHeight;
    public float NoteWidth = 3 * LineSpace / 2;

    public MeasureEvent preEvent;
    public MeasureEvent measureEvent;
    public MeasureEvent nextEvent;
    public Map<Integer, Integer> measureMap;

    /**
     * Ratio of the displayed page bitmap height to pageHeight, used to turn score y values into
     * view y values. It starts at 1, which instantiateItem takes as the cue to record
     * staveBitmapHeight from the first scaled page.
     */
    public float zoomH = 1;
    /**
     * Decrypted PNG bytes per page, keyed by load order. Because each put uses the current size as
     * key, a page that fails to load takes no key and the pages after it shift down by one.
     */
    public Map<Integer, byte[]> staveMap = new HashMap<Integer, byte[]>();
    public boolean needContrast = false;
    /**
     * Copied from staveMap.size() in xmlPrePare; it bounds the page loops in removePointView and
     * upDataViewPage and the "n/total" label.
     */
    private int pageViewSize = 0;
    private ViewPager mViewPager;

    private Matrix matrix;
    private int screenWidth = 1000;
    private int screenHeight = 1000;
    /**
     * Height in pixels of a scaled page bitmap, clamped in xmlPrePare to the visible pager height;
     * the initial 1000 only applies until one of those runs.
     */
    private int staveBitmapHeight = 1000;
    /**
     * Vertical offset, zero or negative, applied to each page image and to every bar and point
     * overlay so they line up with it.
     */
    public int marginTop = 0;
    private MidiPlayer midiPlayer;
    private Thread playThread;
    /**
     * Page index on which the playing bar is drawn; upDataViewPage shows the bar only on the page
     * whose tag matches it.
     */
    private int currentBitmap = 0;
    /**
     * Page picked by a tap, or -1 for none; upDataViewPage copies it into currentBitmap once and
     * resets it.
     */
    private int touchBitmap = -1;
    /**
     * Bar position and height in view pixels, set from a tap or from setPlayNotePoint. An x of 0
     * tells upDataViewPage there is no bar to place.
     */
    private float playNoteBarX = 0;
    private float playNoteBarY = 0;
    private float playNoteHeight = 0;
    /**
     * Start point chosen by a tap, in score units (selectTime) and player units (midTime); -1
     * means none, and the next play call uses it and resets both to -1.
     */
    private float selectTime = -1;
    private float midTime = -1;

    private Bitmap redPoint;
    private Bitmap yellowPoint;
    /**
     * When false, isSelect still finds the note but returns 0 without seeking or moving the bar.
     */
    private boolean canTouch = true;
    /**
     * Player position at the previous tick; the difference from playTime gives the elapsed time
     * for the tick.
     */
    private float prePlayTime = 1;

    /**
     * Score units covered by the last tick. A repeat or fine boundary counts as crossed when the
     * cursor lies in [boundary, boundary + duration).
     */
    public float duration = 0;

    /**
     * Reads the screen size and sets marginTop from the width-to-height ratio. Ratios of 0.5625 or
     * below leave marginTop at 0.
     */
    public Stave(BaseActivity activity) {
        baseActivity = activity;
        WindowManager wm = (WindowManager) baseActivity.getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        // For example, 1080x1600 has ratio 0.675. Then 0.6*1600/0.5625 = 1706.67, minus 1600 gives
        // 106.67, which truncates to 106 and is negated, so -106/2 = -53.
        if (1.0f * screenWidth / screenHeight > 0.6) {
            marginTop = -(int) ((0.6 * screenHeight / 0.5625 - screenHeight)) / 2;
        } else if (1.0f * screenWidth / screenHeight > 0.5625) {
            // For example, 1080x1850 has ratio about 0.584. Then 1080/0.5625 = 1920, minus 1850
            // gives 70, so marginTop = -70/2 = -35.
            marginTop = -(int) ((screenWidth / 0.5625 - screenHeight)) / 2;
        }
    }

    public void needContrast(boolean contrast) {
        needContrast = contrast;
    }

    // 初始化xml
    public void initXML(Context context, String xmlPath) {
        // Reads and tries to decrypt the file; the parse result is null whenever getFeed catches
        // an exception. In that case the context is cast to Activity, a toast is shown and the
        // activity is finished.
        inputSource = getFileInputSource(xmlPath);
        mXmlParser = getFeed(inputSource);
        if (mXmlParser == null) {
            Toast.makeText(context, "谱子不存在!请删除重下书本！", Toast.LENGTH_SHORT).show();
            ((Activity) context).finish();
            return;
        }
        int length = mXmlParser.getmEvents().size();
    }

    // 初始化png
    public void initBitmap(String pngPath) {
        // Requires a successful initXML. With zoom at 0.9, LineSpace is 9 px and LineWidth 0.9 px;
        // margins and page sizes are score units times zoom.
        zoom = screenWidth / mXmlParser.getmDefaults().getPageWidth();
        pageHeight = mXmlParser.getmDefaults().getPageHeight() * zoom;
        pageWidth = mXmlParser.getmDefaults().getPageWidth() * zoom;
        LineSpace = 10 * zoom;
        LineWidth = LineSpace / 10;
        staffTopMargin = mXmlParser.getmDefaults().getTopMargin() * zoom;
        staffLeftMargin = mXmlParser.getmDefaults().getLeftMargin() * zoom;
        mEventX = staffLeftMargin;// 获取左边界
        mEventY = staffTopMargin;// 获取上边界

        // Taken from the first measure only, so the score needs at least one measure event.
        staffDistance = mXmlParser.getmEvents().get(0).getStaffDistance() * zoom;// 谱表间距
        // Height of two staves of four line spaces each plus the gap between them; isSelect uses
        // it as the vertical hit range of a measure.
        staffHeight = staffDistance + LineSpace * 8;// 谱表高
        measureMap = null;
        preEvent = null;
        nextEvent = null;
        // Must run before the loading loop below, which reads pageNum files.
        initPageNum();

        // Point images and hashMaps exist only when needContrast is true at this call.
        // needContrast(true) therefore has to come first, and addUsbNote and removePointView check
        // hashMaps for null.
        if (needContrast) {
            InputStream redPointStream = this.getClass().getResourceAsStream("/assets/stave_red_point.png");
            InputStream yellowPointStream = this.getClass().getResourceAsStream("/assets/stave_yellow_point.png");
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            opts.inInputShareable = true;
            opts.inPurgeable = true;
            redPoint = BitmapFactory.decodeStream(redPointStream, null, opts);
            yellowPoint = BitmapFactory.decodeStream(yellowPointStream, null, opts);
            try {
                if (redPointStream != null) {
                    redPointStream.close();
                }
                if (yellowPointStream != null) {
                    yellowPointStream.close();
                }
            } catch (Exception e) {
                LogUtils.outException(e);
            }
            hashMaps = new HashMap<String, HashMap<String, UsbNote>>();
        }

        Bitmap bitmap = null;
        for (int i = 0; i < pageNum; i++) {
            try {
                // Page files are numbered from 1, so a pngPath of ".../song" gives
                // ".../song_1.png", ".../song_2.png" and so on.
                File f = new File(pngPath + "_" + (i + 1) + ".png");
                FileInputStream fis = new FileInputStream(f);
                ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
                byte[] buff = new byte[1000];
                int rc = 0;
                while ((rc = fis.read(buff)) != -1) {
                    baos.write(buff, 0, rc);
                }
                fis.close();
                baos.close();
                byte[] contents = baos.toByteArray();
                // Unlike the XML, there is no plain-file fallback here; if reading or decryption
                // throws, the exception is logged and that page is left out of staveMap.
                contents = PianoNatives.des3DecodeCBC(PianoNatives.Key.getBytes(), PianoNatives.Iv.getBytes(), contents);
                staveMap.put(staveMap.size(), contents);
            } catch (Exception e) {
                LogUtils.outException(e);
            }

            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(screenWidth, (int) pageHeight, Bitmap.Config.ARGB_4444);
            }
        }

        // Assigns each measure its page number and builds its MeasureSymbol; it runs last because
        // it needs zoom, LineSpace and pageNum set above.
        draw();
    }

    /**
     * Call after initBitmap; it stores the pager, handler and player, resets the score cursor, and
     * installs the adapter that builds one view per staveMap entry.
     */
    public void xmlPrePare(ViewPager viewPager, Handler handle, MidiPlayer player) {
        mViewPager = viewPager;
        mHandler = handle;
        midiPlayer = player;
        canTouch = true;
        xmlTime = 0;
        pageViewSize = staveMap.size();
        matrix = new Matrix();
        try {
            initViewPager();
        } catch (Exception e) {
        }
        viewPager.postInvalidate();

        // The 10 ms delay gives the pager a chance to be laid out so getHeight() is meaningful.
        // Then staveBitmapHeight is capped at pager height minus marginTop (a negative margin
        // raises the cap), zoomH is recomputed and the bar is drawn at time 0 on currentBitmap.
        mHandler.postDelayed(new Runnable() {
            public void run() {
                staveBitmapHeight = (staveBitmapHeight < mViewPager.getHeight() - marginTop) ? staveBitmapHeight : mViewPager.getHeight() - marginTop;
                zoomH = staveBitmapHeight / pageHeight;
                MeasureSymbol.drawRectStaff(Stave.this, mHandler, currentBitmap, 0, 32);
            }
        }, 10);
    }

    private void initViewPager() {
        PagerAdapter mPagerAdapter = new PagerAdapter() {
            @SuppressWarnings("deprecation")
            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                ViewGroup view = new RelativeLayout(baseActivity);
                ImageView imageView = new ImageView(baseActivity);
                final ImageView playNoteBar = new ImageView(baseActivity);
                TextView pagenumber = new TextView(baseActivity);
                byte[] staveData = staveMap.get(position);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inInputShareable = true;
                options.inPurgeable = true;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap temp = BitmapFactory.decodeByteArray(staveData, 0, staveData.length, options);
                int width = temp.getWidth();
                matrix.setScale(1.0f * screenWidth / width, 1.0f * screenWidth / width);
                Bitmap bp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
                if (bp != temp && temp != null && !temp.isRecycled()) {
                    temp.recycle();
                }
                // zoomH is still 1 only before the first ratio is computed, so only the page
                // decoded before then sets staveBitmapHeight.
                if (zoomH == 1) {
                    staveBitmapHeight = bp.getHeight();
                }
                BitmapDrawable startDrawable1 = new BitmapDrawable(baseActivity.getResources(), bp);
                imageView.setBackgroundDrawable(startDrawable1);
                RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                relParams.setMargins(0, marginTop, 0, 0);
                imageView.setId(R.id.imageView);
                imageView.setLayoutParams(relParams);
                // The bar starts with no size; the touch handler and upDataViewPage size and move
                // it later.
                playNoteBar.setBackgroundColor(Color.argb(0x7f, 0xff, 0x00, 0x00));// 透明的背景色

                RelativeLayout.LayoutParams relParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Places the "page/total" label at the image's bottom-right corner, 20 px in from
                // the right edge.
                relParams2.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imageView);
                relParams2.addRule(RelativeLayout.ALIGN_RIGHT, R.id.imageView);
                relParams2.setMargins(0, 0, 20, 0);
                pagenumber.setTextSize(20);
                pagenumber.setTextColor(Color.BLACK);
                pagenumber.setLayoutParams(relParams2);
                view.addView(imageView);
                view.addView(playNoteBar);
                view.addView(pagenumber);
                pagenumber.setText(position + 1 + "/" + pageViewSize);
                // The bar tag and the page tag set below are how upDataViewPage, drawResult and
                // removePointView find these views again by page index.
                playNoteBar.setTag("playNoteBar" + position);
                view.setOnTouchListener(new View.OnTouchListener() {
                    float x, y;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Recomputed on each event so the hit test and bar position use the same y
                        // scale as the displayed bitmap.
                        zoomH = staveBitmapHeight / pageHeight;// 让Bitmap和PageHeight的Y值计算统一
                        // DOWN and MOVE return true, so this view keeps receiving the gesture. On
                        // UP, a movement under 15 px on both axes counts as a tap.
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                x = event.getX();
                                y = event.getY();
                                break;
                            case MotionEvent.ACTION_MOVE:

                                break;
                            case MotionEvent.ACTION_UP:
                                int tempCurrentBitmap = mViewPager.getCurrentItem();
                                if (Math.abs(x - event.getX()) < 15 && Math.abs(y - event.getY()) < 15) {
                                    for (int i = 0; i < mXmlParser.getmEvents().size(); i++) {
                                        MeasureEvent measureEvent = mXmlParser.getmEvents().get(i);
                                        if (measureEvent.getPageNumber() != tempCurrentBitmap) {
                                            continue;
                                        }
                                        // marginTop is subtracted to turn the touch y into image
                                        // coordinates. Only measures on the current page are
                                        // tested, and isSelect returns 0 when no note is hit.
                                        float selectedNoteX = isSelect(measureEvent, event.getX(), event.getY() - marginTop);
                                        if (selectedNoteX != 0 && tempCurrentBitmap == mViewPager.getCurrentItem()) {
                                            playNoteBarX = selectedNoteX;
                                            playNoteBarY = measureEvent.getY() * zoomH;
                                            // The bar height is the measure's staff height in view
                                            // pixels. The bar is placed two line spaces above the
                                            // staff top, is two line spaces wide, and reaches four
                                            // line spaces beyond the staff height.
                                            playNoteHeight = (LineSpace * 8 + measureEvent.getStaffDistance() * zoom) * zoomH;
                                            playNoteBar.setX(playNoteBarX);
                                            playNoteBar.setY(playNoteBarY - LineSpace * zoomH * 2 + marginTop);
                                            playNoteBar.setRight((int) (LineSpace * zoomH * 2));
                                            playNoteBar.setBottom((int) (playNoteHeight + LineSpace * zoomH * 4));
                                        }
                                    }
                                }
                                return false;
                        }
                        return true;
                    }
                });
                container.addView(view);
                view.setTag("" + position);
                // Repaints the stored points for this page each time the page view is recreated,
                // because they are lost when the view is destroyed.
                if (needContrast && hashMaps != null) {
                    HashMap<String, UsbNote> hashMap = hashMaps.get("" + position);
                    if (hashMap != null) {
                        for (Map.Entry<String, UsbNote> entry : hashMap.entrySet()) {
                            UsbNote usbNote = entry.getValue();
                            drawResult(position, usbNote.noteX, usbNote.noteY, false);
                        }
                    }
                }
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                try {
                    ViewGroup viewPagerItem = (ViewGroup) object;
                    if (viewPagerItem != null) {
                        ImageView imageView = (ImageView) viewPagerItem.findViewById(R.id.imageView);
                        if (imageView != null) {
                            BitmapDrawable bd = (BitmapDrawable) (imageView.getBackground());
                            Bitmap bm = bd.getBitmap();
                            if (bm != null && !bm.isRecycled()) {
                                bm.recycle();
                            }
                        }

                    }
                    container.removeView(viewPagerItem);
                } catch (Exception e) {
                    e.printStackTrace();
                    container.removeView((View) object);
                }
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                mHandler.sendEmptyMessage(NOTE_CALLBACK);
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return staveMap.size();
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        // Each scroll callback posts NOTE_CALLBACK; selecting a page does nothing here.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                mHandler.sendEmptyMessage(NOTE_CALLBACK);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                mHandler.sendEmptyMessage(NOTE_CALLBACK);
            }
        });
    }

    /**
     * Reads the whole file into memory and tries to decrypt it. If decryption throws, the raw
     * bytes are used as a plain file. If reading throws, it returns an InputSource with no stream.
     */
    private InputSource getFileInputSource(String xmlPath) {
        try {
            File f = new File(xmlPath);
            FileInputStream fis = new FileInputStream(f);
            ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
            byte[] buff = new byte[1000];
            int rc = 0;
            while ((rc = fis.read(buff)) != -1) {
                baos.write(buff, 0, rc);
            }
            fis.close();
            baos.close();
            byte[] contents = baos.toByteArray();
            try {
                byte[] key = PianoNatives.Key.getBytes();
                byte[] iv = PianoNatives.Iv.getBytes();
                contents = PianoNatives.des3DecodeCBC(key, iv, contents);
            } catch (Exception e) {
                //解密异常，文件没加密，直接使用原文件
                LogUtils.outException(e);
            }

            return new InputSource(new ByteArrayInputStream(contents));
        } catch (Exception e) {
            // 捕捉文件路径获取解析的异常
            LogUtils.outException(e);
        }
        return new InputSource();
    }

    /**
     * Runs a namespace-aware SAX parse with a MusicXmlHandler that receives this Stave. It returns
     * that handler's parser, or null after any exception.
     */
    private MusicXmlParser getFeed(InputSource is) {
        MusicXmlParser parser = null;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();
            XMLReader xmlReader = saxParser.getXMLReader();
            MusicXmlHandler musicXmlHandler = new MusicXmlHandler(this);
            xmlReader.setContentHandler(musicXmlHandler);
            xmlReader.parse(is);
            parser = musicXmlHandler.getParser();
        } catch (ParserConfigurationException e) {
            LogUtils.outException(e);
        } catch (SAXException e) {
            LogUtils.outException(e);
        } catch (Exception ex) {
            LogUtils.outException(ex);
        }
        return parser;
    }

    /**
     * Walks the measures in order, updating the shared preEvent and nextEvent fields before each
     * MeasureSymbol is built; on the last measure nextEvent keeps its previous value.
     */
    private void draw() {
        int j = 0;
        for (int i = 0; i < mXmlParser.getmEvents().size(); i++) {
            MeasureEvent measureEvent = mXmlParser.getmEvents().get(i);
            if (i > 0) {
                preEvent = mXmlParser.getmEvents().get(i - 1);
            }
            if (i < mXmlParser.getmEvents().size() - 1) {
                nextEvent = mXmlParser.getmEvents().get(i + 1);
            }
            MeasureSymbol measureSymbol = new MeasureSymbol(measureEvent, mXmlParser.getmPartList(), this);

            // The page counter advances at each new-page measure except one numbered like the
            // first measure, so the score starts on page 0. With new-page marks on measures 1 and
            // 5, measures 1-4 land on page 0 and 5-8 on page 1.
            if (measureEvent.isNewPage()) {
                if (measureEvent.getNumber() != mXmlParser.getmEvents().get(0).getNumber()) {
                    j++;
                }
            }
            measureEvent.currentPage = j;
            measureEvent.setPageNumber(j);

            Canvas canvas = new Canvas();
            measureSymbol.draw(canvas, i);
        }
    }

    /**
     * Shows or hides the point for one stored note, looked up by page index and the key noteX +
     * "&" + noteY (for example "120.5&300.0"). It works only if that page's view currently exists,
     * and it expects the page to have an entry in hashMaps.
     */
    public void drawResult(int index, float noteX, float noteY, boolean remove) {
        if (needContrast) {
            HashMap<String, UsbNote> hashMap = hashMaps.get("" + index);
            UsbNote usbNote = hashMap.get(noteX + "&" + noteY);
            if (usbNote != null) {
                int result = usbNote.state;
                ViewGroup view = (ViewGroup) mViewPager.findViewWithTag("" + index);
                if (view != null) {
                    ImageView pointView = (ImageView) view.findViewWithTag(noteX + "&" + noteY);
                    // Point views are created on first use and tagged with the note key, so later
                    // calls reuse the same view instead of stacking new ones.
                    if (pointView == null) {
                        pointView = new ImageView(baseActivity);
                        pointView.setTag(noteX + "&" + noteY);
                        view.addView(pointView);
                    }
                    pointView.setX(noteX);
                    pointView.setY(zoomH * noteY + marginTop);
                    pointView.setVisibility(View.VISIBLE);

                    // State 0 shows the red point and state 1 the yellow one; state 2 or above, or
                    // remove, hides it.
                    if (remove || result >= 2) {
                        pointView.setVisibility(View.GONE);
                    } else {
                        if (result == 0) {
                            pointView.setImageBitmap(redPoint);
                        } else if (result == 1) {
                            pointView.setImageBitmap(yellowPoint);
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the points on every page view that exists, then drops all stored notes on every page,
     * so pages built later show no points.
     */
    public void removePointView() {
        if (mViewPager != null && needContrast && hashMaps != null) {
            for (int i = 0; i < pageViewSize; i++) {
                ViewGroup view = (ViewGroup) mViewPager.findViewWithTag("" + i);
                if (view != null) {
                    HashMap<String, UsbNote> hashMap = hashMaps.get("" + i);
                    if (hashMap != null) {
                        for (Map.Entry<String, UsbNote> entry : hashMap.entrySet()) {
                            UsbNote usbNote = entry.getValue();
                            drawResult(i, usbNote.noteX, usbNote.noteY, true);
                        }
                    }
                }
            }
            hashMaps.clear();
        }
    }

    /**
     * Stores a note under its page and position key. Where a note is already stored, the new one
     * replaces it only if its state is lower or its onTime is more than 1000 later. For example,
     * with a stored state 1 at onTime 5000, a new state 1 at 5800 is ignored, one at 6100 replaces
     * it, and a state 0 always replaces it.
     */
    public void addUsbNote(UsbNote usbNote, int index) {
        if (hashMaps != null && usbNote != null) {
            HashMap<String, UsbNote> hashMap = hashMaps.get("" + index);
            if (hashMap == null) {
                hashMap = new HashMap<String, UsbNote>();
                hashMaps.put("" + index, hashMap);
            }

            String key = usbNote.noteX + "&" + usbNote.noteY;
            UsbNote usbNote2 = hashMap.get(key);
            if (usbNote2 == null || usbNote.state < usbNote2.state || usbNote.onTime > usbNote2.onTime + 1000) {
                hashMap.put(key, usbNote);
            }
        }
    }

    /**
     * Counts the first measure plus each later measure flagged as starting a new page.
     */
    private int initPageNum() {
        pageNum = 0;
        for (int i = 0; i < mXmlParser.getmEvents().size(); i++) {
            if (i == 0) {
                pageNum++;
            } else if (mXmlParser.getmEvents().get(i).isNewPage()) {
                pageNum++;
            }
        }
        return pageNum;
    }

    public void setTouch(boolean touch) {
        canTouch = touch;
    }

    /**
     * Returns the x of the first note hit by the tap, or 0. The tap must fall inside the measure
     * box, whose y is scaled by zoomH and whose x is not. It must also lie at most two line spaces
     * right of the note x or one line space left of it.
     */
    private float isSelect(MeasureEvent measureEvent, float X, float Y) {
        if (measureEvent.getY() * zoomH < Y && (measureEvent.getY() + staffHeight) * zoomH > Y && measureEvent.getX() < X && (measureEvent.getX() + (measureEvent.getWidth() * zoom)) > X) {
            for (int j = 0; j < measureEvent.getNoteEvents().size(); j++) {
                NoteEvent noteEvent = measureEvent.getNoteEvents().get(j);
                if ((X - noteEvent.getNoteX()) < LineSpace * 2 && (noteEvent.getNoteX() - X) < LineSpace) {
                    if (!canTouch) {
                        return 0;
                    }
                    // Stops playback and waits for the play thread to end, so that thread no
                    // longer changes the repeat flags or cursor while this walk resets and reuses
                    // them.
                    if (midiPlayer.playstate == 2) {
                        midiPlayer.playstate = 3;
                        midiPlayer.stopSound();
                    }
                    if (playThread != null) {
                        try {
                            playThread.join();
                        } catch (InterruptedException e) {
                            LogUtils.outException(e);
                        }
                    }
                    // end set to true means a repeat's jump back is still pending. Resetting them
                    // all lets the walk replay the repeats from the start of the piece.
                    if (mXmlParser.getFineRepeat().endTime != 0) {
                        mXmlParser.getFineRepeat().end = true;
                    }
                    for (int k = 0; k < mXmlParser.getRepeats().size(); k++) {
                        mXmlParser.getRepeats().get(k).end = true;
                    }
                    midTime = 0;
                    selectTime = 0;
                    // Steps score time from 0 in blocks of 32 units, applying the same repeat and
                    // fine jumps as playback, until it reaches the note's start. midTime collects
                    // the matching player time. For a note at 100 with no repeats, the steps go 0,
                    // 32, 64, 96, 128, leaving selectTime 128 and midTime 128 * convert.
                    while (true) {
                        for (int k = 0; k < mXmlParser.getRepeats().size(); k++) {
                            Repeat repeat = mXmlParser.getRepeats().get(k);
                            // Arriving at a repeat end with end true jumps back to its start and
                            // clears the flag. Arriving again with the flag clear sets it, so the
                            // second pass continues.
                            if (selectTime == repeat.endTime && repeat.endTime > repeat.startTime) {
                                if (repeat.end) {
                                    selectTime = repeat.startTime;
                                    repeat.end = false;
                                } else {
                                    repeat.end = true;
                                }
                            }
                            // Once a repeat has been taken, reaching its oneHouseTime jumps to
                            // towHouseTime and sets end, so the jump happens once.
                            if (repeat.oneHouseTime != 0 && !repeat.end) {
                                if (selectTime == repeat.oneHouseTime) {
                                    selectTime = repeat.towHouseTime;
                                    repeat.end = true;
                                }
                            }
                        }
                        if (mXmlParser.getFineRepeat().end && selectTime == mXmlParser.getFineRepeat().endTime) {
                            selectTime = mXmlParser.getFineRepeat().startTime;
                            mXmlParser.getFineRepeat().end = false;
                        }
                        // If the walk reaches the fine point after the fine jump-back, the player
                        // state is set to 3 and the note's x is returned without moving the start
                        // point further.
                        if (mXmlParser.getFineRepeat().start && !mXmlParser.getFineRepeat().end && mXmlParser.getFineRepeat().fineTime == selectTime) {
                            midiPlayer.playstate = 3;
                            mXmlParser.getFineRepeat().end = true;
                        } else {
                            if (mXmlParser.getFineRepeat().oneHouseTime != 0 && !mXmlParser.getFineRepeat().end && selectTime == mXmlParser.getFineRepeat().oneHouseTime) {
                                selectTime = mXmlParser.getFineRepeat().towHouseTime;
                                mXmlParser.getFineRepeat().end = true;
                            }
                            MeasureSymbol.drawRectStaff(Stave.this, mHandler, -1, (int) selectTime, 1f);
                            if (!(selectTime >= noteEvent.getStartTime())) {
                                midTime = midTime + 32 * midiPlayer.convert;
                                selectTime = selectTime + 32;
                                continue;
                            }
                            // The bar moves to the measure's own page; touchBitmap makes
                            // upDataViewPage switch to it on its next pass.
                            currentBitmap = mViewPager.getCurrentItem();// 获取当前图片的索引。
                            touchBitmap = mViewPager.getCurrentItem();
                            currentBitmap = measureEvent.currentPage;
                            MeasureSymbol.drawRectStaff(Stave.this, mHandler, currentBitmap, noteEvent.getStartTime(), 1);
                        }
                        return noteEvent.getNoteX();
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Runs with a handler message. If obj holds a NoteEvent, its x and the message's arg1 (y) and
     * arg2 (height), in score units, become the new bar position. Then each page view that exists
     * shows the bar if it is currentBitmap and collapses it otherwise.
     */
    public void upDataViewPage(ViewPager pager, Message msg) {
        if (msg.obj != null) {
            NoteEvent noteEvent = (NoteEvent) msg.obj;
            setPlayNotePoint(noteEvent.getNoteX(), msg.arg1, msg.arg2);
        }
        for (int i = 0; i < pageViewSize; i++) {
            View view = pager.findViewWithTag("" + i);
            if (view != null) {
                ImageView playNoteBar = (ImageView) view.findViewWithTag("playNoteBar" + i);
                if (touchBitmap != -1) {
                    currentBitmap = touchBitmap;
                    touchBitmap = -1;
                }
                if (view.getTag().equals("" + currentBitmap)) {
                    // With no bar position yet it returns at once, so pages after this one keep
                    // their bar unchanged.
                    if (playNoteBarX == 0) {
                        return;
                    }
                    playNoteBar.setX(playNoteBarX);
                    playNoteBar.setY(playNoteBarY - LineSpace * zoomH * 2 + marginTop);
                    playNoteBar.setRight((int) (LineSpace * zoomH * 2));
                    playNoteBar.setBottom((int) (playNoteHeight + LineSpace * zoomH * 4));
                    pager.postInvalidate();
                } else {
                    playNoteBar.setX(0);
                    playNoteBar.setY(0);
                    playNoteBar.setRight(0);
                    playNoteBar.setBottom(0);
                }
            }
        }
    }

    /**
     * x is already in view pixels, so only y and height are scaled by zoomH.
     */
    private void setPlayNotePoint(float x, float y, float height) {
        playNoteBarX = x;
        playNoteBarY = zoomH * y;
        playNoteHeight = zoomH * height;
    }

    /**
     * Second score cursor, started 512 units ahead of xmlTime and moved through the repeats using
     * the flags that xmlTime leaves; it never changes those flags itself.
     */
    float yamahaTime = 0;

    /**
     * Starts playback from the tapped point, or from the player's current position, and runs a
     * polling thread. The thread moves both xmlTime and a leading cursor through the repeats and
     * hands both to MeasureSymbol.drawRectStaff each tick.
     */
    public void playXmlYamaha(final MetronomePlay metronomePlay) {
        if (midTime != -1) {
            playTime = midTime;
            xmlTime = selectTime;
            midTime = -1;
            selectTime = -1;
        }
        // A player position of about zero means starting over, so the cursor and page go back to
        // the start.
        if (Math.abs(playTime) < 0.0001) {
            currentBitmap = 0;
            xmlTime = 0;
        }

        zoomH = staveBitmapHeight / pageHeight;

        midiPlayer.seekTo(playTime);
        prePlayTime = playTime;
        midiPlayer.playSound();
        yamahaTime = ((int) xmlTime) + 512;

        playThread = new Thread(new Runnable() {
            public void run() {
                while (midiPlayer.playstate == 2) {

                    // On the first pass prePlayTime equals playTime, so duration is 0 and every
                    // boundary window is empty; no jump fires before the first advance.
                    duration = (playTime - prePlayTime) / midiPlayer.convert;


                    for (int k = 0; k < mXmlParser.getRepeats().size(); k++) {
                        Repeat repeat = mXmlParser.getRepeats().get(k);
                        // For example, with endTime 1024 and duration 40, a cursor at 1050 lies in
                        // [1024, 1064), so the repeat is treated as just crossed.
                        if (xmlTime >= repeat.endTime && repeat.endTime > repeat.startTime) {
                            if (xmlTime < repeat.endTime + duration) {
                                if (repeat.end) {
                                    xmlTime = repeat.startTime;
                                    repeat.end = false;
                                } else {
                                    repeat.end = true;
                                }
                            }
                        }
                        if (repeat.oneHouseTime != 0 && !repeat.end) {
                            if (xmlTime >= repeat.oneHouseTime && xmlTime < repeat.oneHouseTime + duration) {
                                xmlTime = repeat.towHouseTime;
                                repeat.end = true;
                            }
                        }
                    }
                    if (mXmlParser.getFineRepeat().end && xmlTime >= mXmlParser.getFineRepeat().endTime && mXmlParser.getFineRepeat().endTime + duration > xmlTime) {
                        xmlTime = mXmlParser.getFineRepeat().startTime;
                        mXmlParser.getFineRepeat().end = false;
                    }
                    // Reaching fineTime after the fine jump-back stops playback: the player state
                    // goes to 3 and the loop exits at once.
                    if (mXmlParser.getFineRepeat().start && !mXmlParser.getFineRepeat().end && mXmlParser.getFineRepeat().fineTime <= xmlTime && mXmlParser.getFineRepeat().fineTime + duration > xmlTime) {
                        midiPlayer.playstate = 3;
                        mXmlParser.getFineRepeat().end = true;
                        break;
                    } else {// 若在播放过程中什么都不干扰，则全部走这一步，时时刻刷新xmlTime的时间及位置
                        if (mXmlParser.getFineRepeat().oneHouseTime != 0 && !mXmlParser.getFineRepeat().end && xmlTime >= mXmlParser.getFineRepeat().oneHouseTime && xmlTime < mXmlParser.getFineRepeat().oneHouseTime + duration) {
                            xmlTime = mXmlParser.getFineRepeat().towHouseTime;
                            mXmlParser.getFineRepeat().end = true;
                        }
                    }

                    for (int k = 0; k < mXmlParser.getRepeats().size(); k++) {
                        Repeat repeat = mXmlParser.getRepeats().get(k);
                        if (yamahaTime >= repeat.endTime && repeat.endTime > repeat.startTime) {
                            if (yamahaTime < repeat.endTime + duration) {
                                if (repeat.end) {
                                    yamahaTime = repeat.startTime;
                                }
                            }
                        }
                        if (repeat.oneHouseTime != 0 && !repeat.end) {
                            if (yamahaTime >= repeat.oneHouseTime && yamahaTime < repeat.oneHouseTime + duration) {
                                yamahaTime = repeat.towHouseTime;
                            }
                        }
                    }
                    if (mXmlParser.getFineRepeat().end && yamahaTime >= mXmlParser.getFineRepeat().endTime && mXmlParser.getFineRepeat().endTime + duration > yamahaTime) {
                        yamahaTime = mXmlParser.getFineRepeat().startTime;
                    }
                    // Reaching the fine on the leading cursor only skips its second-ending jump;
                    // playback ends when xmlTime reaches the fine above.
                    if (mXmlParser.getFineRepeat().start && !mXmlParser.getFineRepeat().end && mXmlParser.getFineRepeat().fineTime <= yamahaTime && mXmlParser.getFineRepeat().fineTime + duration > yamahaTime) {
                    } else if (mXmlParser.getFineRepeat().oneHouseTime != 0 && !mXmlParser.getFineRepeat().end && yamahaTime >= mXmlParser.getFineRepeat().oneHouseTime && yamahaTime < mXmlParser.getFineRepeat().oneHouseTime + duration) {
                        yamahaTime = mXmlParser.getFineRepeat().towHouseTime;
                    }
                    // The leading cursor is drawn with the overload that takes no page index; the
                    // main cursor is drawn on currentBitmap.
                    MeasureSymbol.drawRectStaff(Stave.this, mHandler, (int) yamahaTime, duration);
                    MeasureSymbol.drawRectStaff(Stave.this, mHandler, currentBitmap, (int) xmlTime, duration);

                    // Each tick sleeps 50 ms, then reads the player position and advances both
                    // cursors by the elapsed time divided by convert. A move from 2000 to 2100
                    // with convert 2 adds 50, which becomes duration at the top of the next pass.
                    try {
                        metronomePlay.playMetronome();
                        prePlayTime = playTime;
                        Thread.sleep(50);
                        // The cursors advance unless playTime is 0, xmlTime is non-zero and
                        // playback has stopped.
                        if (0 != playTime || xmlTime == 0 || midiPlayer.playstate == 2) {
                            playTime = midiPlayer.getCurrentPosition();
                            xmlTime = xmlTime + ((playTime - prePlayTime) / midiPlayer.convert);
                            yamahaTime = yamahaTime + ((playTime - prePlayTime) / midiPlayer.convert);
                        }
                    } catch (InterruptedException e) {
                        LogUtils.outException(e);
                    }
                    if (needContrast) {
                        mHandler.sendEmptyMessage(PLAY_NOTE);
                    }
                }
                // After the loop ends, the sound is stopped and PLAY_STOP is posted. If the player
                // position is 0, the cursor, page, bar and repeat flags go back to their start
                // state.
                midiPlayer.stopSound();
                mHandler.sendEmptyMessage(PLAY_STOP);
                if (playTime == 0) {
                    xmlTime = 0;
                    currentBitmap = 0;
                    MeasureSymbol.drawRectStaff(Stave.this, mHandler, currentBitmap, (int) xmlTime, 1f);
                    if (mXmlParser.getFineRepeat().endTime != 0) {
                        mXmlParser.getFineRepeat().end = true;
                    }
                    for (int k = 0; k < mXmlParser.getRepeats().size(); k++) {
                        mXmlParser.getRepeats().get(k).end = true;
                    }
                }
            }
        });
        playThread.start();

    }

    /**
     * Same start-point handling, polling loop and repeat logic as playXmlYamaha, but it drives
     * only xmlTime and its bar on currentBitmap, with no leading cursor.
     */
    public void playXml(final MetronomePlay metronomePlay) {

        if (midTime != -1) {
            playTime = midTime;
            xmlTime = selectTime;
            midTime = -1;
            selectTime = -1;
        }
        if (Math.abs(playTime) < 0.0001) {
            currentBitmap = 0;
            xmlTime = 0;
        }

        // Recomputed so bar positions from this run use the current bitmap height.
        zoomH = staveBitmapHeight / pageHeight;

        midiPlayer.seekTo(playTime);
        prePlayTime = playTime;
        midiPlayer.playSound();

        playThread = new Thread(new Runnable() {
            public void run() {
                while (midiPlayer.playstate == 2) {

                    // Zero on the first pass, so no repeat or fine boundary can fire before the
                    // first advance.
                    duration = (playTime - prePlayTime) / midiPlayer.convert;


                    for (int k = 0; k < mXmlParser.getRepeats().size(); k++) {
                        Repeat repeat = mXmlParser.getRepeats().get(k);
                        if (xmlTime >= repeat.endTime && repeat.endTime > repeat.startTime) {
                            if (xmlTime < repeat.endTime + duration) {
                                if (repeat.end) {
                                    xmlTime = repeat.startTime;
                                    repeat.end = false;
                                } else {
                                    repeat.end = true;
                                }
                            }
                        }
                        if (repeat.oneHouseTime != 0 && !repeat.end) {
                            if (xmlTime >= repeat.oneHouseTime && xmlTime < repeat.oneHouseTime + duration) {
                                xmlTime = repeat.towHouseTime;
                                repeat.end = true;
                            }
                        }
                    }
                    if (mXmlParser.getFineRepeat().end && xmlTime >= mXmlParser.getFineRepeat().endTime && mXmlParser.getFineRepeat().endTime + duration > xmlTime) {
                        xmlTime = mXmlParser.getFineRepeat().startTime;
                        mXmlParser.getFineRepeat().end = false;
                    }
                    // Reaching fineTime after the fine jump-back sets the player state to 3, marks
                    // the fine as taken and exits the loop.
                    if (mXmlParser.getFineRepeat().start && !mXmlParser.getFineRepeat().end && mXmlParser.getFineRepeat().fineTime <= xmlTime && mXmlParser.getFineRepeat().fineTime + duration > xmlTime) {
                        midiPlayer.playstate = 3;
                        mXmlParser.getFineRepeat().end = true;
                        break;
                    } else {// 若在播放过程中什么都不干扰，则全部走这一步，时时刻刷新xmlTime的时间及位置
                        if (mXmlParser.getFineRepeat().oneHouseTime != 0 && !mXmlParser.getFineRepeat().end && xmlTime >= mXmlParser.getFineRepeat().oneHouseTime && xmlTime < mXmlParser.getFineRepeat().oneHouseTime + duration) {
                            xmlTime = mXmlParser.getFineRepeat().towHouseTime;
                            mXmlParser.getFineRepeat().end = true;
                        }
                    }

                    // Posts the current cursor and this tick's duration to be drawn on
                    // currentBitmap.
                    MeasureSymbol.drawRectStaff(Stave.this, mHandler, currentBitmap, (int) xmlTime, duration);
                    try {
                        metronomePlay.playMetronome();
                        prePlayTime = playTime;
                        Thread.sleep(50);
                        // Advances xmlTime by the player's elapsed time over convert, unless
                        // playTime is 0, xmlTime is non-zero and playback has stopped.
                        if (0 != playTime || xmlTime == 0 || midiPlayer.playstate == 2) {
                            playTime = midiPlayer.getCurrentPosition();
                            xmlTime = xmlTime + ((playTime - prePlayTime) / midiPlayer.convert);
                        }
                    } catch (InterruptedException e) {
                        LogUtils.outException(e);
                    }
                    if (needContrast) {
                        mHandler.sendEmptyMessage(PLAY_NOTE);
                    }
                }
                midiPlayer.stopSound();
                mHandler.sendEmptyMessage(PLAY_STOP);
                // A player position of 0 after stopping resets the cursor, page and repeat flags
                // so the next play starts cleanly from the beginning.
                if (playTime == 0) {
                    xmlTime = 0;
                    currentBitmap = 0;
                    MeasureSymbol.drawRectStaff(Stave.this, mHandler, currentBitmap, (int) xmlTime, 1f);
                    if (mXmlParser.getFineRepeat().endTime != 0) {
                        mXmlParser.getFineRepeat().end = true;
                    }
                    for (int k = 0; k < mXmlParser.getRepeats().size(); k++) {
                        mXmlParser.getRepeats().get(k).end = true;
                    }
                }
            }
        });
        playThread.start();

    }

    /**
     * Sets the page the bar is drawn on; upDataViewPage uses it on its next pass, unless a pending
     * tap page overrides it.
     */
    public void setCurrentBitmap(int currentBitmap) {
        this.currentBitmap = currentBitmap;
    }

}
