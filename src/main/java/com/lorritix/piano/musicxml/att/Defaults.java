/*
 * Collects page-layout defaults (scaling, page size, margins and font sizes) from the SAX events
 * passed to getInfoFromXml. A "start" event for a tag that carries a value sets currentstate. The
 * next "characters" event parses its text as a float or int and resets the state to 0, so only the
 * first text chunk after such a tag is read. Font sizes come straight from the font-size attribute
 * at the start event, and "end" events are ignored.
 */
package com.lorritix.piano.musicxml.att;

import com.lorritix.piano.musicxml.MusicXmlSAXInterface;

import org.xml.sax.Attributes;

public class Defaults implements MusicXmlSAXInterface {
	
	private float millimeters = 0f;
	private int tenths = 0;
	
	private float pageHeight = 0f;
	private float pageWidth = 0f;
	private float leftMargin = 0F;
	private float rightMargin = 0F;
	private float topMargin = 0F;
	private float bottomMargin = 0F;
	
	/**
	 * Set by a page-margins start tag and cleared once a left-margin value is read, so only the
	 * first left-margin after each page-margins element is recorded; right, top and bottom margins
	 * have no such gate and the last one seen wins.
	 */
	private boolean isPageLayout = false;
	
	/**
	 * Font-size defaults that stay in place when a music-font or lyric-font tag has no font-size
	 * attribute.
	 */
	private float musicFont = 20f;
	private float lyricFont = 11f;
	private int currentstate = 0;
	
	/**
	 * State codes for currentstate; 0 means no value is pending.
	 */
	private final int MILLIMETERS = 1;
	private final int TENTHS = 2;
	private final int PAGE_HEIGHT = 3;
	private final int PAGE_WIDTH = 4;
	private final int LEFT_MARGIN = 5;
	private final int RIGHT_MARGIN = 6;
	private final int TOP_MARGIN = 7;
	private final int BOTTOM_MARGIN = 8;
	
	
	
	public float getMillimeters() {
		return millimeters;
	}



	public void setMillimeters(float millimeters) {
		this.millimeters = millimeters;
	}



	public int getTenths() {
		return tenths;
	}



	public void setTenths(int tenths) {
		this.tenths = tenths;
	}



	public float getPageHeight() {
		return pageHeight;
	}



	public void setPageHeight(float pageHeight) {
		this.pageHeight = pageHeight;
	}



	public float getPageWidth() {
		return pageWidth;
	}



	public void setPageWidth(float pageWidth) {
		this.pageWidth = pageWidth;
	}



	public float getLeftMargin() {
		return leftMargin;
	}



	public void setLeftMargin(float leftMargin) {
		this.leftMargin = leftMargin;
	}



	public float getRightMargin() {
		return rightMargin;
	}



	public void setRightMargin(float rightMargin) {
		this.rightMargin = rightMargin;
	}



	public float getTopMargin() {
		return topMargin;
	}



	public void setTopMargin(float topMargin) {
		this.topMargin = topMargin;
	}



	public float getBottomMargin() {
		return bottomMargin;
	}



	public void setBottomMargin(float bottomMargin) {
		this.bottomMargin = bottomMargin;
	}



	public float getMusicFont() {
		return musicFont;
	}



	public void setMusicFont(float musicFont) {
		this.musicFont = musicFont;
	}



	public float getLyricFont() {
		return lyricFont;
	}



	public void setLyricFont(float lyricFont) {
		this.lyricFont = lyricFont;
	}



	@Override
	public void getInfoFromXml(String states, String localName,
			Attributes attributes) {
		// A start tag not listed here leaves currentstate unchanged.
		if(states.equals("start")==true){        // 该状态为标签开始时的状态
   			if(localName.equals("millimeters")){// 记录毫米
   				currentstate = MILLIMETERS;
   			}else if(localName.equals("tenths")){// 记录十分位
   				currentstate = TENTHS;
   			}else if(localName.equals("page-height")){
   				currentstate = PAGE_HEIGHT;
   			}else if(localName.equals("page-margins")){
   				isPageLayout = true;
   			}else if(localName.equals("page-width")){
   				currentstate = PAGE_WIDTH;
   			}else if(localName.equals("left-margin") && isPageLayout){
   				currentstate = LEFT_MARGIN;
   			}else if(localName.equals("right-margin")){
   				currentstate = RIGHT_MARGIN;
   			}else if(localName.equals("top-margin")){
   				currentstate = TOP_MARGIN;
   			}else if(localName.equals("bottom-margin")){
   				currentstate = BOTTOM_MARGIN;
   			}else if(localName.equals("music-font")){
   				// For example, font-size "24.5" sets musicFont to 24.5; the tag's text content is
   				// never read because currentstate is set to 0.
   				if(attributes.getValue("font-size") != null){
   					musicFont = Float.parseFloat(attributes.getValue("font-size"));
   				}
   				currentstate = 0;
   			}else if(localName.equals("lyric-font")){
   				if(attributes.getValue("font-size") != null){
   					setLyricFont(Float.parseFloat(attributes.getValue("font-size")));
   				}
   				currentstate = 0;
   			}
   		}else if(states.equals("characters")){       // 该状态为得到内容的状态
   			// Each case parses the whole chunk, so a value tag whose text is not numeric makes
   			// parseFloat or parseInt throw NumberFormatException out of this method.
   			switch(currentstate){
   			case MILLIMETERS :// 记录毫米
   				this.millimeters = (Float.parseFloat(localName));
   				currentstate = 0;
   				break;
   			case TENTHS://记录十分位
   				this.tenths = (Integer.parseInt(localName));
   				currentstate = 0;
   				break;
   			case PAGE_HEIGHT:
				this.pageHeight = Float.parseFloat(localName);
				currentstate = 0;
				break;
			case PAGE_WIDTH:
				this.pageWidth = Float.parseFloat(localName);
				currentstate = 0;
				break;
			case LEFT_MARGIN:
				this.leftMargin = Float.parseFloat(localName);
				currentstate = 0;
				// Clearing the gate means a later left-margin outside a page-margins element is
				// not recorded.
				isPageLayout = false;
				break;
			case RIGHT_MARGIN:
				this.rightMargin = Float.parseFloat(localName);
				currentstate = 0;
				break;
			case TOP_MARGIN:
				this.topMargin = Float.parseFloat(localName);
				currentstate = 0;
				break;
			case BOTTOM_MARGIN:
				this.bottomMargin = Float.parseFloat(localName);
				currentstate = 0;
				break;
			}
   		}
	}

}
