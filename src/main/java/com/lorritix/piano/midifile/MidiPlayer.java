package com.lorritix.piano.midifile;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.lorritix.piano.musicxml.Stave;
import com.lorritix.pianostave.utils.LogUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Plays a score's standard MIDI file on its own clock, sounding its notes with a small synthesizer
 * on the audio output. Positions are MIDI ticks. playstate is 2 while playing and 3 when stopped;
 * at the end of the file it turns 3 and the position goes back to 0.
 */
public class MidiPlayer {

	private static final int SAMPLE_RATE = 22050;
	/** Per-sample fades: a held note halves in 0.6 s, a released one in 0.03 s. */
	private static final float HOLD = (float) Math.pow(0.5, 1 / (0.6 * SAMPLE_RATE));
	private static final float RELEASE = (float) Math.pow(0.5, 1 / (0.03 * SAMPLE_RATE));

	/** Microseconds per quarter note, from the file's first tempo event. */
	public float miditempo = 500000;
	/** MIDI ticks per division of the score. */
	public float convert = 1;
	public volatile int playstate = 3;

	private Stave stave;
	private int division;
	/** Note events {tick, status, key, velocity} in time order; a note on of velocity 0 is kept as a note off. */
	private List<int[]> events = new ArrayList<int[]>();
	private int length = 0;
	private float tempoScale = 1;
	private float position = 0;
	private int next = 0;
	private Thread clock;
	private File soundfont;
	private boolean onSound = false;
	private EventListen eventListen;
	private AudioTrack audioTrack;
	/** Sounding notes: {key, phase step, phase, amplitude, fade}. */
	private List<float[]> voices = new ArrayList<float[]>();

	public MidiPlayer(Context context, String midiPath, String defaultBookPath, Stave stave) {
		this.stave = stave;
		try {
			RandomAccessFile file = new RandomAccessFile(midiPath, "r");
			byte[] data = new byte[(int) file.length()];
			file.readFully(data);
			file.close();
			read(ByteBuffer.wrap(data));
		} catch (Exception e) {
			LogUtils.outException(e);
		}
		int size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size, AudioTrack.MODE_STREAM);
	}

	/**
	 * Reads the header chunk and every track chunk; only note events and the first tempo are kept.
	 */
	private void read(ByteBuffer in) {
		in.getInt();
		int headerLength = in.getInt();
		in.getShort();
		int tracks = in.getShort();
		division = in.getShort();
		in.position(8 + headerLength);
		boolean hasTempo = false;
		for (int t = 0; t < tracks; t++) {
			in.getInt();
			int end = in.getInt() + in.position();
			int tick = 0;
			int status = 0;
			while (in.position() < end) {
				tick += readVarLen(in);
				// A data byte here means the previous status runs on.
				if ((in.get(in.position()) & 0x80) != 0) {
					status = in.get() & 0xFF;
				}
				if (status == 0xFF) {
					int type = in.get() & 0xFF;
					int size = readVarLen(in);
					if (type == 0x51 && !hasTempo) {
						miditempo = (in.get(in.position()) & 0xFF) << 16 | (in.get(in.position() + 1) & 0xFF) << 8 | in.get(in.position() + 2) & 0xFF;
						hasTempo = true;
					}
					in.position(in.position() + size);
				} else if (status == 0xF0 || status == 0xF7) {
					int size = readVarLen(in);
					in.position(in.position() + size);
				} else {
					int command = status & 0xF0;
					int key = in.get() & 0xFF;
					int velocity = command == 0xC0 || command == 0xD0 ? 0 : in.get() & 0xFF;
					if (command == 0x90 && velocity > 0) {
						events.add(new int[]{tick, status, key, velocity});
					} else if (command == 0x80 || command == 0x90) {
						events.add(new int[]{tick, 0x80 | status & 0x0F, key, 0});
					}
				}
			}
			length = Math.max(length, tick);
		}
		// Note offs go before note ons of the same tick, so a repeated key sounds again.
		Collections.sort(events, new Comparator<int[]>() {
			@Override
			public int compare(int[] a, int[] b) {
				return a[0] != b[0] ? a[0] - b[0] : a[1] - b[1];
			}
		});
	}

	private static int readVarLen(ByteBuffer in) {
		int value = 0;
		int b;
		do {
			b = in.get() & 0xFF;
			value = value << 7 | b & 0x7F;
		} while (b >= 0x80);
		return value;
	}

	/**
	 * @param scale the screen's tempo over the file's: 2 plays at half speed
	 */
	public synchronized void setTempo(float scale) {
		tempoScale = scale;
	}

	public synchronized float getCurrentPosition() {
		return position;
	}

	/**
	 * Moves to a position in ticks; the next play starts there. The score is parsed by the time
	 * playback seeks, so convert is taken from its divisions here.
	 */
	public synchronized void seekTo(float position) {
		convert = (float) division / stave.mXmlParser.getmEvents().get(0).getDivisions();
		this.position = position;
		next = 0;
		while (next < events.size() && events.get(next)[0] < position) {
			next++;
		}
	}

	public synchronized void playSound() {
		audioTrack.play();
		clock = new Thread(new Runnable() {
			public void run() {
				long last = System.nanoTime();
				int frames = 0;
				while (advance(Thread.currentThread(), frames)) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						LogUtils.outException(e);
					}
					frames = (int) ((System.nanoTime() - last) * SAMPLE_RATE / 1000000000L);
					last += frames * 1000000000L / SAMPLE_RATE;
				}
			}
		});
		clock.start();
	}

	/**
	 * One clock step of the given number of audio frames: sounds the events it passes and writes
	 * its audio. False once this clock has been stopped.
	 */
	private synchronized boolean advance(Thread thread, int frames) {
		if (clock != thread || playstate != 2) {
			return false;
		}
		position += frames * 1000000f / SAMPLE_RATE * division / (miditempo * tempoScale);
		while (next < events.size() && events.get(next)[0] <= position) {
			sound(events.get(next++));
		}
		render(frames);
		if (position >= length) {
			stopSound();
			playstate = 3;
			position = 0;
			next = 0;
			return false;
		}
		return true;
	}

	private void sound(int[] event) {
		if (event[1] >= 0x90) {
			float step = (float) (2 * Math.PI * 440 * Math.pow(2, (event[2] - 69) / 12.0) / SAMPLE_RATE);
			voices.add(new float[]{event[2], step, 0, event[3] / 127f * 0.2f, HOLD});
		} else {
			for (float[] voice : voices) {
				if (voice[0] == event[2]) {
					voice[4] = RELEASE;
				}
			}
		}
		if (onSound && eventListen != null) {
			eventListen.eventMidi(event[1] | event[2] << 8 | event[3] << 16);
		}
	}

	/**
	 * Mixes the sounding notes (a tone and its octave) into 16-bit samples for the audio output.
	 */
	private void render(int frames) {
		byte[] samples = new byte[frames * 2];
		for (int i = 0; i < frames; i++) {
			float sample = 0;
			for (float[] voice : voices) {
				sample += voice[3] * (Math.sin(voice[2]) + 0.4 * Math.sin(2 * voice[2]));
				voice[2] = (float) ((voice[2] + voice[1]) % (2 * Math.PI));
				voice[3] *= voice[4];
			}
			int value = (int) (Math.max(-1, Math.min(1, sample)) * Short.MAX_VALUE);
			samples[2 * i] = (byte) value;
			samples[2 * i + 1] = (byte) (value >> 8);
		}
		for (Iterator<float[]> iterator = voices.iterator(); iterator.hasNext(); ) {
			float[] voice = iterator.next();
			if (voice[4] == RELEASE && voice[3] < 0.001f) {
				iterator.remove();
			}
		}
		audioTrack.write(samples, 0, samples.length);
	}

	/**
	 * Stops the clock and silences the output; notes still held are released on the listener too.
	 */
	public synchronized void stopSound() {
		if (clock != null) {
			clock = null;
			for (float[] voice : voices) {
				if (voice[4] == HOLD && onSound && eventListen != null) {
					eventListen.eventMidi(0x80 | (int) voice[0] << 8);
				}
			}
			voices.clear();
			audioTrack.pause();
			audioTrack.flush();
		}
	}

	public synchronized void release() {
		stopSound();
		audioTrack.release();
	}

	/**
	 * @param onSound whether the notes are also told to the EventListen
	 */
	public synchronized void setOnSound(boolean onSound) {
		this.onSound = onSound;
	}

	public synchronized void setEventListen(EventListen eventListen) {
		this.eventListen = eventListen;
	}

	public void setSoundfont(File soundfont) {
		this.soundfont = soundfont;
	}

	/**
	 * @return whether the sound font file is there to load; the screens delete it and ask for a new
	 * download when not
	 */
	public boolean initSoundfont() {
		return soundfont != null && soundfont.length() > 0;
	}
}
