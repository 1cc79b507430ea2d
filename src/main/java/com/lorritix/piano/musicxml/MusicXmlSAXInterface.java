package com.lorritix.piano.musicxml;

import org.xml.sax.Attributes;

/**
 * A part of the score that MusicXmlHandler hands its SAX events to while that part is being read.
 * states is "start", "characters" or "end"; for "characters" localName carries the text and
 * attributes is null.
 */
public interface MusicXmlSAXInterface {

	void getInfoFromXml(String states, String localName, Attributes attributes);
}
