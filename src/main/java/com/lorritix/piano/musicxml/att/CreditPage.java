package com.lorritix.piano.musicxml.att;

import com.lorritix.piano.musicxml.MusicXmlSAXInterface;

import org.xml.sax.Attributes;

/**
 * A credit of the score (title, composer...): the page it is printed on and its words.
 */
public class CreditPage implements MusicXmlSAXInterface {
	private int page = 1;
	private String words = "";
	private boolean isWords = false;

	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public void getInfoFromXml(String states, String localName,
			Attributes attributes) {
		if (states.equals("start")) {
			isWords = localName.equals("credit-words");
		} else if (states.equals("characters")) {
			// Text may arrive in several chunks.
			if (isWords) {
				words += localName;
			}
		} else if (states.equals("end")) {
			isWords = false;
		}
	}
}
