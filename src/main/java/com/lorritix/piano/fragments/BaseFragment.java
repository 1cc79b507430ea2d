/*
 * Abstract support-library fragment base that leaves view creation to the superclass and makes
 * subclasses supply their own view setup, data loading and listener binding steps.
 */
package com.lorritix.piano.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	
	protected abstract void initViews();
	protected abstract void loadData();
	protected abstract void bindListeners();
	
}
