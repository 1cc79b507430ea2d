/*
 * Scores played notes against expected score notes and keeps every tally in static fields shared
 * by all callers. contrastNotes first expires stale entries in both maps through removeNote, then
 * pairs entries whose note strings are equal and scores each pair with contrastNote. Once the
 * played note is released, the pair is counted as perfect, great or miss, drawn on the Stave and
 * removed from both maps. preNote and state remember the last judged note so that a later
 * unmatched key press can downgrade it to a miss.
 */
package com.lorritix.piano.usb;

import com.lorritix.piano.musicxml.Stave;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UsbNoteContrast {
	/**
	 * Highest pair score: up to 2 for the onset plus up to 2 for the release, and only this value
	 * counts as perfect.
	 */
	public static final int maxScore = 4;
	/**
	 * Outer tolerance in ms for the one-point windows, and also the age after which removeNote
	 * expires an entry.
	 */
	public static final int maxTime = 300;
	/**
	 * Tight tolerance in ms for the two-point windows.
	 */
	private static final int minTime = 150;
	private static UsbNote preNote;
	/**
	 * Extra ms allowed for an early release; lastTime below is the extra allowed for a late one.
	 */
	public static int delayTime = 300;
	public static int lastTime = 200;
	public static int total = 0;
	public static int amount = 0;
	public static int perfect = 0;
	public static int great = 0;
	public static int miss = 0;
	/**
	 * Result of the last judged note and, for great, its score; removeNote uses them to undo that
	 * result.
	 */
	private static String state = "miss";
	private static int greatScore = 0;
	public static String log = "";
	/**
	 * Scores 0..4 by onset gap and release gap; e.g. an onset 100 ms off earns 2 and a release 400
	 * ms late earns 1, giving 3.
	 */
	public static int contrastNote(UsbNote usbNote,UsbNote xmlNote){
		int score = 0;
		// Stamps the release time on the first call after release, so later calls reuse the same
		// value.
		if(usbNote.offTime == 0 && usbNote.isOff){
			usbNote.offTime = System.currentTimeMillis();
		}
		
		long dValue = Math.abs(usbNote.onTime - xmlNote.onTime);
	
		if(dValue <= minTime){
			score += 2;
		}else if(dValue <= maxTime){
			score++;
		}
		if(!usbNote.isOff && !xmlNote.isOff){
			usbNote.isOn = true;
			xmlNote.isOff = true;
		}
		// With the defaults, the two-point window is xmlOff-450 to xmlOff+350 inclusive, and the
		// one-point window is xmlOff-600 to xmlOff+500 exclusive.
		if(usbNote.offTime <= xmlNote.offTime+minTime+lastTime  && usbNote.offTime >= xmlNote.offTime-delayTime-minTime){
			score += 2;
		}else if(usbNote.offTime < xmlNote.offTime+maxTime+lastTime && usbNote.offTime > xmlNote.offTime-delayTime-maxTime){
			score ++;
		}else {
			// A release outside both windows zeroes the score, even when the onset earned points.
			score=0;
		}
		return score;
	}
	
	/**
	 * Returns 0 on every path; results are reported only through the static counters and the
	 * Stave.
	 */
	public static int contrastNotes(HashMap<String, UsbNote> usbNotes,HashMap<String, UsbNote> xmlNotes,Stave stave){
		int score = 0;
		long curTime = System.currentTimeMillis();
		// Expiring stale entries first means that notes older than maxTime are judged as timeouts
		// instead of being matched.
		removeNote(curTime,usbNotes,stave,true);
		removeNote(curTime,xmlNotes,stave,false);
		if(usbNotes != null && xmlNotes != null){
			Iterator<Map.Entry<String, UsbNote>> iterator = usbNotes.entrySet().iterator();
			while (iterator.hasNext()) {
				UsbNote usbNote = iterator.next().getValue();
	            if(usbNote != null){
	            	 Iterator<Map.Entry<String, UsbNote>> iterator1 = xmlNotes.entrySet().iterator();
	 	            while (iterator1.hasNext()) {
	 	            	UsbNote xmlNote = iterator1.next().getValue();
	 	            	if(xmlNote != null && usbNote.note.equals(xmlNote.note)){
	 	            		int nScore = contrastNote(usbNote, xmlNote);

	 	            		
	 	            		// A played note that is still held stays in the map and is scored
	 	            		// again on the next call.
	 	            		if(usbNote.isOff){
	 	            			total += nScore;
	 	            			// Scores 1..3 count as great, exactly maxScore as perfect, and 0
	 	            			// as miss.
	 	            			if(nScore < maxScore && nScore > 0){
	 	            				great++;
	 	            				xmlNote.state = 1;
	 	            				stave.addUsbNote(xmlNote,xmlNote.page);
	 		 						stave.drawResult(xmlNote.page, xmlNote.noteX, xmlNote.noteY, false);
	 		 						// preNote only moves to an expected note with a later onset,
	 		 						// so a downgrade hits the most recent one.
	 		 						if(preNote == null || preNote.onTime < xmlNote.onTime){
	 			 						preNote = xmlNote;
	 		 						}
	 		            			// Removing both entries ensures that each pair is judged only
	 		            			// once.
	 		            			try {
	 		            				iterator1.remove();
	 		            				iterator.remove();
									} catch (Exception e) {
									}
	 		            			amount++;
	 		            			state = "great";
	 		            			greatScore = nScore;
	 		            			 break;
	 		            		}else if( nScore == maxScore){
	 		            			perfect++;
	 		            			xmlNote.state = 2;
	 		            			stave.addUsbNote(xmlNote,xmlNote.page);
	 		 						stave.drawResult(xmlNote.page, xmlNote.noteX, xmlNote.noteY, false);
	 		 						if(preNote == null || preNote.onTime < xmlNote.onTime){
	 			 						preNote = xmlNote;
	 		 						}
	 		            			try {
	 		            				iterator1.remove();
	 		            				iterator.remove();
									} catch (Exception e) { 
									}
	 		            			amount++;
	 		            			state = "perfect";
	 		            			
	 		            			 break;
	 		            		}else{
	 		            			xmlNote.state = 0;
	 		            			stave.addUsbNote(xmlNote,xmlNote.page);
	 		 						stave.drawResult(xmlNote.page, xmlNote.noteX, xmlNote.noteY, false);
	 		 						if(preNote == null || preNote.onTime < xmlNote.onTime){
	 			 						preNote = xmlNote;
	 		 						}
	 		            			try {
	 		            				iterator1.remove();
	 		            				iterator.remove();
									} catch (Exception e) {
									}
	 		            			miss++;
	 		            			amount++;
	 		            			state = "miss";
	 		            		}
	 		            		
	 		            		
	 	            		}
	 	            		
	 	            	}
	 	            	 
	            	 }
	            
			}
			}
		}else{
			score = 0;
		}
		
		
		return score;
	}
	//处理无法同步的
	public static void removeNote(long curTime,HashMap<String, UsbNote> usbNotes,Stave stave,boolean isUsb){
		 if(usbNotes != null){
			 Iterator<Map.Entry<String, UsbNote>> iterator = usbNotes.entrySet().iterator();
	            while (iterator.hasNext()) {
	            	UsbNote usbNote = iterator.next().getValue();
	            	if(usbNote != null && usbNote.onTime < (curTime - maxTime)){
	            		 // Expected notes named "0" are credited as perfect with the full
	            		 // maxScore.
	            		 if(!isUsb && "0".equals(usbNote.note)){//画谱的点击
	 	            			usbNote.state = 2;
	 	            			stave.addUsbNote(usbNote,usbNote.page);
	 	 						stave.drawResult(usbNote.page, usbNote.noteX, usbNote.noteY, false);
	 	 						total+=maxScore;
	 	            			iterator.remove();
	 	            			preNote = usbNote;
	 	            			perfect++;
	 	            			amount++;
	 	            			state = "perfect";
	            			 }else if(!isUsb && !usbNote.isOff ){//画谱
	 	            			stave.addUsbNote(usbNote,usbNote.page);
	 	 						stave.drawResult(usbNote.page, usbNote.noteX, usbNote.noteY, false);
	 	            			amount++;
	 	            			miss++;
	 	            			preNote = usbNote;
	 	            			state = "miss";
	 	            			iterator.remove();
	            			 }else if(isUsb && preNote != null && !usbNote.isOn){//键盘,修改前个点击的状态，状态减分
	 	            			preNote.state = 0;
	 	            			if("great".equals(state)){
	 	            				great--;
	 	            				total -=greatScore;
	 	            			}else if("perfect".equals(state)){
	 	            				perfect--;
	 	            				total -=maxScore;
	 	            			}else{
	 	            				miss--;
	 	            			}
	 	            			state = "miss";
	 	            			miss++;
	 	            			stave.addUsbNote(preNote,preNote.page);
	 	 						stave.drawResult(preNote.page, preNote.noteX, preNote.noteY, false);
	 	            			iterator.remove();
	     	            	}
	                }
	            }
		 }
	}
	/**
	 * Clears the counters, preNote and log, and clears the point view of the Stave when one is
	 * given.
	 */
	public static void reset(Stave stave){
		amount = 0;
		total = 0;
		great = 0;
		perfect = 0;
		preNote = null;
		miss = 0;
		log = "";
		if(stave!=null){
			stave.removePointView();
		}
		
	}
	
	/**
	 * Appends one line to the static log, which reset clears.
	 */
	public static void log(String message){
		log += message + "\n";
	}
}
