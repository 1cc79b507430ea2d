package com.lorritix.pianostave.iview.find.map;

import com.lorritix.pianostave.bean.PianoMapInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

public interface IStudyMapView extends IView {
    /**
     * Both success and error carry the request's action, so the view receives it on either path.
     */
    public void studyMapListSuccess(ArrayList<PianoMapInfo> list, int action);

    public void studyMapListError(String error, int action);
}
