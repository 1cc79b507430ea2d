/*
 * Captures the text of the encoding-date element from SAX events: its "start" event arms a state,
 * and the next "characters" chunk is stored and disarms it; encodingDate keeps its initial value
 * if the tag never appears.
 */
package com.lorritix.piano.musicxml.att;

import com.lorritix.piano.musicxml.MusicXmlSAXInterface;

import org.xml.sax.Attributes;

public class Identification implements MusicXmlSAXInterface {
	private String encodingDate = "" ; 
	
	private final int ENCODING_DATE = 1;
	private int currentstate = 0;
	public String getEncodingDate() {
		return encodingDate;
	}
	public void setEncodingDate(String encodingDate) {
		this.encodingDate = encodingDate;
	}

	@Override
	public void getInfoFromXml(String states, String localName,
			Attributes attributes) {
		if(states.equals("start")){        // 该状态为标签开始时的状态
   			if(localName.equals("encoding-date")){// 记录编码日期
   				currentstate = ENCODING_DATE;
   			}
   		}else if(states.equals("characters")){       // 该状态为得到内容的状态
   			switch(currentstate){
   			case ENCODING_DATE :// 记录编码日期
   				this.encodingDate = (localName);
   				currentstate = 0;
   				break;
   			}
   		}
	}
}
