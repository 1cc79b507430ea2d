/*
 * Holds the active touches keyed by id, moves them through their phases and serialises the set.
 * markStationaryTouches resets BEGAN and MOVED touches to STATIONARY so a later Touch.moveTo can
 * flag a fresh move. cancelAllTouches marks every touch CANCELLED, and clearCompletedTouches drops
 * ENDED and CANCELLED entries.
 */
package com.dradavex.secondscreen.client.model;

import android.util.SparseArray;

import com.dradavex.secondscreen.client.io.Externalisable;
import com.dradavex.secondscreen.client.io.Reader;
import com.dradavex.secondscreen.client.io.Writer;

public class TouchSet implements Externalisable{
	private final SparseArray<Touch> tset = new SparseArray<Touch>();
	
	/**
	 * The key is passed separately from touch.touchId, whereas readExternal keys by touchId.
	 */
	public void setTouch(Touch touch, int key) {
		tset.put(key, touch);
	}
	
	public Touch getTouch(int key) {
		return tset.get(key);
	}
	
	public void markStationaryTouches() {
		int touchesLength = tset.size();
		for (int i = 0; i < touchesLength; i++) {
			Touch touch = tset.valueAt(i);
			if (touch.getPhase() == TouchPhase.MOVED || touch.getPhase() == TouchPhase.BEGAN) {
				touch.setPhase(TouchPhase.STATIONARY);
			}
		}
	}

	public void clearCompletedTouches() {
		// Walks backwards because remove shifts later indices down; a forward walk would skip the
		// entry after each removal.
		for (int i = tset.size() - 1; i >= 0; i--) {
			Touch touch = tset.valueAt(i);
			if (touch.getPhase() == TouchPhase.CANCELLED || touch.getPhase() == TouchPhase.ENDED) {
				tset.remove(tset.keyAt(i));
			}
		}
	}

	public void cancelAllTouches() {
		int touchesLength = tset.size();
		for (int i = 0; i < touchesLength; i++) {
			Touch t = tset.valueAt(i);
			t.setPhase(TouchPhase.CANCELLED);
		}
	}

	public boolean hasTouches() {
		return tset.size() != 0;
	}

	@Override
	public void readExternal(Reader reader) {
		// Adds to the existing entries without clearing them first, and a touch whose id is
		// already present replaces the old one.
		int size = reader.readInt();
		for (int i = 0; i < size; i++) {
			Touch t = new Touch();
			t.readExternal(reader);
			tset.put(t.touchId, t);
		}
	}

	@Override
	public void writeExternal(Writer writer) {
		int size = tset.size();
		writer.writeInt(size);
		// SparseArray keeps its keys sorted, so touches are written in ascending key order.
		for (int i = 0; i < size; i++) {
			tset.valueAt(i).writeExternal(writer);
		}
	}

	public void clear() {
		tset.clear();
	}

	@Override
	public short getClassId() {
		return 6;
	}

    @Override
    public String toString() {
        return tset.toString();
    }
}
