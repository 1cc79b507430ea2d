/*
 * IView callbacks that both carry pageIndex, pageSize and queryby alongside the JSON result or the
 * error message; the error callback also gets a state int.
 */
package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface ISomeoneRecordView extends IView {
    void someoneRecordSuccess(JSONObject result, int pageIndex, int pageSize, int queryby);

    void someoneRecordError(String msg, int state, int pageIndex, int pageSize, int queryby);
}
