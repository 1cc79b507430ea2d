/*
 * Holds one note's pitch, timing, beam and notation data and fills it from SAX-style callbacks
 * passed to getInfoFromXml. A "start" callback either records a flag or attribute at once (rest,
 * chord, dot, tied, slur, articulations) or arms currentstate so that the next "characters"
 * callback knows which field its text belongs to. Most armed cases take one text chunk and reset
 * currentstate to 0, so text that arrives while no state is armed is ignored. The parser does not
 * set layout values such as x, noteX and noteY; callers set them through the setters.
 */
package com.lorritix.piano.musicxml.att;

import com.lorritix.piano.musicxml.MusicXmlSAXInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;

public class NoteEvent  implements MusicXmlSAXInterface{
	public int page = 0;//音符第几页
	private int startTime = 0;//音符的开始时间
	private float playStartTime = 0;//播放器中开始时间
	private float playEndTime = 0;//播放器中结束时间
	private float x = 0;//音符X坐标
	private float stemX = 0;//符干X坐标
	private float stemY = 0;//附干Y坐标
	private float noteX = 0;//符头X坐标
	private float noteY = 0;//符头Y坐标
	private boolean isRest = false;//是否休止符
	private String step = "";//音符名称
	private String octave = "0";//八度
	private int duration = 0;//音标时间
	private int voice = 0;//声部
	private String type = "";//音符类型quarter/half/whole
	private String stem = "";//附干方向
	private String staff = "";
	private int dot = 0;//符点
	private boolean chord = false;//是否是和弦
	/**
	 * One map per beam element, in document order; each map has the key beam with the element's
	 * text, plus number when the element carried that attribute.
	 */
	private List<Map<String,String>> beamMaps;//符杠
	/**
	 * The beam map being parsed; it is created on the beam start callback and added to beamMaps
	 * only when its text arrives.
	 */
	private Map<String, String> beaMap;
	private String accidental = "";//临时升降记号
	private String alter = "0";//音高变化
	private String tied = "";//延音线
	/**
	 * Stays null unless a slur element carried a type attribute; a later slur replaces an earlier
	 * one.
	 */
	private Notations slur;//连线
	private Notations notations;//其他
	/**
	 * Articulations and fermatas in the order they appeared; the constructor creates the list so
	 * that add never meets null.
	 */
	private List<Notations> notationsList;
	/**
	 * Set to 1 only when a fermata element's text is normal; otherwise it stays 0, even though a
	 * fermata entry is still added to notationsList.
	 */
	private int fermata = 0;//停留
	public int getStartTime() {
		return startTime;
	}
	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
	public float getX() {
		return x;
	}
	public void setX(float x) {
		this.x = x;
	}
	public float getStemX() {
		return stemX;
	}
	public void setStemX(float stemX) {
		this.stemX = stemX;
	}
	public float getNoteX() {
		return noteX;
	}
	public void setNoteX(float noteX) {
		this.noteX = noteX;
	}
	public float getNoteY() {
		return noteY;
	}
	public void setNoteY(float noteY) {
		this.noteY = noteY;
	}
	public float getStemY() {
		return stemY;
	}
	public void setStemY(float stemY) {
		this.stemY = stemY;
	}
	public boolean isRest() {
		return isRest;
	}
	public void setRest(boolean isRest) {
		this.isRest = isRest;
	}
	public String getStep() {
		return step;
	}
	public void setStep(String step) {
		this.step = step;
	}
	public String getOctave() {
		return octave;
	}
	public void setOctave(String octave) {
		this.octave = octave;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public int getVoice() {
		return voice;
	}
	public void setVoice(int voice) {
		this.voice = voice;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getStem() {
		return stem;
	}
	public void setStem(String stem) {
		this.stem = stem;
	}
	public String getStaff() {
		return staff;
	}
	public void setStaff(String staff) {
		this.staff = staff;
	}
	
	public int getDot() {
		return dot;
	}
	public void setDot(int dot) {
		this.dot = dot;
	}
	public boolean isChord() {
		return chord;
	}
	public void setChord(boolean chord) {
		this.chord = chord;
	}
	
	public List<Map<String, String>> getBeamMaps() {
		return beamMaps;
	}
	
	public void setBeamMaps(List<Map<String, String>> beamMaps) {
		this.beamMaps = beamMaps;
	}
	
	public String getAccidental() {
		return accidental;
	}
	public void setAccidental(String accidental) {
		this.accidental = accidental;
	}
	
	public String getAlter() {
		return alter;
	}
	public void setAlter(String alter) {
		this.alter = alter;
	}
	public String getTied() {
		return tied;
	}
	public void setTied(String tied) {
		this.tied = tied;
	}
	
	public Notations getSlur() {
		return slur;
	}
	public void setSlur(Notations slur) {
		this.slur = slur;
	}
	/**
	 * Returns notationsList, not the notations field, which only references the newest entry
	 * created.
	 */
	public List<Notations> getNotations() {
		return notationsList;
	}
	public void setNotations(List<Notations> notations) {
		this.notationsList = notations;
	}
	
	public int getFermata() {
		return fermata;
	}
	public void setFermata(int fermata) {
		this.fermata = fermata;
	}
	/**
	 * Creates both lists so the parser can append to them from the first callback.
	 */
	public NoteEvent() {
		setBeamMaps(new ArrayList<Map<String, String>>());
		notationsList = new ArrayList<Notations>();
	}
	/**
	 * Which field the next characters callback fills; 0 means none, and the constants below are
	 * the codes.
	 */
	private int currentstate = 0;
	private final int X = 1;
	private final int Y = 2;
	private final int REST = 3;
	private final int STEP = 4;
	private final int OCTAVE = 5;
	private final int DURATION = 6;
	private final int VOICE = 7;
	private final int TYPE = 8;
	private final int STEM = 9;
	private final int STAFF = 10;
	private final int BEAM = 11;
	private final int ALTER = 12;
	private final int ACCIDENTAL = 13;
	private final int FERMATA = 14;
	/**
	 * Expects states to be start, characters or end; for characters, localName carries a text
	 * chunk rather than an element name. End callbacks change nothing, so an armed state stays
	 * armed until text arrives.
	 */
	@Override
	public void getInfoFromXml(String states, String localName,Attributes attributes) {
		if (states.equals("start")) {
			if (localName.equals("rest")) {
				isRest = true;
			}else if (localName.equals("chord")) {
				setChord(true);
			}else if (localName.equals("step")) {
				currentstate = STEP;
			}else if (localName.equals("octave")) {
				currentstate = OCTAVE;
			}else if (localName.equals("duration")) {
				currentstate = DURATION;
			}
			else if (localName.equals("type")) {
				currentstate = TYPE;
			}else if (localName.equals("stem")) {
				currentstate = STEM;
			}else if (localName.equals("staff")) {
				currentstate = STAFF;
			}else if (localName.equals("dot")) {
				// Counts dot elements, so a double-dotted note ends with dot equal to 2.
				dot ++;
			}else if (localName.equals("beam")) {
				beaMap = new HashMap<String, String>();
				// number is stored only when present, so readers of beamMaps must allow a map
				// without it.
				if (attributes.getValue("number") != null) {
					beaMap.put("number", attributes.getValue("number"));
				}
				currentstate = BEAM;
			}else if (localName.equals("accidental")) {
				currentstate = ACCIDENTAL;
			}else if (localName.equals("alter")) {
				currentstate = ALTER;
			}
			else if (localName.equals("tied")) {
				if (attributes.getValue("type") != null) {
					tied = attributes.getValue("type");
				}
			}else if (localName.equals("slur")) {
				if (attributes.getValue("type") != null) {
					slur = new Notations();
					slur.setName("slur");
					slur.setType(attributes.getValue("type"));
					// orientation is stored as given and is null when the attribute is absent.
					slur.setOrientation(attributes.getValue("orientation"));
				}
			}else if (localName.equals("staccato")) {
				// Each articulation element adds its own entry; notations only keeps a reference
				// to the newest one.
				notations = new Notations();
				notations.setName(localName);
				notationsList.add(notations);
			}else if (localName.equals("tenuto")) {
				notations = new Notations();
				notations.setName(localName);
				notationsList.add(notations);
			}else if (localName.equals("accent")) {
				notations = new Notations();
				notations.setName(localName);
				notationsList.add(notations);
			}else if (localName.equals("strong-accent")) {
				notations = new Notations();
				notations.setName(localName);
				notations.setType("ʌ");
				notationsList.add(notations);
			}
			else if (localName.equals("stopped")) {
				notations = new Notations();
				notations.setName(localName);
				notations.setType("+");
				notationsList.add(notations);
			}
			else if (localName.equals("open-string")) {
				notations = new Notations();
				notations.setName(localName);
				notations.setType("o");
				notationsList.add(notations);
			}
			else if (localName.equals("up-bow")) {
				notations = new Notations();
				notations.setName(localName);
				notations.setType("V");
				notationsList.add(notations);
			}
			else if (localName.equals("down-bow")) {
				notations = new Notations();
				notations.setName(localName);
				notations.setType("ㄇ");
				notationsList.add(notations);
			}
			else if (localName.equals("fermata")) {
				notations = new Notations();
				notations.setName(localName);
				notationsList.add(notations);
				// Arms FERMATA so that the element's text decides whether fermata is set.
				currentstate = FERMATA;
			}
		}else if (states.equals("characters")) {
			// Unmatched states, including 0, leave the text unused.
			switch (currentstate) {
			case STEP:
				step = localName;
				currentstate = 0;
				break;
			case OCTAVE:
				octave = localName;
				currentstate = 0;
				break;
			// Stays armed across chunks and appends each to the current digits, e.g. chunks 4 then
			// 8 parse "04" to 4, then "48" to 48. Text that is not digits throws
			// NumberFormatException.
			case DURATION:
				// A newline chunk ends the duration text and disarms the state.
				if (localName.equals("\n")) {
					currentstate = 0;
					return;
				}
				// 文本可能分段到达，逐段拼接
				duration = Integer.parseInt(duration+localName);
				break;
			case VOICE:
				break;
			case TYPE:
				type = localName;
				currentstate =0;
				break;
			case STEM:
				// Appends chunks until a newline chunk arrives, so stem text split as u and p
				// becomes up.
				if (localName.equals("\n")) {
					currentstate = 0;
					return;
				}
				stem = stem + localName;
				break;
			case STAFF:
				setStaff(localName);
				currentstate = 0;
				break;
			case BEAM:
				// The pending map joins beamMaps only here, so a beam start with no following text
				// is left out.
				beaMap.put("beam", localName);
				beamMaps.add(beaMap);
				currentstate = 0;
				break;
			case ALTER:
				alter = localName;
				currentstate = 0;
				break;
			case ACCIDENTAL:
				accidental = localName;
				currentstate = 0;
				break;
			case FERMATA:
				if (localName.equals("normal")) {
					setFermata(1);
				}
				currentstate = 0;
				break;

			}
		}else if (states.equals("end")) {
		}
	}

	
}
