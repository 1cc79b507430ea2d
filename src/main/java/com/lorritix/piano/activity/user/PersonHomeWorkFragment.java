/*
 * Inflates the profile work header layout and keeps it in headerView; the base class's init, load
 * and listener hooks are all left empty.
 */
package com.lorritix.piano.activity.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorritix.piano.fragments.BaseFragment;
import com.lorritix.pianostave.R;

public class PersonHomeWorkFragment extends BaseFragment {

	private View headerView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.fragment_person_home_work_header, null);
		headerView = view;
		return view;
	}

	@Override
	protected void initViews() {
		
	}

	@Override
	protected void loadData() {
		
	}

	@Override
	protected void bindListeners() {
		
	}
	
}
