/*
 * Builds one measure from SAX events: layout from print and staff tags, key, time and divisions,
 * clefs, dynamics, and notes with their start times. getInfoFromXml keeps a currentstate code.
 * While that code is CLEF or NOTE, start and text events go to the current Clef or NoteEvent until
 * the matching "end" event adds it to clefs or noteEvents. The shared Stave holds a time cursor,
 * startTime, which note, forward and backup end events move and each note copies; the Stave also
 * receives tempo and measureDistance.
 */
package com.lorritix.piano.musicxml.att;

import com.lorritix.piano.musicxml.MusicXmlSAXInterface;
import com.lorritix.piano.musicxml.Stave;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

public class MeasureEvent implements MusicXmlSAXInterface {
	
	private float startTime = 0f;
	private float X = 0f;
	private float Y = 0f;
	
	public int currentPage = 0;
	
	public float height = 0f;//小节高度
	
	private String number = "0"; //小节号
	private int pageNumber = 0;
	private float width;         //小节宽度
	private boolean newPage; //是否换页
	private boolean newSystem; //是否换行
	private float leftMargin = 0F;
	private float rightMargin;
	private float systemDistance;
	/**
	 * Defaults to 1, and is set to 0 when a staff-layout tag has no number attribute or its value
	 * does not parse as an integer.
	 */
	private int staffNumber = 1;	
	private float staffDistance;
	
	private Clef clef; //当前小节的clef;
	private Dynamics dynamics; //力度信息
	private List<Clef> clefs; //谱号列表
	private List<NoteEvent> noteEvents;
	/**
	 * The note being filled; it stays set after its end event, which is how a later clef knows
	 * that notes came before it.
	 */
	private NoteEvent noteEvent;
	private Stave stave; 
	
	private int divisions;
	private int fifths = 0;
	private String mode;
	private String beats = "";
	private String beatType = "";
	
	private String barStyle;
	private int forward = 0;
	private int backup = 0;
	private String word = "";
	
	private boolean oneFermata = false ;//上五线谱中是否有停顿记录
	private boolean twoFermata = false ;//上五线谱跟下五线谱中是否都有停顿记录
	private int fermataDuration = 0;//停顿延长的时长
	
	/**
	 * Codes stored in currentstate; 0 means nothing is pending, and start tags matched by no
	 * branch leave the code unchanged.
	 */
	private int currentstate = 0;
	private final int LEFT_MARGIN = 4;
	private final int RIGHT_MARGIN = 5;
	private final int SYSTEM_DISTANCE = 6;
	private final int STAFF_NUMBER = 7;	
	private final int STAFF_DISTANCE = 8;
	private final int CLEF = 9;
	private final int NOTE = 10;
	private final int DIVISIONS = 11;
	private final int FIFTHS = 12;
	private final int BEATS = 13;
	private final int BEAT_TYPE = 14;
	private final int MODE = 15;
	private final int BAR_STYLE = 16;
	private final int FOR_WARD = 17;
	private final int BACK_UP = 18;
	private final int WORD = 19;
	private final int DYNAMICS = 20;
	private final int TEMPO = 21;
	
	//构造方法，做成器，初始化
	public MeasureEvent(Stave stave){
		// The stave is kept so parsing can move its time cursor and set its tempo and measure
		// distance.
		this.stave = stave;
		clefs = new ArrayList<Clef>();
		noteEvents = new ArrayList<NoteEvent>();
	}
	
	
	public float getX() {
		return X;
	}

	public void setX(float x) {
		X = x;
	}

	public float getY() {
		return Y;
	}

	public void setY(float y) {
		Y = y;
	}

	public boolean isNewSystem() {
		return newSystem;
	}

	public void setNewSystem(boolean newSystem) {
		this.newSystem = newSystem;
	}

	public boolean isNewPage() {
		return newPage;
	}

	public void setNewPage(boolean newPage) {
		this.newPage = newPage;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public float getWidth() {
		return width;
	}

	public void setWidth(float width) {
		this.width = width;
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

	public float getSystemDistance() {
		return systemDistance;
	}

	public void setSystemDistance(float systemDistance) {
		this.systemDistance = systemDistance;
	}

	public int getStaffNumber() {
		return staffNumber;
	}

	public void setStaffNumber(int staffNumber) {
		this.staffNumber = staffNumber;
	}

	public float getStaffDistance() {
		return staffDistance;
	}

	public void setStaffDistance(float staffDistance) {
		this.staffDistance = staffDistance;
	}

	public List<Clef> getClefs() {
		return clefs;
	}

	public void setClefs(List<Clef> clefs) {
		this.clefs = clefs;
	}

	public List<NoteEvent> getNoteEvents() {
		return noteEvents;
	}

	public void setNoteEvents(List<NoteEvent> noteEvents) {
		this.noteEvents = noteEvents;
	}

	public int getDivisions() {
		return divisions;
	}

	public void setDivisions(int divisions) {
		this.divisions = divisions;
	}

	public int getFifths() {
		return fifths;
	}

	public void setFifths(int fifths) {
		this.fifths = fifths;
	}


	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getBeats() {
		return beats;
	}

	public void setBeats(String beats) {
		this.beats = beats;
	}

	public String getBeatType() {
		return beatType;
	}

	public void setBeatType(String beatType) {
		this.beatType = beatType;
	}

	public String getBarStyle() {
		return barStyle;
	}

	public void setBarStyle(String barStyle) {
		this.barStyle = barStyle;
	}

	public int getForward() {
		return forward;
	}

	public void setForward(int forward) {
		this.forward = forward;
	}
	
	
	
	public Dynamics getDynamics() {
		return dynamics;
	}

	public void setDynamics(Dynamics dynamics) {
		this.dynamics = dynamics;
	}
	
	public float getStartTime() {
		return startTime;
	}

	public void setStartTime(float startTime) {
		this.startTime = startTime;
	}


	@Override
	public void getInfoFromXml(String states, String localName,
			Attributes attributes) {
		if(states.equals("start")){        // 该状态为标签开始时的状态
   			if(localName.equals("print")){ // 记录是否换页，换行
   				// Only the exact value "yes" gives true; a missing attribute or any other value
   				// gives false, so each print tag overwrites both flags.
   				if(attributes.getValue("new-system") != null){
   					this.newSystem = attributes.getValue("new-system").equals("yes");
   				}else{
   					this.newSystem = false;
   				}
   				
   				if( attributes.getValue("new-page") != null){
   					this.newPage = attributes.getValue("new-page").equals("yes");
   				}else{
   					this.newPage = false;
   				}
   			}else if(localName.equals("left-margin")){// 记录左边距
   				currentstate = LEFT_MARGIN;
   			}else if(localName.equals("system-distance") || localName.equals("top-system-distance")){// 记录系统之间间隙
   				currentstate = SYSTEM_DISTANCE;
   			}else if(localName.equals("staff-layout")){//记录 五线谱线条布局参数
   				if(attributes.getValue("number") != null){
   					try {
						this.staffNumber = Integer.parseInt(attributes.getValue("number"));
					} catch (Exception e) {
						this.staffNumber = 0;
					}
   				}else{
   					this.staffNumber = 0;
   				}
   			}else if(localName.equals("staff-distance")){//记录 五线谱段之间间隙
   				currentstate = STAFF_DISTANCE;
   			}else{
   				if(localName.equals("clef")){//记录 谱号
   					clef = new Clef(); //初始化谱号信息
   					clef.setNumber(attributes.getValue("number"));//设置五线谱
   					currentstate = CLEF;
   					// A clef after a note or a nonzero forward value in this measure takes the
   					// current time cursor as its X; a clef before any of these keeps X at 0.
   					if(noteEvent != null || this.forward != 0){
   						clef.setX(stave.startTime);
   					}
   				}
   				if(currentstate == CLEF){
   					clef.getInfoFromXml(states, localName, attributes);
   				}else{
   					if(localName.equals("note")){//一定注意节点是否完整获得了信息
   		   				noteEvent = new NoteEvent();//新建当前音符对象并添加标签信息
   		   				if(attributes.getValue("default-x") != null){
   		   					noteEvent.setX(Float.parseFloat(attributes.getValue("default-x")));
   		   				}
   		   				currentstate = NOTE;
   		   			}
   		   			// While currentstate is NOTE, every start tag reaching here goes to the
   		   			// NoteEvent, so measure tags such as divisions are not matched until the note
   		   			// end tag resets the state.
   		   			if(currentstate == NOTE){//遇到“note”之后，由note接管
   		   				noteEvent.getInfoFromXml(states, localName,attributes);
   		   			}else{
   		   				if(localName.equals("divisions")){//记录divisions值
   							currentstate = DIVISIONS;
   						}else if(localName.equals("fifths")){//记录调
   							currentstate = FIFTHS;
   						}else if(localName.equals("mode")){//记录大调小调
   							currentstate = MODE;
   						}else if(localName.equals("per-minute")){//记录tempo
   							// The tempo text is appended chunk by chunk in the characters handler,
   							// so the stave tempo must start from 0 here.
   							stave.tempo = 0;
   							currentstate = TEMPO;
   						}else if(localName.equals("beats")){//记录拍子
   							currentstate = BEATS;
   						}else if(localName.equals("beat-type")){//记录拍号
   							currentstate = BEAT_TYPE;
   						}else if(localName.equals("bar-style")){//记录小节线风格
   							currentstate = BAR_STYLE;
   						}else if(localName.equals("forward")){//记录前进时长
   							// Forward and backup values are rebuilt from text chunks by
   							// concatenation, so they are reset to 0 at their start tags.
   							this.forward = 0;
   							currentstate = FOR_WARD;
   						}else if(localName.equals("backup")){//记录回退时长
   							this.backup = 0;
   							currentstate = BACK_UP;
   						}else if(localName.equals("dynamics")){//记录力度信息
   							// default-x and default-y are parsed as integers, so a decimal
   							// attribute value throws NumberFormatException.
   							dynamics = new Dynamics();
   							if(attributes.getValue("default-x") != null){
   								dynamics.setX(Integer.parseInt(attributes.getValue("default-x")));
   		   					}
   							if(attributes.getValue("default-y") != null){
   								dynamics.setY(Integer.parseInt(attributes.getValue("default-y")));
   		   					}
   							
   							currentstate = DYNAMICS;
   						}else if(currentstate == DYNAMICS){
   							dynamics.setType(localName);
   							currentstate = 0;
   						}
   		   			}
   				}
   			}
   		}else if(states.equals("characters")){ // 该状态为得到内容的状态
   			switch(currentstate){
   			case LEFT_MARGIN :// 记录左端对齐
   				this.leftMargin = Float.parseFloat(localName);
   				currentstate = 0;
   				break;
   			case SYSTEM_DISTANCE://记录系统之间间隙
   				// The state stays armed until a chunk that is exactly a newline arrives. Each
   				// chunk is appended to the integer part of the stored value: from 0, chunk "12"
   				// gives "012" = 12, then chunk "0" gives "120" = 120.
   				if(localName.equals("\n")){
   					currentstate = 0;
   				}else{
   					this.systemDistance = Float.parseFloat(((int)this.systemDistance) + localName);
   				}
   				break;
   			case STAFF_DISTANCE:
				this.staffDistance = Float.parseFloat(localName);
				this.stave.measureDistance = staffDistance;
				currentstate = 0;
				break;
			// Text inside a clef or note goes to that object; only the element's end tag clears
			// the state.
			case CLEF ://记录谱号
				clef.getInfoFromXml(states, localName,attributes);
				break;
			case NOTE://记录音符
				noteEvent.getInfoFromXml(states, localName,attributes);
				break;
			case DIVISIONS://记录divisions
				this.divisions = Integer.parseInt(localName);
				currentstate = 0;
				break;
			case FIFTHS://记录调性
				this.fifths = Integer.parseInt(localName);
				currentstate = 0;
				break;
			case MODE://记录大小调
				this.mode = localName;
				currentstate = 0;
				break;
			case BEATS ://记录拍子
				this.beats = localName;
				currentstate = 0;
				break;
			case BEAT_TYPE ://记录拍号
				this.beatType = localName;
				currentstate = 0;
				break;
			case BAR_STYLE:
				this.setBarStyle(localName);
				currentstate = 0;
				break;
			case FOR_WARD:
				// Chunks that contain a space or equal a newline are skipped, and the rest are
				// appended, e.g. forward 0 with "48" gives "048" = 48. The state stays FOR_WARD
				// until the end tag so that split chunks join.
				if(localName.equals("\n") || localName.equals("    ") ||localName.contains(" ")){
					
				}else{
					this.forward = Integer.parseInt(this.forward + localName);
				}
				break;
			case BACK_UP: 
				if(localName.equals("\n") || localName.equals("    ") ||localName.contains(" ")){
					
				}else{
					this.backup = Integer.parseInt(this.backup + localName);
				}
				break;
			case TEMPO:
				// Uses the same appending as system distance: tempo 0 with "120" gives "0120" =
				// 120, and a newline-only chunk ends it.
				if(localName.equals("\n")){
					currentstate = 0;
				}else{
					stave.tempo = Integer.parseInt(stave.tempo + localName);
				}
				break;
   			}
   		}else if(states.equals("end")){ // 该状态为标签结束时的状态
			// A clef is added only at its end tag, after its sign and line are filled.
			if(localName.equals("clef")){
   				clefs.add(clef);
   				currentstate = 0;
   			}else if(localName.equals("forward")){
   				// Moves the shared cursor by the value built from the text; for example, cursor 96
   				// and backup 96 return it to 0 for the next staff.
   				stave.startTime += forward;
   				currentstate = 0;
   			}else if(localName.equals("backup")){
   				stave.startTime -= backup;
   				currentstate = 0;
   			}else if(localName.equals("note")){
   				// The note's start time is the cursor before its own duration or any fermata
   				// change is applied, so these steps must stay in this order. A chord note starts
   				// with the note it joins.
   				this.noteEvents.add(noteEvent);
   				// For a chord note, get(size - 2) is the note added just before this one.
   				noteEvent.setStartTime(noteEvent.isChord() ? this.noteEvents.get(this.noteEvents.size() - 2).getStartTime() : stave.startTime);
   				// The first staff-2 note after a staff-1 fermata pulls the cursor back by
   				// fermataDuration once, then clears oneFermata.
   				if(noteEvent.getStaff().equals("2") && oneFermata == true){//上五线谱有停顿时，下五线谱回退停顿时长
   					stave.startTime = stave.startTime - fermataDuration;
   					oneFermata = false;
   				}
   				// Chord notes share the previous note's start, so they do not advance the cursor.
   				if(noteEvent.isChord() == true){
   					
   				}else{
   					//增加时间;
   					stave.startTime += noteEvent.getDuration();
   				}
   				
   				//设置停顿,只有其中一个个有停顿的时候。
   				if(noteEvent.getFermata() == 1 && noteEvent.getStaff().equals("1")){
   					// Example: a staff-1 fermata note of duration 9 at cursor 0 moves the cursor
   					// to 9; fermataDuration becomes 4 by integer division, and the cursor ends at
   					// 13.
   					oneFermata = true ;
   					setTwoFermata(true);
   					this.fermataDuration = noteEvent.getDuration()/2;
   					stave.startTime = stave.startTime + this.fermataDuration;
   				}
   				
   				if(noteEvent.getFermata() == 1 && noteEvent.getStaff().equals("2")){
   					// Keeps the smaller of the stored half-duration and this note's half-duration;
   					// e.g. stored 4 and duration 6 give min(4, 3) = 3, and the cursor advances by
   					// 3.
   					if(this.fermataDuration == 0 ){
   						this.fermataDuration = noteEvent.getDuration()/2;
   					}else{
   						this.fermataDuration = noteEvent.getDuration()/2 > this.fermataDuration ? fermataDuration : noteEvent.getDuration()/2;
   					}
   					setTwoFermata(false);
   				    stave.startTime = stave.startTime + this.fermataDuration;
   				}
   				currentstate = 0;
   			}
   		}
	}


	public int getBackup() {
		return backup;
	}


	public void setBackup(int backup) {
		this.backup = backup;
	}


	public boolean isTwoFermata() {
		return twoFermata;
	}


	public void setTwoFermata(boolean twoFermata) {
		this.twoFermata = twoFermata;
	}


	public int getFermataDuration() {
		return fermataDuration;
	}


	public void setFermataDuration(int fermataDuration) {
		this.fermataDuration = fermataDuration;
	}


}
