/*
 * Collects one score part's name and abbreviation plus MIDI-related values from SAX-style
 * callbacks to getInfoFromXml. A start callback arms currentstate, and the next characters
 * callback stores its text and resets the state to 0. part-name and part-abbreviation are read
 * wherever they appear. instrument-name, midi-channel, midi-program and volume are read only while
 * isNeed is true. A start element whose id attribute equals P1-I3 turns isNeed on, and an end
 * callback with that id turns it off.
 */
package com.lorritix.piano.musicxml.att;

import com.lorritix.piano.musicxml.MusicXmlSAXInterface;

import org.xml.sax.Attributes;

/**
 * 每个ScorePart代表每组乐谱记录
 *
 */
public class PartList  implements MusicXmlSAXInterface{
	private String partName;//组名
	private String partAbbreviation;//缩写组名
	private String instrumentName = "";//乐器名称
	private String midiChannel = "";//声道
	private String midiProgram = "";//乐器
	private float volume = 0;//音量
	private int pan = 0;//声道选择
	public String getPartName() {
		return partName;
	}
	public void setPartName(String partName) {
		this.partName = partName;
	}
	public String getInstrumentName() {
		return instrumentName;
	}
	public void setInstrumentName(String instrumentName) {
		this.instrumentName = instrumentName;
	}
	public String getMidiChannel() {
		return midiChannel;
	}
	public void setMidiChannel(String midiChannel) {
		this.midiChannel = midiChannel;
	}
	public String getMidiProgram() {
		return midiProgram;
	}
	public void setMidiProgram(String midiProgram) {
		this.midiProgram = midiProgram;
	}
	public float getVolume() {
		return volume;
	}
	public void setVolume(float volume) {
		this.volume = volume;
	}
	public int getPan() {
		return pan;
	}
	public void setPan(int pan) {
		this.pan = pan;
	}
	
	public String getPartAbbreviation() {
		return partAbbreviation;
	}
	
	public void setPartAbbreviation(String partAbbreviation) {
		this.partAbbreviation = partAbbreviation;
	}
	/**
	 * 0 means no text is expected; only the switch below clears an armed state, after storing a
	 * value.
	 */
	private int currentstate = 0;
	private final int PART_NAME = 1;
	private final int INSTRUMENT_NAME = 2;
	private final int MIDI_CHANNEL = 3;
	private final int MIDI_PROGRAM = 4;
	private final int VOLUME = 5;
	private final int PART_ABBRE = 6;
	private boolean isNeed = false;//是否是需要的解析
	@Override
	public void getInfoFromXml(String states, String localName,Attributes attributes) {
		if (states.equals("start")) {
			if (localName.equals("part-name")) {
				currentstate = PART_NAME;
			}else if (localName.equals("part-abbreviation")) {
				currentstate = PART_ABBRE;
			}else {
				// The field checks run before the id check, so the element carrying the P1-I3 id
				// is not itself read as a field.
				if (isNeed) {
					if (localName.equals("instrument-name")) {
						currentstate = INSTRUMENT_NAME;
						return;
					}
					if (localName.equals("midi-channel")) {
						currentstate = MIDI_CHANNEL;
						return;
					}
					if (localName.equals("midi-program")) {
						currentstate = MIDI_PROGRAM;
						return;
					}
					if (localName.equals("volume")) {
						currentstate = VOLUME;
						return;
					}
				}
				// Only this exact id turns reading on; a start with any other id leaves isNeed
				// unchanged.
				if (attributes != null && attributes.getValue("id") != null && attributes.getValue("id").equals("P1-I3")) {
					isNeed = true;
				}
			}
		}else if (states.equals("characters")) {
			switch (currentstate) {
			case PART_NAME:
				// A later part-name overwrites an earlier one, so the last one seen wins.
				partName = localName;
				currentstate = 0;
				break;
			case INSTRUMENT_NAME:
				instrumentName = localName;
				currentstate = 0;
				break;
			case MIDI_CHANNEL:
				midiChannel = localName;
				currentstate = 0;
				break;
			case MIDI_PROGRAM:
				midiProgram = localName;
				currentstate = 0;
				break;
			case VOLUME:
				// Text 80 gives volume 80.0; non-numeric text throws NumberFormatException.
				volume = Float.parseFloat(localName);
				currentstate = 0;
				break;
			case PART_ABBRE:
				partAbbreviation = localName;
				currentstate = 0;
				break;
			}
		}else if (states.equals("end")) {
			// Relies on the end callback passing the element's attributes; with null attributes
			// isNeed stays true.
			if (attributes != null && attributes.getValue("id") != null && attributes.getValue("id").equals("P1-I3")) {
				isNeed = false;
			}
		}
	}
	
}
