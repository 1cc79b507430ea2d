/*
 * Feedback submission: init takes the view to notify, and submitAmendBug sends the content,
 * contact, type and id.
 */
package com.lorritix.pianostave.service.other;

import com.lorritix.pianostave.iview.other.IAmendBugView;

public interface AmendBugService {
	void init(IAmendBugView iAmendBugView);
	void submitAmendBug( String content, String contact, int type, String id);
}
