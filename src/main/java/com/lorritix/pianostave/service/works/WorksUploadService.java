/*
 * Declares the two-step upload of a recorded work: init binds the view that receives results,
 * worksIsUpload asks the server whether the record may be transferred, and worksUpload sends its
 * media files.
 */
package com.lorritix.pianostave.service.works;

import com.lorritix.pianostave.iview.works.IWorksUploadView;

import java.io.File;

public interface WorksUploadService {
    public void init(IWorksUploadView iWorksUploadView);
    public void worksIsUpload(String recordTime,int fileType,int needMoney);
    public void worksUpload(String recordId, int needMoney, int index, File musicFile,File svgFile, String recordName, String bookId, String staffId,double longitude, double latitude, String cityCode, String city, String quiz, String topic, int allPlayTime);
}
