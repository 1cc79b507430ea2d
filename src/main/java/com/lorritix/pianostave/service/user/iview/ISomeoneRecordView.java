package com.lorritix.pianostave.service.user.iview;

import com.lorritix.pianostave.iview.IView;

import net.sf.json.JSONObject;

public interface ISomeoneRecordView extends IView {
    void someoneRecordSuccess(JSONObject result, int audienceNum, int recordNum, int praiseNum);

    void someoneRecordError(String msg, int audienceNum, int recordNum, int praiseNum, int action);
}
