/*
 * Builds a MusicXmlParser result from SAX callbacks on a MusicXML score-partwise document, also
 * writing running time into the shared Stave. startElement and endElement set currentstate to the
 * section being read, and getInfoFromXml forwards each tag and text chunk to that section's object
 * (identification, defaults, credit, part list or the current MeasureEvent). Repeat barlines and
 * endings, and direction words such as "Fine" or "D.C.", are matched here and recorded as Repeat
 * times taken from stave.startTime. A finished measure is either appended to the parser or merged
 * into an earlier measure with the same number.
 */
package com.lorritix.piano.musicxml;

import com.lorritix.piano.musicxml.att.CreditPage;
import com.lorritix.piano.musicxml.att.MeasureEvent;
import com.lorritix.piano.musicxml.att.NoteEvent;
import com.lorritix.piano.musicxml.att.Repeat;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MusicXmlHandler extends DefaultHandler {

	/**
	 * A new instance is made in every startDocument, so getParser returns null before the first
	 * parse and the latest parse's result afterwards.
	 */
	private MusicXmlParser mParser;

	private CreditPage mCreditPage;

	private MeasureEvent mEvent;
	
	private Repeat repeat;
	
	/**
	 * Set by direction words in characters and read once the measure closes, so the Fine or end
	 * time is the value of stave.startTime at that moment rather than when the word appeared.
	 */
	private String isEventEnd = "";
	
	/**
	 * Stays "P1" until a part element with an id is seen; new Repeat objects are stored only while
	 * this equals "P1", so other parts do not add a second copy.
	 */
	private String partName = "P1";
	
	private final int IDENTIFICATION = 1;

	private final int DEFAULTS = 2;

	private final int CREDIT_PAGE = 3;

	private final int PART_LIST = 4;

	private final int MEASURE_EVENT = 5;
	
	private final int REPEAT = 6;

	/**
	 * Zero means no tracked section, and getInfoFromXml then forwards nothing.
	 */
	private int currentstate = 0;

	Stave stave;

	public MusicXmlHandler(Stave stave) {
		this.stave = stave;
	}

	public MusicXmlParser getParser() {
		return this.mParser;
	}

	@Override
	public void startDocument() throws SAXException {
		mParser = new MusicXmlParser();
		// Time restarts at zero for each parsed document because the Stave outlives the handler's
		// parser.
		stave.startTime  = 0;
	}

	@Override
	public void endDocument() throws SAXException {

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equals("part")) {
			// Every part restarts the timeline at zero, so measures of later parts get the same
			// start times as the matching measures of P1.
			stave.startTime  = 0;
			if(attributes.getValue("id")!=null)
			{
				partName = attributes.getValue("id");
			}
		}else if (localName.equals("score-partwise")) {
			currentstate = 0;
		} else if (localName.equals("identification")) {

			currentstate = IDENTIFICATION;

		} else if (localName.equals("defaults")) {

			currentstate = DEFAULTS;

		} else if (localName.equals("credit")) {
			mCreditPage = new CreditPage();
			if(attributes.getValue("page")!=null){
				mCreditPage.setPage(
						Integer.parseInt(attributes.getValue("page")));
			}
			currentstate = CREDIT_PAGE;
		} else if (localName.equals("part-list")) {

			currentstate = PART_LIST;

		} else if (localName.equals("measure")) {

			mEvent = new MeasureEvent(stave);
			mEvent.setNumber(attributes.getValue("number"));
			// The measure takes the current running time as its start, before any of its content
			// is read.
			mEvent.setStartTime(stave.startTime);
			if(attributes.getValue("width")!=null){
				mEvent.setWidth(Float.parseFloat(attributes.getValue("width")));
			}
			currentstate = MEASURE_EVENT;
		}else if(localName.equals("repeat")){
			if(attributes.getValue("direction")!=null){
				if(attributes.getValue("direction").equals("forward")){
					repeat = new Repeat();
					repeat.name = "repeat";
					// start == false marks a repeat still waiting for its backward barline; the
					// backward search below looks for exactly this.
					repeat.start = false;
					repeat.startTime    = stave.startTime;
					if("P1".equals(partName)){
						mParser.getRepeats().add(repeat);
					}
				}
				if(attributes.getValue("direction").equals("backward")){
					// Searches newest first, so nested repeats close innermost first; finding one
					// returns early and skips the getInfoFromXml dispatch for this tag.
					for(int i=mParser.getRepeats().size()-1;i>=0;i--){
						if(!mParser.getRepeats().get(i).start){
							mParser.getRepeats().get(i).end = true;
							mParser.getRepeats().get(i).endTime = stave.startTime;
							mParser.getRepeats().get(i).towHouseTime = stave.startTime;
							mParser.getRepeats().get(i).start = true;
							return;
						}
					}
					// A backward barline with no open repeat gets a new entry with only end times
					// set.
					repeat = new Repeat();
					repeat.name = "repeat";
					repeat.start = true;
					repeat.end = true;
					repeat.endTime = stave.startTime;
					repeat.towHouseTime = stave.startTime;
					if("P1".equals(partName)){
						mParser.getRepeats().add(repeat);
					}
				}
			}
		}else if(localName.equals("ending")){
			if(attributes.getValue("type")!=null && attributes.getValue("type").equals("start")){
				// Only the first ending is recorded, and its number attribute must be present or
				// this call throws.
				if(attributes.getValue("number").equals("1")){
					for(int i=mParser.getRepeats().size()-1;i>=0;i--){
						if(!mParser.getRepeats().get(i).start){
							mParser.getRepeats().get(i).oneHouseTime    = stave.startTime;
							return;
						}
					}
					repeat = new Repeat();
					repeat.name = "repeat";
					repeat.oneHouseTime    = stave.startTime;
					if("P1".equals(partName)){
						mParser.getRepeats().add(repeat);
					}
				}
			}
		}
		// currentstate was set above, so a section's own opening tag (for example "measure")
		// reaches that section's object.
		getInfoFromXml("start", localName, attributes);

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equals("score-partwise")) {

			currentstate = 0;

		} else if (localName.equals("identification")) {

			currentstate = 0;

		} else if (localName.equals("defaults")) {

			currentstate = 0;

		} else if (localName.equals("credit")) {

			// The credit is stored only at its end tag, after CreditPage has received its
			// contents.
			mParser.addCredit(mCreditPage);
			currentstate = 0;

		} else if (localName.equals("part-list")) {

			currentstate = 0;

		} else if (localName.equals("measure")) {
			
			// Runs while currentstate is still MEASURE_EVENT, after the whole measure has been
			// forwarded to mEvent.
			if(canAddEvent()) {
				
				mParser.addMeasureEvent(mEvent);
			
			}
			if(mEvent.isTwoFermata()){
				// A measure reporting two fermatas pushes later measures back by its fermata
				// duration.
				stave.startTime    += mEvent.getFermataDuration();
			}
			if(isEventEnd.equals("Fine")){
				mParser.getFineRepeat().fineTime = stave.startTime;
				isEventEnd = "";
			}else if(isEventEnd.equals("End")){
				mParser.getFineRepeat().endTime = stave.startTime;
				isEventEnd = "";
			}
			currentstate = 0;
		} 
		// currentstate is already zero for the sections handled above, so their closing tags are
		// not forwarded.
		getInfoFromXml("end", localName, null);
		
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Each text chunk is compared as a whole, so a word matches only if SAX delivers it in one
		// chunk with no surrounding whitespace.
		String theString = new String(ch, start, length);
		if (currentstate == MEASURE_EVENT) {
			if(theString.equals("$")){
				repeat = new Repeat();
				repeat.name = "Fine";
				repeat.start = true; 
				repeat.startTime = stave.startTime;
				mParser.setFineRepeat(repeat);
			}
			if(theString.equals("Ø")){
				if(mParser.getFineRepeat()!=null){
					mParser.getFineRepeat().oneHouseTime = stave.startTime;
					return;
				}else{
					repeat = new Repeat();
					repeat.name = "Fine";
					repeat.start = true; 
					repeat.oneHouseTime = stave.startTime;
					mParser.setFineRepeat(repeat);
				}
			}
			// getFineRepeat is never null in the shown code, since the parser starts with a Repeat
			// and is only given non-null ones.
			if(theString.equals("To Coda")||theString.equals("Ø Coda")){
				mParser.getFineRepeat().towHouseTime = stave.startTime;
			}
			if(theString.equals("Fine")){
				isEventEnd = "Fine";
				if(mParser.getFineRepeat()!=null && mParser.getFineRepeat().name.equals("Fine")){
					mParser.getFineRepeat().fineTime = stave.startTime;
					return;
				}else{
					repeat = new Repeat();
					repeat.name = "Fine";
					repeat.start = true;
					repeat.fineTime = stave.startTime;
					mParser.setFineRepeat(repeat);
				}
			}
			if(theString.equals("D.S. al Fine")||theString.equals("D.C. al Fine")||theString.equals("D.S. al Coda")){
				isEventEnd = "End";
				if(mParser.getFineRepeat().name.equals("Fine")){
					mParser.getFineRepeat().end = true;
					mParser.getFineRepeat().endTime = stave.startTime;
					return;
				}else{
					repeat = new Repeat();
					repeat.name = "Fine";
					repeat.start = true;
					repeat.end = true;
					// MAX_VALUE stands in for a missing Fine, so the fine point lies past every
					// real time.
					repeat.fineTime = Integer.MAX_VALUE;
					repeat.endTime = stave.startTime;
					mParser.setFineRepeat(repeat);
				}
			}
			
			if(theString.equals("D.C.")){
				isEventEnd = "End";
				if(mParser.getFineRepeat().name.equals("Fine")){
					mParser.getFineRepeat().end = true;
					mParser.getFineRepeat().endTime = stave.startTime;
					return;
				}else{
					repeat = new Repeat();
					repeat.name = "Fine";
					repeat.start = true;
					repeat.end = true;
					repeat.fineTime = Integer.MAX_VALUE;
					repeat.endTime = stave.startTime;
					mParser.setFineRepeat(repeat);
				}
			}
			
			if(theString.equals("D.S.")){
				isEventEnd = "End";
				if(mParser.getFineRepeat().name.equals("Fine")){
					mParser.getFineRepeat().end = true;
					mParser.getFineRepeat().endTime = stave.startTime;
					return;
				}else{
					repeat = new Repeat();
					repeat.name = "Fine";
					repeat.start = true;
					repeat.end = true;
					repeat.fineTime = Integer.MAX_VALUE;
					repeat.endTime = stave.startTime;
					mParser.setFineRepeat(repeat);
				}
			}
		}
		// Text is forwarded in the localName argument, with no attributes.
		getInfoFromXml("characters", theString, null);
	}

	private void getInfoFromXml(String states, String localName,
			Attributes attributes) {
		switch (currentstate) {
		case IDENTIFICATION:
			mParser.getmIdentification().getInfoFromXml(states, localName,
					attributes);
			break;
		case DEFAULTS:
			mParser.getmDefaults().getInfoFromXml(states, localName, attributes);
			break;
		case CREDIT_PAGE:
			mCreditPage.getInfoFromXml(states, localName,
					attributes);
			break;
		case PART_LIST:
			mParser.getmPartList().getInfoFromXml(states, localName,
					attributes);
			break;
		case MEASURE_EVENT:
			mEvent.getInfoFromXml(states, localName,
					attributes);
			break;
		default:
			break;
		}
	}

	
	/**
	 * Returns false when this measure number is already stored, after merging the new measure's
	 * staff data and notes into it. Example: stored measures numbered 0,1,2 give s=3 and count=1;
	 * a new measure "2" passes 3-1 >= 2 and is compared with index 2-1+1=2, so it merges.
	 */
	private boolean canAddEvent() {
		boolean canAdd = true;
		
		try {
				int n = Integer.parseInt(mEvent.getNumber());
				int s =  mParser.getmEvents().size();
				
				int count = 0;
				if(s>0){
					// A leading measure "0" shifts indexes by one so that measure n still sits at
					// index n-1+count.
					if("0".equals(mParser.getmEvents().get(0).getNumber()))
						count=1;
					
				}
				
				if(!(s==0) && (s-count >= n )){
					MeasureEvent event = mParser.getmEvents().get(n-1+count);
					
					
					
					
					if(event!=null && event.getNumber().equals(mEvent.getNumber())){
						// 两个五线谱的情况
						if(mEvent.getStaffDistance() > 0){
							
							event.setStaffDistance(event.getStaffDistance()+mEvent.getStaffDistance());
							event.setStaffNumber(event.getStaffNumber()+1);
						}
						if(event.getNoteEvents()!=null && mEvent.getNoteEvents() != null){
							List<NoteEvent> list = event.getNoteEvents();
							
							list.addAll(mEvent.getNoteEvents());
							event.setNoteEvents(list);
						}
						
						if(mEvent.getStaffNumber() == 2){
							// A measure with staff number 2 doubles the stored staff distance and
							// counts one more staff.
							event.setStaffDistance(event.getStaffDistance()+event.getStaffDistance());
							event.setStaffNumber(event.getStaffNumber()+1);
						}
						
						canAdd = false;
					}
			}
	
		
		} catch (Exception e) {
			
		} 
		
		// Any exception, such as a non-numeric measure number, leaves canAdd true, so the measure
		// is appended instead of merged.
		return canAdd;
		
	}
	
}
