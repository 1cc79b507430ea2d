/*
 * Shows a full-screen metronome dialog with two linked wheels, one of tempo names and one of BPM
 * values from 20 to 208, and plays a click sound on a background thread. Turning either wheel
 * moves the other wheel to a matching position. The resulting BPM is kept in numTempo and sent to
 * the caller's Handler as a message whose what is the constructor's code and whose arg1 is the
 * BPM. The isNameChanged and isNumChanged flags stop one wheel's programmatic move from echoing
 * back into the other wheel. The sound thread reads numTempo before each sleep, so a wheel change
 * takes effect on the next beat.
 */
package com.lorritix.pianostave.dialog.book;

import android.app.Dialog;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.lorritix.pianostave.R;
import com.lorritix.pianostave.activity.BaseActivity;
import com.lorritix.pianostave.dialog.OnWheelChangedListener;
import com.lorritix.pianostave.utils.LogUtils;
import com.lorritix.pianostave.views.wheel.ArrayWheelAdapter;
import com.lorritix.pianostave.views.wheel.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MetronomeDialog implements View.OnClickListener {

	private BaseActivity baseActivity;
	private Dialog dialog;
	private Button close, reset;
	private WheelView nameWheelView, numWheelView;
	private ImageButton metronomeSound;
	private List<String> speedName = new ArrayList<String>();
	private List<String> speedNum = new ArrayList<String>();
	private ArrayWheelAdapter nameAdapter, numAdapter;
	/** 是否有根据滑轮滑到下一格 文字名字影响了数字名字 */
	private boolean isNameChanged = false;
	/** 是否有根据滑轮滑到下一格 数字影响了文字名字 */
	private boolean isNumChanged = false;
	private int currentVol = 4;

	private MediaPlayer mediaPlayer;

	/** 是否正在播放节拍 */
	public volatile boolean isSoundPlaying;
	/** 是否节拍声音开 */
	public volatile boolean isSondOn;

	/**
	 * BPM given to the constructor; the reset button returns to this value.
	 */
	private int tempo = 120;
	/** 当前节拍 */
	private volatile int numTempo = 120;
	/**
	 * These bound the number wheel; with minTempo as the offset, wheel item i means BPM i +
	 * minTempo.
	 */
	private final int maxTempo = 208, minTempo = 20;
	/**
	 * Receives each tempo change as obtainMessage(mWhat, bpm, 0, 1), so the BPM arrives in arg1.
	 */
	private Handler mHandler;
	private int mWhat;

	public MetronomeDialog(BaseActivity baseActivity, Handler handler, int what,
			int tempo) {
		this.baseActivity = baseActivity;
		this.mHandler = handler;
		this.mWhat = what;
		isSondOn = false;
		isSoundPlaying = false;
		// Any exception here is swallowed, and mediaPlayer may end up null; soundPlay and release
		// both check for that.
		try {
			mediaPlayer = MediaPlayer.create(baseActivity, R.raw.tempo);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
		}
		this.tempo = tempo;
		this.numTempo = tempo;
		dialog = new Dialog(baseActivity, R.style.dialog);
		initDialog();
		// The number wheel's item index is BPM - minTempo, e.g. 120 gives item 100, so tempo must
		// lie in minTempo..maxTempo. This runs after initDialog because setDate puts both wheels on
		// item 0.
		numWheelView.setCurrentItem(tempo - minTempo);
	}

	/**
	 * Order matters here: the views must be found before adjustView sizes their text and before
	 * setDate and setListener use them. speedNum is appended to rather than replaced, and the
	 * constructor is the only caller.
	 */
	private void initDialog() {
		Display display = baseActivity.getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int heigth = display.getHeight();
		ViewGroup.LayoutParams contentViewParams = new ViewGroup.LayoutParams(
				width, heigth);
		View viewDialog = LayoutInflater.from(baseActivity).inflate(
				R.layout.dialog_metronome, null);
		dialog.setContentView(viewDialog, contentViewParams);
		dialog.setCanceledOnTouchOutside(true);
		close = (Button) dialog.findViewById(R.id.close);
		nameWheelView = (WheelView) dialog.findViewById(R.id.speedName);
		numWheelView = (WheelView) dialog.findViewById(R.id.speedNum);
		reset = (Button) dialog.findViewById(R.id.reset);
		metronomeSound = (ImageButton) dialog.findViewById(R.id.metronomeSound);
		// The constructor has just cleared isSondOn, so the off icon is what shows first.
		if (!isSondOn) {
			metronomeSound.setBackgroundResource(R.drawable.metronome_sound_off);
		} else {
			metronomeSound.setBackgroundResource(R.drawable.metronome_sound_on);
		}

		adjustView();

		// Seventeen names at indexes 0 to 16, matching the cases of setNameChanged and the results
		// of setNumChanged.
		speedName = Arrays
				.asList("Grave,Large,Leato,Adagio,Larghetto,Adagietto,Andante,Andantino,Maderato,Moderato,Allegretto,Animato,Allegro,Allegro assai,Vivace,Presto,Prestissimo"
						.split(","));

		nameAdapter = new ArrayWheelAdapter(speedName, speedName.size());
		// Gives 189 entries, where entry i is BPM i + minTempo.
		for (int i = minTempo; i <= maxTempo; i++) {
			speedNum.add("" + i);
		}
		numAdapter = new ArrayWheelAdapter(speedNum);
		setDate();
		setListener();
	}

	public void showDialog() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public void cancelDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}

	private void adjustView() {
		int size = dipToPixels(baseActivity.getResources(), 18);
		nameWheelView.TEXT_SIZE = size;
		numWheelView.TEXT_SIZE = size;
	}

	/**
	 * Rounds to the nearest pixel: 18 dip at density 2.0 gives 36.5, which truncates to 36.
	 */
	private int dipToPixels(Resources resource, int dip) {
		final float scale = resource.getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	private void setDate() {
		nameWheelView.setAdapter(nameAdapter);
		nameWheelView.setCurrentItem(0);
		nameWheelView.setVisibleItems(5);
		nameWheelView.setCyclic(false);
		numWheelView.setAdapter(numAdapter);
		numWheelView.setCurrentItem(0);
		numWheelView.setVisibleItems(5);
		numWheelView.setCyclic(false);
	}

	/**
	 * A user move sets isNameChanged and drives the number wheel. If the num listener has flagged
	 * this change as its own echo, the change is only consumed by clearing isNumChanged.
	 */
	private OnWheelChangedListener nameWheelChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!isNumChanged) {
				isNameChanged = true;
				setNameChanged(newValue);
			} else {
				isNumChanged = false;
			}
		}
	};

	/**
	 * newValue is a wheel index, so the BPM is newValue + minTempo. For example, index 100 gives
	 * 120, which setNumChanged maps to name 11. The handler is notified only for moves not caused
	 * by the name wheel, because setNameChanged sends its own message.
	 */
	private OnWheelChangedListener numWheelChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if (!isNameChanged) {
				isNumChanged = true;
				setNumChanged(newValue + minTempo);
				numTempo = newValue + minTempo;
				mHandler.sendMessage(mHandler.obtainMessage(mWhat, numTempo, 0,
						1));
			} else {
				isNameChanged = false;
			}
		}
	};

	private void setListener() {
		close.setOnClickListener(this);
		reset.setOnClickListener(this);
		metronomeSound.setOnClickListener(this);

		nameWheelView.addChangingListener(nameWheelChangedListener);
		numWheelView.addChangingListener(numWheelChangedListener);

	}

	/**
	 * Rewinds to the start on each beat so every beat plays the clip from its beginning. Errors
	 * are swallowed, so a failed beat does not end the playback thread.
	 */
	public void soundPlay() {

		try {
			if (mediaPlayer != null) {
				mediaPlayer.seekTo(0);
				mediaPlayer.start();
			}
		} catch (Exception e) {
		}
	}

	/** 节拍声音开关 */
	public void isSondOn(boolean isSondOn) {
		// Updates only the flag and the icon. No playback thread is started here, so sound turned
		// on this way plays only if a thread is already running.
		this.isSondOn = isSondOn;
		if (isSondOn) {
			metronomeSound.setBackgroundResource(R.drawable.metronome_sound_on);
		} else {
			metronomeSound
					.setBackgroundResource(R.drawable.metronome_sound_off);
		}
	}

	/**
	 * Toggles the sound. Turning it off only clears isSondOn, and the running thread leaves its
	 * loop after its current sleep. Turning it on starts a thread only when isSoundPlaying is
	 * false. That check runs under the same lock the thread uses to clear isSoundPlaying, so at
	 * most one playback thread exists.
	 */
	public void soundPlayThread() {
		if (isSondOn) {
			metronomeSound.setBackgroundResource(R.drawable.metronome_sound_off);
			isSondOn = false;
		} else {
			metronomeSound.setBackgroundResource(R.drawable.metronome_sound_on);
			synchronized (this) {
			isSondOn = true;
			if (!isSoundPlaying) {
				isSoundPlaying = true;
				new Thread(new Runnable() {
					@Override
					public void run() {
						boolean again;
						do {
						while (isSoundPlaying && isSondOn
								&& baseActivity.isResponseResult()) {
							soundPlay();
							try {
								// One beat per sleep: 60000 / 120 = 500 ms, and at 20 BPM the
								// sleep is 3000 ms.
								Thread.sleep(60000 / numTempo);
							} catch (InterruptedException e) {
								LogUtils.outException(e);
							}
						}
						// Rechecks under the lock. If the sound was turned back on after the loop
						// ended but before this point, the thread keeps going instead of leaving
						// isSoundPlaying true with no thread behind it. Otherwise, clearing
						// isSoundPlaying lets the next toggle start a fresh thread.
						synchronized (MetronomeDialog.this) {
							again = isSoundPlaying && isSondOn
									&& baseActivity.isResponseResult();
							if (!again) {
								isSoundPlaying = false;
							}
						}
						} while (again);
					}
				}).start();
			}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dialog.cancel();
			break;
		case R.id.metronomeSound:
			soundPlayThread();
			break;
		case R.id.reset:
			// Restores the constructor's BPM, tells the handler, then moves the number wheel to
			// item BPM - minTempo.
			numTempo = tempo;
			mHandler.sendMessage(mHandler.obtainMessage(mWhat, numTempo, 0, 1));
			numWheelView.setCurrentItem(numTempo - minTempo);
			break;
		}
	}

	/** 文字滚动时调用用以关联相应节拍数字 */
	private void setNameChanged(int name) {
		// Each name index maps to one BPM; for example, 12 gives 126. Here the number wheel is
		// moved, numTempo is set and the handler is notified, because the num listener skips its
		// own handling while isNameChanged is set.
		int num = 0;
		switch (name) {
		case 0:
			num = 40;
			break;
		case 1:
			num = 46;
			break;
		case 2:
			num = 51;
			break;
		case 3:
			num = 55;
			break;
		case 4:
			num = 59;
			break;
		case 5:
			num = 64;
			break;
		case 6:
			num = 70;
			break;
		case 7:
			num = 78;
			break;
		case 8:
			num = 85;
			break;
		case 9:
			num = 93;
			break;
		case 10:
			num = 101;
			break;
		case 11:
			num = 111;
			break;
		case 12:
			num = 126;
			break;
		case 13:
			num = 139;
			break;
		case 14:
			num = 160;
			break;
		case 15:
			num = 169;
			break;
		case 16:
			num = 192;
			break;
		}
		numWheelView.setCurrentItem(num - minTempo);
		numTempo = num;
		mHandler.sendMessage(mHandler.obtainMessage(mWhat, numTempo, 0, 1));
	}

	/** 数字滚动时调用用以关联相应速度名称 */
	private void setNumChanged(int num) {
		// Each branch is an inclusive upper bound for one name; for example, 93 is past 92 but
		// within 100, so it gives name 9.
		int name = 0;
		if (num <= 44) {
			name = 0;
		} else if (num <= 50) {
			name = 1;
		} else if (num <= 54) {
			name = 2;
		} else if (num <= 58) {
			name = 3;
		} else if (num <= 63) {
			name = 4;
		} else if (num <= 69) {
			name = 5;
		} else if (num <= 78) {
			name = 6;
		} else if (num <= 84) {
			name = 7;
		} else if (num <= 92) {
			name = 8;
		} else if (num <= 100) {
			name = 9;
		} else if (num <= 110) {
			name = 10;
		} else if (num <= 125) {
			name = 11;
		} else if (num <= 138) {
			name = 12;
		} else if (num <= 159) {
			name = 13;
		} else if (num <= 168) {
			name = 14;
		} else if (num <= 192) {
			name = 15;
		} else {
			name = 16;
		}
		nameWheelView.setCurrentItem(name);
	}

	/** 释放节拍声音播放器 */
	public void release() {
		// Frees the player; the field keeps its reference and is not set to null.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}
}
