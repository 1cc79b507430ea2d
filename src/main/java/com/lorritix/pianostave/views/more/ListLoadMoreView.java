/*
 * Lays out its content from the view_list_load_more layout through the AndroidAnnotations
 * EViewGroup binding; it adds no behavior beyond the two standard view constructors.
 */
package com.lorritix.pianostave.views.more;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lorritix.pianostave.R;

import org.androidannotations.annotations.EViewGroup;

@EViewGroup(R.layout.view_list_load_more)
public class ListLoadMoreView extends RelativeLayout {

	public ListLoadMoreView(Context context) {
		super(context);
	}

	public ListLoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
