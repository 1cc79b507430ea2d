/*
 * Holds everything read from one MusicXML score: the identification, defaults, credit pages, part
 * list, measure events, repeats and one Fine/coda Repeat. MusicXmlHandler creates it in
 * startDocument, fills it through the getters and add methods while parsing, and exposes it
 * through getParser.
 */
package com.lorritix.piano.musicxml;

import com.lorritix.piano.musicxml.att.CreditPage;
import com.lorritix.piano.musicxml.att.Defaults;
import com.lorritix.piano.musicxml.att.Identification;
import com.lorritix.piano.musicxml.att.MeasureEvent;
import com.lorritix.piano.musicxml.att.PartList;
import com.lorritix.piano.musicxml.att.Repeat;

import java.util.ArrayList;
import java.util.List;

public class MusicXmlParser {

	private Identification mIdentification;

	private Defaults mDefaults;

	private List<CreditPage> mCreditPages;

	private PartList mPartList;

	private List<MeasureEvent> mEvents;
	
	private List<Repeat> repeats;
	
	private Repeat fineRepeat ;
	
	/**
	 * Creates every member up front so the handler can add to lists and call getInfoFromXml on
	 * sections without null checks.
	 */
	public MusicXmlParser() {
		this.setmIdentification(new Identification());
		this.setmDefaults(new Defaults());
		this.setmCreditPages(new ArrayList<CreditPage>());
		this.setmPartList(new PartList());
		this.setmEvents(new ArrayList<MeasureEvent>());
		this.setRepeats(new ArrayList<Repeat>());
		// fineRepeat starts as an empty Repeat rather than null, so the handler can read its
		// fields before any "$" or Fine text is seen.
		this.setFineRepeat(new Repeat());
	}

	public void addCredit(CreditPage credit) {
		this.mCreditPages.add(credit);
	}

	/**
	 * Measures are kept in the order added; the handler's merge lookup relies on measure n sitting
	 * at index n-1, shifted by one when the first measure is "0".
	 */
	public void addMeasureEvent(MeasureEvent event) {
		this.mEvents.add(event);
	}

	public Identification getmIdentification() {
		return mIdentification;
	}

	public void setmIdentification(Identification mIdentification) {
		this.mIdentification = mIdentification;
	}

	public Defaults getmDefaults() {
		return mDefaults;
	}

	public void setmDefaults(Defaults mDefaults) {
		this.mDefaults = mDefaults;
	}

	public List<CreditPage> getmCreditPages() {
		return mCreditPages;
	}

	public void setmCreditPages(List<CreditPage> mCreditPages) {
		this.mCreditPages = mCreditPages;
	}

	public PartList getmPartList() {
		return mPartList;
	}

	public void setmPartList(PartList mPartList) {
		this.mPartList = mPartList;
	}

	public List<MeasureEvent> getmEvents() {
		return mEvents;
	}

	public void setmEvents(List<MeasureEvent> mEvents) {
		this.mEvents = mEvents;
	}

	public List<Repeat> getRepeats() {
		return repeats;
	}

	public void setRepeats(List<Repeat> repeats) {
		this.repeats = repeats;
	}

	public Repeat getFineRepeat() {
		return fineRepeat;
	}

	public void setFineRepeat(Repeat fineRepeat) {
		this.fineRepeat = fineRepeat;
	}
	
}
