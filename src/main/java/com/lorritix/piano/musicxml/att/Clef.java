/*
 * Holds one clef's sign, line, staff number and horizontal position, filled from SAX events: a
 * "start" event for sign or line arms a state, and the next "characters" event, whose text arrives
 * in localName, is stored and disarms it.
 */
package com.lorritix.piano.musicxml.att;

import com.lorritix.piano.musicxml.MusicXmlSAXInterface;

import org.xml.sax.Attributes;

public class Clef implements MusicXmlSAXInterface {
	
	private String number;
	private String sign;
	private int line;
	/**
	 * Set by MeasureEvent to the stave's time cursor when the clef comes after notes or a forward
	 * in the measure; otherwise it stays 0.
	 */
	private int X = 0;
	
	private int currentstate = 0;
	private final int SIGN = 1;
	private final int LINE = 2;
	
	public int getX() {
		return X;
	}
	
	public void setX(int x) {
		X = x;
	}
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	public int getLine() {
		return line;
	}
	public void setLine(int line) {
		this.line = line;
	}


	@Override
	public void getInfoFromXml(String states, String localName,
			Attributes attributes) {
		if(states.equals("start")){
			if(localName.equals("sign")){// 记录谱号
   				currentstate = SIGN;
   			}else if(localName.equals("line")){// 记录谱线
   				currentstate = LINE;
   			}
		}else if(states.equals("characters")){
			switch(currentstate){
			case SIGN :// 记录谱号
				this.sign = (localName);
				currentstate = 0;
				break;
			case LINE ://记录谱线
				this.line = (Integer.parseInt(localName));
				currentstate = 0;
				break;
			}
		}else if(states.equals("characters")){
		}
	}
}
