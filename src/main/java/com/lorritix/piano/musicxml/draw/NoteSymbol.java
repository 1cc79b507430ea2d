/*
 * Computes where each note of one measure sits on a two-staff system and holds the code that draws
 * note heads, ledger lines, dots, stems and beams. draw walks the measure's notes in order and
 * passes each to drawNote, which only converts pitch to a staff position through getNoteY and
 * stores the note's screen x and y on the NoteEvent. drawChord paints one note and calls drawBeam
 * when the note has beam entries. Both rely on state kept between calls: prevEvent for chord
 * notes, and noteEvents plus the stem coordinates already stored on earlier notes for beams. Notes
 * must therefore be handled left to right.
 */
package com.lorritix.piano.musicxml.draw;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.lorritix.piano.musicxml.Stave;
import com.lorritix.piano.musicxml.att.MeasureEvent;
import com.lorritix.piano.musicxml.att.NoteEvent;

import java.util.List;
import java.util.Map;

public class NoteSymbol {
	private Stave stave;
	// 小节在当前画出的谱表中的左上点
	public  float staffX;
	public  float staffY;
	private MeasureEvent mEvent;
	/**
	 * Look-ahead note set by draw; past the last note of the measure it is a fresh rest.
	 */
	private NoteEvent nextEvent;
	// 当前正在画横梁的一组音符
	private List<NoteEvent> noteEvents;
	
	/**
	 * Last note drawn by drawChord that was not pushed sideways; chord notes copy stem and beam
	 * data from it, so it must be set before a chord note arrives.
	 */
	private NoteEvent prevEvent;
	/**
	 * Cleared for one call when a chord note is displaced, so prevEvent keeps pointing at the
	 * unshifted note.
	 */
	private boolean isRemberPrev = true;
	/**
	 * Copied once from Stave.zoom at construction, so later changes to Stave.zoom do not reach
	 * this instance.
	 */
	private float zoom;
	public NoteSymbol(MeasureEvent mEvent, Stave stave) {
		this.stave = stave;
		this.mEvent = mEvent;
		this.zoom = Stave.zoom;
		// stave.mEventX less the zoomed measure width gives the measure's left x.
		this.staffX = stave.mEventX - mEvent.getWidth() * this.zoom;
		this.staffY = stave.mEventY;
	}
	
	// 这个类负责画出小节中的音符，符杠和横梁也在这里画出

	public void draw(Canvas canvas) {
		for(int i = 0; i < mEvent.getNoteEvents().size(); i++) {
			NoteEvent noteEvent = mEvent.getNoteEvents().get(i);
			if(i + 1 < mEvent.getNoteEvents().size()) {
				nextEvent = mEvent.getNoteEvents().get(i + 1);
			}else{
				// A rest stands in as the next note after the last one.
				nextEvent = new NoteEvent();
				nextEvent.setRest(true);
			}
			drawNote(canvas, noteEvent);
		}
	}
	/*
	 * 计算音符在谱表上的位置并记录到音符中
	 */
	private void drawNote(Canvas canvas, NoteEvent noteEvent) {
		Paint paint = new Paint();
		paint.setStrokeWidth(stave.LineWidth);
		paint.setColor(Color.BLACK);
		
		// Note x is measure-relative and unzoomed, so it is scaled before being offset.
		float noteX = staffX + noteEvent.getX() * zoom;
		int noteNum = getNoteY(noteEvent);//得到了在谱表上的位置
		// Each position unit is half a line space; treble E4 gives 8, four spaces below the top
		// line, which is the bottom line.
		float noteY = staffY +noteNum * stave.LineSpace / 2;

		if (noteEvent.getStaff().equals("2"))
		{
			// The lower staff is drawn below the upper one: the upper staff's four spaces plus
			// staffDistance.
			noteY = noteY + stave.LineSpace * 4 + stave.staffDistance;
		}

		noteEvent.setNoteY(noteY);
		noteEvent.setNoteX(noteX);
	}
	//获得音符相对于谱表的位置（以半个线间距为单位，向上为负，向下为正），由音名和八度算出
	private int getNoteY(NoteEvent noteEvent) {
		String octave = noteEvent.getOctave();
		String step = noteEvent.getStep();
		String staff=noteEvent.getStaff();
		boolean isRest = noteEvent.isRest();
		int returnNum=0;
		
		//高音谱表
		if(staff.equals("1"))
		{	
			if (step.toUpperCase().equals("A")){
				returnNum=-2;
			}
		
			if (step.toUpperCase().equals("B"))
			{
				returnNum=-3;
			}
			if (step.toUpperCase().equals("C"))
			{
				returnNum=3;
			}
			
			if (step.toUpperCase().equals("D"))
			{
				returnNum=2;
			}
			if (step.toUpperCase().equals("E"))
			{
				returnNum=1;
			}
			
			if (step.toUpperCase().equals("G"))
			{
				returnNum=-1;
			}
			
			// A rest ignores step and octave and lands on position 2, the second line from the
			// top.
			if (isRest)
			{
				returnNum=2;
				octave = "5";
			}
			
			// Integer.parseInt throws NumberFormatException if the octave is not numeric.
			returnNum = returnNum + (5 - Integer.parseInt(octave)) * 7;
		}
		
		//低音谱表
		if(staff.equals("2"))
		{	
			if (step.toUpperCase().equals("B"))
			{
				returnNum=-1;
			}
			if (step.toUpperCase().equals("C"))
			{
				returnNum=5;
			}
			
			if (step.toUpperCase().equals("D"))
			{
				returnNum=4;
			}
			if (step.toUpperCase().equals("E"))
			{
				returnNum=3;
			}
			if (step.toUpperCase().equals("F"))
			{
				returnNum=2;
			}
			
			if (step.toUpperCase().equals("G"))
			{
				returnNum=1;
			}
			
			if (isRest)
			{
				returnNum = 2;
				octave = "3";
			}
			// This block runs only for staff "2".
			// Each octave is seven half-spaces, and higher octaves give smaller, upward positions.
			// For C4: 5 + (3 - 4) * 7 = -2.
			returnNum = returnNum + (3 - Integer.parseInt(octave)) * 7;

		}
		// A staff other than "1" or "2" yields 0.
		return returnNum;
		
	}
	
	
	/*
	 * 画出音符头、加线、附点和符干（和弦音与前一个音共用符干）
	 */
	private void drawChord(Canvas canvas, NoteEvent noteEvent,int noteNum,float staffY) {
		// The staffY parameter is the note's own y and hides the field; noteNum is the position
		// from getNoteY.
		Paint paint = new Paint();
		paint.setStrokeWidth(stave.LineWidth);
		paint.setAntiAlias(true);
		
		float noteX = staffX + noteEvent.getX() * zoom;

		//假如是和音，
		if(noteEvent.isChord()) {//只有是和弦且两个音之间的空隙是一个线格的时候才需要画到右边去不然音符会挨着
			// A chord note shares the previous note's stem, beams and start time.
			noteEvent.setStem(prevEvent.getStem());
			noteEvent.setStemY(prevEvent.getStemY());
			noteEvent.setBeamMaps(prevEvent.getBeamMaps());
			noteEvent.setStartTime(prevEvent.getStartTime());
			// Notes a second apart (one half-space) would overlap, so this head moves 5/4 space to
			// the stem side.
			if (Math.abs(getNoteY(noteEvent)-getNoteY(prevEvent))==1)
		    {
				isRemberPrev = false;
				if (noteEvent.getStem().equals("up"))
				{
					noteX = noteX + stave.LineSpace*5/4;
				}
				else
				{
					noteX =noteX - stave.LineSpace * 5/4;
				}
			}
		}
		
		noteEvent.setNoteY(staffY);
		noteEvent.setNoteX(noteX);
		
		if(noteEvent.getType().equals("whole") || noteEvent.getType().equals("half")) {
			paint.setStyle(Paint.Style.STROKE);
			// Translate, rotate -30 degrees, draw, then undo in reverse order so the canvas
			// returns to its earlier transform.
			canvas.translate(noteX, staffY);
			canvas.rotate(-30);
			canvas.drawOval(new RectF(0, 0, (stave.LineSpace * 3) / 2, stave.LineSpace), paint);
			canvas.rotate(30);
			canvas.translate(-noteX, -staffY);
		}
		else {
			paint.setStyle(Paint.Style.FILL);
			canvas.translate(noteX, staffY);
			canvas.rotate(-30);
			canvas.drawOval(new RectF(0, 0, (stave.LineSpace * 3) / 2, stave.LineSpace), paint);
			canvas.rotate(30);
			canvas.translate(-noteX, -staffY);
			paint.setStyle(Paint.Style.STROKE);
		}

		//加线
		if(noteNum > 0) {
			// Below the staff, lines sit on even positions from 10. For noteNum 11, temp is 5 and
			// one line is drawn half a space above the note.
			int temp = noteNum / 2;
			for(int i = 5; i <= temp; i++) {
				canvas.drawLine(noteX - stave.LineSpace * 1 / 8, staffY + (i * 2 - noteNum) * stave.LineSpace / 2,
						noteX + stave.LineSpace * 15 / 8, staffY + (i * 2 - noteNum) * stave.LineSpace / 2, paint);
			}
		}
		else {
			// Above the staff, lines sit on even positions from -2 upward. For noteNum -1, temp is
			// 0 and no line is drawn.
			int temp = -noteNum / 2;
			for(int i = 1; i <= temp; i++) {
				canvas.drawLine(noteX - stave.LineSpace * 1 / 8, staffY + (i * -2 - noteNum) * stave.LineSpace / 2,
						noteX + stave.LineSpace * 15 / 8, staffY + (i * -2 - noteNum) * stave.LineSpace / 2, paint);
			}
		}

		float tempX = 0;
		// The first dot sits 1.75 spaces right of the head; each later dot is offset one line
		// space further than the first.
		for(int i = 0; i < noteEvent.getDot(); i++) {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawOval(new RectF(noteX + stave.LineSpace * (float)1.75 + tempX, staffY - stave.LineSpace * (float)0.4,
			noteX + stave.LineSpace * (float)2.15 + tempX, staffY), paint);
			paint.setStyle(Paint.Style.STROKE);
			tempX = stave.LineSpace;
		}
           
			if(noteEvent.getStem().equals("up")) {
				if(noteEvent.isChord())
				{
					// The sideways shift is undone so the stem stays at the shared chord position.
					if (Math.abs(getNoteY(noteEvent)-getNoteY(prevEvent))==1)
					{
						noteX -= stave.LineSpace*5/4;
					}
				}
				// stemX must be stored before drawBeam runs, since drawBeam reads it for beam
				// lines.
				noteEvent.setStemX(noteX + stave.LineSpace * 3/2);
				//有beammap时，画梁
				if(noteEvent.getBeamMaps().size() > 0) {
					canvas.drawLine(noteX + stave.LineSpace * 3 / 2, staffY, noteX + stave.LineSpace * 3 / 2,
							drawBeam(noteEvent, canvas), paint);
					// A first-level "end" closes the beam group.
					if(noteEvent.getBeamMaps().get(0).get("beam").equals("end")) {
						noteEvents = null;
					}
				
				}
				//没有beammap时候，画尾巴
				else {
					canvas.drawLine(noteX + stave.LineSpace * 3 / 2, staffY, noteX + stave.LineSpace * 3 / 2,
							staffY - stave.LineSpace * 7 / 2, paint);
					// Plain stems are 3.5 spaces long, and the tip is recorded.
					noteEvent.setStemY(staffY - stave.LineSpace * 7 / 2);
				}

	}
			//画向下的杠
			else if(noteEvent.getStem().equals("down") || noteEvent.getStem().equals("do")) {
				if(noteEvent.isChord())
				{
					if (Math.abs(getNoteY(noteEvent)-getNoteY(prevEvent))==1)
					{
						noteX += stave.LineSpace*5/4;
					}
				}
				noteEvent.setStemX(noteX + stave.LineSpace * 1/4);
				
				//有beammap时，画梁
				if(noteEvent.getBeamMaps().size() > 0) {
					canvas.drawLine(noteX + stave.LineSpace * 1 / 4, staffY, noteX + stave.LineSpace * 1 / 4,
							drawBeam(noteEvent, canvas), paint);
					if(noteEvent.getBeamMaps().get(0).get("beam").equals("end")) {
						noteEvents = null;
					}
				}
				//没有beammap时候，画尾巴
				else {
					canvas.drawLine(noteX + stave.LineSpace * 1 / 4, staffY, noteX + stave.LineSpace * 1 / 4,
							staffY + stave.LineSpace * 7 / 2, paint);
					noteEvent.setStemY(staffY + stave.LineSpace * 7 / 2);
				}
			}
			// Skipping the update after a displaced chord note keeps prevEvent on the unshifted
			// note.
			if(isRemberPrev)
			{
				prevEvent = noteEvent;
			}
			else
			{
				isRemberPrev = true;
			}
	}

	/**
	 * Returns the y where the stem should end. With no group, it returns the stemY already stored
	 * on the note.
	 */
	private float drawBeam(NoteEvent noteEvent, Canvas canvas) {
		float staffY;
		if(noteEvents == null || noteEvents.size() < 1){
			staffY = noteEvent.getStemY();
		}else {
			staffY = noteEvent.getNoteY();
			NoteEvent first = noteEvents.get(0);
			NoteEvent last = noteEvents.get(noteEvents.size() - 1);
			NoteEvent extremeNote = first;
			// Average change in position per note step; a positive value means the last note is
			// higher. Positions 6 and 4 over three notes give 1.
			float degree = (float)(getNoteY(first) - getNoteY(last)) * 1 / (noteEvents.size() - 1);
			
			//画向上的横梁
			if(noteEvent.getStem().equals("up")){
				for(int i  = 1; i <noteEvents.size(); i++){
					NoteEvent event = noteEvents.get(i);
					
					// An inner note at or above both ends forces a flat beam.
					if(getNoteY(event) <= getNoteY(first) && getNoteY(event) <= getNoteY(last) && i != noteEvents.size() - 1){
						degree = 0;
					}
					
					if(getNoteY(event) < getNoteY(extremeNote)){
						extremeNote = event;
					}
				}
				// The beam is set 3.5 spaces above the highest note's y.
				staffY = staffY + ((getNoteY(extremeNote) - getNoteY(noteEvent)) * stave.LineSpace / 2) - stave.LineSpace * 7 / 2;
				// Position 4 is the middle line; a beam that would end below it is set 3.5 spaces
				// above that line.
				if(staffY > noteEvent.getNoteY() + (4 - getNoteY(noteEvent)) * stave.LineSpace / 2){
					staffY = noteEvent.getNoteY() + (4 - getNoteY(noteEvent)) * stave.LineSpace / 2 - stave.LineSpace * 7 / 2;
				}
			}

			//画向下的横梁
			if(noteEvent.getStem().equals("down")){

				for(int i  = 1; i <noteEvents.size(); i++){
					NoteEvent event = noteEvents.get(i);
					// Mirror of the up case: the lowest note sets the beam, and inner notes at or
					// below both ends force it flat.
					if(getNoteY(event) >= getNoteY(first) && getNoteY(event) >= getNoteY(last) && i != noteEvents.size() - 1){
						degree = 0;
					}
					if(getNoteY(event) > getNoteY(extremeNote)){
						extremeNote = event;
					}
				}
				
				
				staffY = staffY + (getNoteY(extremeNote) - getNoteY(noteEvent)) * stave.LineSpace / 2 + stave.LineSpace * 7 / 2;
				// A down beam above the middle line is set 3.5 spaces below it.
				if(staffY < noteEvent.getNoteY() + (4 - getNoteY(noteEvent)) * stave.LineSpace / 2){
					staffY = (4 - getNoteY(noteEvent)) * stave.LineSpace / 2 + noteEvent.getNoteY() + stave.LineSpace * 7 / 2;
				}
			}

			//倾斜角度每个等级设定斜率不同
			if(degree == 0) {
				degree = 0;
			}
			else if(degree < 0){
				if(degree >= -1){
					degree = stave.LineSpace / 4 * (noteEvents.size() - 1) / (last.getX() - first.getX());
				}else if(degree >=-2){
					degree = stave.LineSpace / 2 * (noteEvents.size() - 1) / (last.getX() - first.getX());
				}else {
					degree = stave.LineSpace * 1 * (noteEvents.size() - 1) / (last.getX() - first.getX());
				}
			}
			else {
				if(degree <= 1){
					degree = -stave.LineSpace / 4 * (noteEvents.size() - 1) / (last.getX() - first.getX());
				}else if(degree <= 2){
					degree = -stave.LineSpace / 2 * (noteEvents.size() - 1) / (last.getX() - first.getX());
				}else {
					degree = -stave.LineSpace * 1 * (noteEvents.size() - 1) / (last.getX() - first.getX());
				}
			}
			// The beam height was set at extremeNote, so it is carried along the slope
			// to this note's x.
			staffY = staffY - (extremeNote.getX() - noteEvent.getX()) * degree;
			noteEvent.setStemY(staffY);
			
			//画横梁的过程。
			degree = degree / zoom;
			Paint paint = new Paint();
			float y = 0.0f;
			paint.setAntiAlias(true);
			paint.setStrokeWidth(stave.LineSpace / 2);

			if(noteEvent.getStem().equals("up")){
				// Lower-level beams are stacked 0.8 space toward the note heads.
				y = stave.LineSpace * (float)0.8;
			}else if(noteEvent.getStem().equals("down")){
				y = -stave.LineSpace * (float)0.8;
			}
			//第二条梁
			if(noteEvent.getBeamMaps().size() > 1 && noteEvent.getBeamMaps().get(1).get("beam").equals("end")) {
				for(int i = noteEvents.size() - 1; i >= 0; i--){
					NoteEvent backBeamEvent = noteEvents.get(i);
					if(backBeamEvent.getBeamMaps().size() > 1 && backBeamEvent.getBeamMaps().get(1).get("beam").equals("begin") 
						&& backBeamEvent.getX() < noteEvent.getX()){
						canvas.drawLine(backBeamEvent.getStemX(), backBeamEvent.getStemY() + y, noteEvent.getStemX(), noteEvent.getStemY() + y, paint);
						break;
					}
				}
			}
			//反勾
			if(noteEvent.getBeamMaps().size() > 1 && noteEvent.getBeamMaps().get(1).get("beam").equals("backward hook")) {
				// A hook is one line space long and follows the slope so it stays parallel to the
				// main beam.
				canvas.drawLine(noteEvent.getStemX() - stave.LineSpace, noteEvent.getStemY() + y - stave.LineSpace * degree, noteEvent.getStemX(), noteEvent.getStemY() + y , paint);
			}
			//前勾
			if(noteEvent.getBeamMaps().size() > 1 && noteEvent.getBeamMaps().get(1).get("beam").equals("forward hook")) {
				canvas.drawLine(noteEvent.getStemX(), noteEvent.getStemY() + y, noteEvent.getStemX() + stave.LineSpace, noteEvent.getStemY() + y + stave.LineSpace * degree, paint);
			}

			//第三条梁
			if(noteEvent.getBeamMaps().size() > 2 && noteEvent.getBeamMaps().get(2).get("beam").equals("end")) {
				for(int i = noteEvents.size() - 1; i >= 0; i--){
					NoteEvent backBeamEvent = noteEvents.get(i);
					if(backBeamEvent.getBeamMaps().size() > 2 && backBeamEvent.getBeamMaps().get(2).get("beam").equals("begin")
						&& backBeamEvent.getX() < noteEvent.getX()){
						canvas.drawLine(backBeamEvent.getStemX(), backBeamEvent.getStemY() + y * 2, noteEvent.getStemX(), noteEvent.getStemY() + y * 2, paint);
						break;
					}
				}
			}
			//反勾
			if(noteEvent.getBeamMaps().size() > 2 && noteEvent.getBeamMaps().get(2).get("beam").equals("backward hook")) {
				canvas.drawLine(noteEvent.getStemX() - stave.LineSpace, noteEvent.getStemY() + y * 2 - stave.LineSpace * degree, noteEvent.getStemX(), noteEvent.getStemY() + y * 2, paint);
			}
			//前勾
			if(noteEvent.getBeamMaps().size() > 2 && noteEvent.getBeamMaps().get(2).get("beam").equals("forward hook")) {
				canvas.drawLine(noteEvent.getStemX(), noteEvent.getStemY() + y * 2, noteEvent.getStemX() + stave.LineSpace, noteEvent.getStemY() + y * 2 + stave.LineSpace * degree, paint);
			}
			//直梁结束		
			if((noteEvent.getBeamMaps().get(0).get("beam")).equals("end")) {
				canvas.drawLine(first.getStemX(), first.getStemY(), last.getStemX(), last.getStemY(), paint);
				noteEvents = null;
			}
		}
		return staffY;
	}
}
