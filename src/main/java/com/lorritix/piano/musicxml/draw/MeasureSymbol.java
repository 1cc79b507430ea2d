/*
 * Lays out one measure of a parsed score on an Android Canvas and finds the measure and notes that
 * sit under a playback time. One MeasureSymbol is built per measure. Its draw method advances the
 * pen position held in the shared Stave (mEventX, mEventY), records the measure's start time in
 * stave.measureMap, and hands note drawing to NoteSymbol. Measures must be drawn in score order,
 * because each one starts where the previous one ended. The static drawRectStaff methods scan the
 * parsed event list and report what they find to a Handler as EVENT_CALLBACK and NOTE_CALLBACK
 * messages.
 */
package com.lorritix.piano.musicxml.draw;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;

import com.lorritix.piano.musicxml.Stave;
import com.lorritix.piano.musicxml.att.Clef;
import com.lorritix.piano.musicxml.att.Dynamics;
import com.lorritix.piano.musicxml.att.MeasureEvent;
import com.lorritix.piano.musicxml.att.Notations;
import com.lorritix.piano.musicxml.att.NoteEvent;
import com.lorritix.piano.musicxml.att.PartList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 绘制单个小节
 */
public class MeasureSymbol {

	private PartList mPartList;
	/**
	 * Copied from the static Stave.zoom at construction, so this measure keeps that scale even if
	 * Stave.zoom changes later.
	 */
	private float zoom;
	/**
	 * Scaled measure width. drawMeasure adds it to stave.mEventX, and drawDynamics subtracts it
	 * again to get back the measure's left x.
	 */
	private float width;
	private float eventHight = 0;
	private Stave stave;
	private MeasureEvent mEvent;
	public Notations startSlur, stopSlur;
	public List<Notations> startNotations, stopNotations;
	private List<Clef> clefs;

	/**
	 * Also points stave.measureEvent at this measure and creates stave.measureMap on first use, so
	 * every later measure shares one map.
	 */
	public MeasureSymbol(MeasureEvent event, PartList partList, Stave mStave) {
		mEvent = event;
		stave = mStave;
		stave.measureEvent = event;
		mPartList = partList;
		zoom = Stave.zoom;
		width = event.getWidth() * zoom;
		if (startNotations == null)
			startNotations = new ArrayList<Notations>();
		if (stopNotations == null)
			stopNotations = new ArrayList<Notations>();
		if (startSlur == null)
			startSlur = new Notations();
		if (stopSlur == null)
			stopSlur = new Notations();
		if (stave.measureMap == null) {
			stave.measureMap = new HashMap<Integer, Integer>();
		}
	}

	public void draw(Canvas canvas, int posion) {
		// The key is the start time truncated to int. drawRectStaff reads the value back as an
		// index into getmEvents(), so posion must be this measure's position in that list.
		stave.measureMap.put((int) mEvent.getStartTime(), posion);
		// 计算小节位置
		drawMeasure(canvas);
		// 谱号
		clefs = mEvent.getClefs();
		// 绘制每个符号
		NoteSymbol noteSymbol = new NoteSymbol(mEvent, stave);
		noteSymbol.draw(canvas);
		// 处理连音符记号
		drawNotation(canvas);
		// 强弱记号
		if (mEvent.getDynamics() != null) {
			drawDynamics(canvas, mEvent.getDynamics());
		}
	}

	/**
	 * 计算小节位置
	 */
	private void drawMeasure(Canvas canvas) {
		// Measure "1" is excluded, so the first page keeps whatever position the Stave already
		// holds.
		if (mEvent.isNewPage() && !mEvent.getNumber().equals("1")) {
			stave.mEventX = stave.staffLeftMargin;
			stave.mEventY = stave.staffTopMargin;
		} else {
			if (mEvent.isNewSystem()) {
				// Moves down by the previous measure's full height, which requires stave.preEvent
				// to be set. Example: LineSpace 10, 2 staves, staff distance 60 and zoom 1.5 give
				// 80 + 90 = 170.
				eventHight = 4 * stave.LineSpace * stave.preEvent.getStaffNumber() + stave.preEvent.getStaffDistance()
						* zoom;
				stave.mEventY += eventHight;
				stave.mEventX = stave.staffLeftMargin;
			}
		}
		// A staff distance below 1 is treated as unset, so the staff distance and staff count are
		// taken from the previous measure.
		if (mEvent.getStaffDistance() < 1 && stave.preEvent != null) {
			mEvent.setStaffDistance(stave.preEvent.getStaffDistance());
			mEvent.setStaffNumber(stave.preEvent.getStaffNumber());
		}
		mEvent.height = 4 * stave.LineSpace * mEvent.getStaffNumber() + mEvent.getStaffDistance() * zoom;
		stave.mEventY += mEvent.getSystemDistance() * zoom;
		float ax = stave.mEventX + mEvent.getLeftMargin() * zoom;
		float ay = stave.mEventY;
		for (int i = 1; i <= 5; i++) {
			ay += stave.LineSpace;
		}
		ay += stave.staffDistance - stave.LineSpace;
		for (int i = 1; i <= 5; i++) {
			ay += stave.LineSpace;
		}
		mEvent.setX(ax);
		mEvent.setY(stave.mEventY);
		// Leaves the pen at this measure's right edge, where the next measure begins.
		stave.mEventX = ax + width;
	}

	/**
	 * 清空成对的起止连音符记号
	 */
	private void drawNotation(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setAntiAlias(true);
		int i = 0;
		// Removes entries from the front of both lists in step until stopNotations is empty.
		while (stopNotations.size() > 0) {
			startNotations.remove(i);
			stopNotations.remove(i);
			i--;
			i++;
		}
	}

	/**
	 * 准备强弱记号的画笔和位置
	 */
	private void drawDynamics(Canvas canvas, Dynamics dynamics) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.FILL);
		Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		paint.setTypeface(tf);
		paint.setFakeBoldText(true);
		paint.setAntiAlias(true);
		paint.setTextSize(stave.LineSpace * 2);

		// stave.mEventX already points past this measure, so subtracting width gives the measure's
		// left x, and the scaled dynamics offset is added to that.
		float x = stave.mEventX - width + dynamics.getX() * zoom;
		float y = stave.mEventY + stave.staffHeight / 2 + stave.LineSpace;

	}

	/**
	 * Scans measures in order and stops at the first one that starts after startTime, which relies
	 * on getmEvents() being sorted by start time. Example: a measure starting at 960 with tempo
	 * 480 matches any startTime from 960 to 1440.
	 */
	public static void drawRectStaff(Stave stave, Handler handler, int page, int startTime, float tempo) {
		for (int i = 0; i < stave.mXmlParser.getmEvents().size(); i++) {

			// 找到startTime 在哪一小节
			if (stave.mXmlParser.getmEvents().get(i).getStartTime() <= startTime
					&& stave.mXmlParser.getmEvents().get(i).getStartTime() + tempo >= startTime) {
				stave.measureEvent = stave.mXmlParser.getmEvents().get(i);
				// A page of -1 only updates stave.measureEvent and sends no message.
				if (page == -1)
					return;
				page = stave.measureEvent.currentPage;
				Message message = new Message();
				message.what = Stave.EVENT_CALLBACK;
				message.arg1 = page;
				handler.sendMessage(message);
				break;
			} else if (i > 0 && stave.mXmlParser.getmEvents().get(i).getStartTime() > startTime
					&& stave.mXmlParser.getmEvents().get(i - 1).getStartTime() < startTime
					&& stave.mXmlParser.getmEvents().get(i - 1).getStartTime() > stave.measureEvent.getStartTime()) {
				// Reached when startTime falls in a gap between measures. The earlier measure is
				// taken only if it starts after the current stave.measureEvent.
				stave.measureEvent = stave.mXmlParser.getmEvents().get(i - 1);
				if (page == -1)
					return;
				page = stave.measureEvent.currentPage;
				Message message = new Message();
				message.what = Stave.EVENT_CALLBACK;
				message.arg1 = page;
				handler.sendMessage(message);
				break;
			}
			if (stave.mXmlParser.getmEvents().get(i).getStartTime() > startTime)
				break;
		}

		if (stave.measureMap != null) {
			// 按32对齐查找小节序号
			if (stave.measureMap.get(startTime / 32 * 32) != null) {

				// Rounding down to a multiple of 32 turns, for example, 100 into 96. When the
				// result equals a drawn measure's start time, that measure replaces the scan's
				// choice.
				stave.measureEvent = stave.mXmlParser.getmEvents().get(stave.measureMap.get(startTime / 32 * 32));

			}

			if (page != -1) {
				// Every note whose span [start, start + tempo] contains the time sends its own
				// NOTE_CALLBACK message. That message carries the measure's y and height.
				for (int i = 0; i < stave.measureEvent.getNoteEvents().size(); i++) {
					NoteEvent note = stave.measureEvent.getNoteEvents().get(i);
					if (note.getStartTime() <= startTime && note.getStartTime() + tempo >= startTime) {
						note.page = stave.measureEvent.currentPage;

						Message message = new Message();
						message.what = Stave.NOTE_CALLBACK;
						message.arg1 = (int) stave.measureEvent.getY();
						message.arg2 = (int) stave.measureEvent.height;
						message.obj = note;
						handler.sendMessage(message);

						Map<String, String> map = new HashMap<String, String>();
						map.put("step", note.getStep());
						map.put("octave", note.getOctave());
						map.put("staff", note.getStaff());
						map.put("alter", note.getAlter());
					}
				}
			}
		}

	}

	/**
	 * Sends only the EVENT_CALLBACK page message, with arg2 -1, and leaves stave.measureEvent unchanged. The
	 * fallback branch still reads stave.measureEvent, so it must be non-null.
	 */
	public static void drawRectStaff(Stave stave, Handler handler, int startTime, float tempo) {
		int page = 0;
		for (int i = 0; i < stave.mXmlParser.getmEvents().size(); i++) {

			if (stave.mXmlParser.getmEvents().get(i).getStartTime() <= startTime
					&& stave.mXmlParser.getmEvents().get(i).getStartTime() + tempo >= startTime) {
				MeasureEvent ecent = stave.mXmlParser.getmEvents().get(i);
				if (page == -1)
					return;
				page = ecent.currentPage;
				Message message = new Message();
				message.what = Stave.EVENT_CALLBACK;
				message.arg1 = page;
				// The other overload leaves arg2 at 0, so arg2 tells apart the page messages sent
				// by the two methods.
				message.arg2 = -1;
				handler.sendMessage(message);
				break;
			} else if (i > 0 && stave.mXmlParser.getmEvents().get(i).getStartTime() > startTime
					&& stave.mXmlParser.getmEvents().get(i - 1).getStartTime() < startTime
					&& stave.mXmlParser.getmEvents().get(i - 1).getStartTime() > stave.measureEvent.getStartTime()) {
				MeasureEvent ecent = stave.mXmlParser.getmEvents().get(i - 1);
				if (page == -1)
					return;
				page = ecent.currentPage;
				Message message = new Message();
				message.what = Stave.EVENT_CALLBACK;
				message.arg1 = page;
				message.arg2 = -1;
				handler.sendMessage(message);
				break;
			}
			if (stave.mXmlParser.getmEvents().get(i).getStartTime() > startTime)
				break;
		}

	}

}
