/*
 * Binds an IStudyMapView through init; in studyMapList the action code decides how
 * StudyMapServiceImpl sends teachorID.
 */
package com.lorritix.pianostave.service.find.map;

import com.lorritix.pianostave.iview.find.map.IStudyMapView;

public interface StudyMapService {
    void init(IStudyMapView iStudyMapView);

    void studyMapList(int action, String text, int pageSize, String teachorID, String Currentlocation);
}
