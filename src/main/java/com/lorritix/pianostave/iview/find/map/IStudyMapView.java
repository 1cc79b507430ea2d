package com.lorritix.pianostave.iview.find.map;

import com.lorritix.pianostave.bean.PianoMapInfo;
import com.lorritix.pianostave.iview.IView;

import java.util.ArrayList;

public interface IStudyMapView extends IView {
    /**
     * Both success and error carry an int size, so the view receives it on either path.
     */
    public void studyMapListSuccess(ArrayList<PianoMapInfo> list, int size);

    public void studyMapListError(String error, int size);
}
