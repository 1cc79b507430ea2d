/*
 * Runs the two-step upload of a recorded work and reports each outcome to the view stored by init,
 * so init should be called before either upload method. worksIsUpload posts a signed form to the
 * transfer-check endpoint and routes the reply through an anonymous BaseView. worksUpload builds a
 * multipart request with the recording and an image file and hands it to HttpUtils_2.uploadFiles
 * with this object as listener. The three listener callbacks at the end forward error, success and
 * progress to the view. Each report is made only when a view is bound and its isResponseResult()
 * is true.
 */
package com.lorritix.pianostave.service.works.impl;

import com.lorritix.pianostave.bean.FileBody;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.iview.BaseView;
import com.lorritix.pianostave.iview.works.IWorksUploadView;
import com.lorritix.pianostave.service.works.WorksUploadService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.FileUtils;
import com.lorritix.pianostave.utils.JsonUtils;
import com.lorritix.pianostave.utils.NumberUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class WorksUploadServiceImpl implements WorksUploadService,HttpUtils_2.UploadStatusListener {
    /**
     * Set by init and read by both upload paths and all listener callbacks; may be null, in which
     * case results are dropped.
     */
    IWorksUploadView iWorksUploadView;
    @Override
    public void init(IWorksUploadView iWorksUploadView) {
        this.iWorksUploadView=iWorksUploadView;
    }

    @Background
    public void worksIsUpload(String recordTime,int fileType,int needMoney){
        String url="http://api.pianoapp.example/v1/Record/NewUploadTrans";
        try {
            Map<String,String> map=new HashMap<>();
            long time=System.currentTimeMillis()/1000;
            // recordTime is a millisecond string; when it cannot be parsed the -1 fallback selects
            // the current time in seconds, otherwise it is cut to seconds, e.g. "12345678" becomes
            // 12345.
            long recordTimeLong= NumberUtils.stringToLong(recordTime,-1);
            recordTimeLong=(recordTimeLong==-1? time: recordTimeLong /1000);//录音文件id为毫秒
            String mechineid=AppSharePreference.getMechineid();
            // The record id is the machine id followed by the seconds value, e.g. machine "m1" and
            // 12345 give "m112345".
            map.put("recordid",mechineid+recordTimeLong);
            map.put("accountid",AppSharePreference.getAccountid());
            map.put("token",AppSharePreference.getToken());
            map.put("fileType",String.valueOf(fileType));
            map.put("mechineid",mechineid);
            map.put("recordchecktype","1");//强制默认传1
            map.put("taccountid","");//强制默认传空
            map.put("fun","NewUploadTrans");
            map.put("time",time+"");
            map.put("needmoney",String.valueOf(needMoney));
            // The signature covers every field put so far, so it must be computed last; a field
            // added after this line would not be signed.
            String sign= EncryptionMD5.postMd5(map);
            map.put("sign",sign);
            // With no bound view a null callback is passed, so the reply is not reported anywhere.
            HttpUtils_2.post(url, map, iWorksUploadView == null ? null : new BaseView(iWorksUploadView) {
                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    iWorksUploadView.worksIsUploadSuccess(jsonObject);
                }
                public void responseError(String errormsg){
                    iWorksUploadView.worksIsUploadError(errormsg,-1);
                }
                @Override
                public void responseResult(String responseStr) {
                    // State 0 and state 10 both count as success; any other state reports the
                    // server message with that state, and -1008 or -1005 also trigger tokenFail
                    // after the error report.
                    if(isResponseResult()) {
                        JSONObject jsonObject = JsonUtils.getJsonObject(responseStr);
                        int state = TypeUtils.getJsonInteger(jsonObject, "state");
                        if (state == 0||state==10) {
                            responseSuccess(jsonObject);
                        } else {
                            String message = TypeUtils.getJsonString(jsonObject, "message");
                            iWorksUploadView.worksIsUploadError(message,state);
                            if(-1008 ==state||-1005==state){
                                iWorksUploadView.tokenFail();
                            }
                        }
                    }
                }
            });
        }catch (Exception ex){
            // Failures while building or posting the request are logged and reported with state
            // -1.
            ErrorUtils.outErrorLog(ex);
            if(iWorksUploadView!=null&&iWorksUploadView.isResponseResult()){
                iWorksUploadView.worksIsUploadError("数据异常,请检查你的网络",-1);
            }
        }
    }
    @Background
    public  void worksUpload(String recordId, int needMoney,int fcid, File musicFile,File svgFile, String recordName, String bookId, String staffId,double longitude, double latitude, String cityCode, String city, String quiz, String topic, int allPlayTime){
        try {
            Map<String,String> dataMap=new HashMap<>();
            String upLoadUrl= "http://up.pianoapp.example/Services/UploadFile.ashx";
            long now = System.currentTimeMillis()/1000;
            String mechineId=AppSharePreference.getMechineid();
            String token=AppSharePreference.getToken();//deviceToken
            int categoryid;
            // Maps fcid to the category sent as "action" and signed below: 0 and 1 give 1, 2, 3
            // and any other value give 2, e.g. fcid 5 gives 2.
            if(fcid ==0){
                categoryid=1;//音频
            }else if(fcid ==1){
                categoryid=1;//音频
            }else if(fcid ==2){
                categoryid=2;//视频
            }else if(fcid ==3){
                categoryid=2;//视频
            }else{
                categoryid=2;
            }
            String accountid = AppSharePreference.getAccountid();
            dataMap.put("action",String.valueOf(categoryid));
            dataMap.put("time",String.valueOf(now));
            dataMap.put("accountid",accountid);
            dataMap.put("mechineid",mechineId);
            dataMap.put("recordname", recordName);
            dataMap.put("recordid", recordId);
            // The server receives the checksum of the media file, not of the image file.
            dataMap.put("MD5", FileUtils.getFileMD5(musicFile));
            dataMap.put("bookid", "");
            dataMap.put("staffid", "");
            dataMap.put("ishare", "true");
            dataMap.put("token",token);
            dataMap.put("duration",allPlayTime+"");
            dataMap.put("category", "2");
            dataMap.put("deviceToken",token);
            dataMap.put("Longitude", String.valueOf(longitude));
            dataMap.put("Latitude", String.valueOf(latitude));
            dataMap.put("CityCode", cityCode);
            dataMap.put("City", city);
            dataMap.put("Quiz", quiz);
            dataMap.put("Topic", topic);
            dataMap.put("needmoney",String.valueOf(needMoney));
            // Unlike worksIsUpload, this signature covers only category, account id and time plus
            // a fixed suffix, lowercased.
            dataMap.put("sign",EncryptionMD5.MD5(categoryid+accountid+now+"SIGN_SALT_PLACEHOLDER").toLowerCase());
            List<FileBody> fileBodys=new ArrayList<FileBody>();
            FileBody fileBody=new FileBody();
            fileBody.setFile(musicFile);
            // fcid 0 or 1 labels the media part audio/mpeg and 2 or 3 video/mpeg4; other values
            // set no type name.
            if(fcid ==0||fcid ==1){
                fileBody.setTypeName(HttpUtils_2.getRequestFilePayload(musicFile.getName(),"audio/mpeg"));
            }else if(fcid==2||fcid==3){
                fileBody.setTypeName(HttpUtils_2.getRequestFilePayload(musicFile.getName(),"video/mpeg4"));
            }
            fileBodys.add(fileBody);
            // The second part is always svgFile, labelled image/png, and follows the media part.
            FileBody fileBody2=new FileBody();
            fileBody2.setFile(svgFile);
            fileBody2.setTypeName(HttpUtils_2.getRequestFilePayload(svgFile.getName(),"image/png"));
            fileBodys.add(fileBody2);
            // Passing this as listener routes the outcome to uploadError, uploadSuccess and
            // uploadStatusChange below.
            HttpUtils_2.uploadFiles(upLoadUrl,dataMap,fileBodys,this);
        }catch (Exception ex){
            // Any exception before the request is handed off is reported with a fixed message
            // telling the user to retry from the drafts.
            ErrorUtils.outErrorLog(ex);
            if(iWorksUploadView!=null&&iWorksUploadView.isResponseResult()){
                iWorksUploadView.worksUploadError("网络不正常，请至草稿箱中重新上传");
            }
        }
    }
    @Override
    public void uploadError(String errorMsg) {
        if(iWorksUploadView!=null&&iWorksUploadView.isResponseResult()){
            iWorksUploadView.worksUploadError(errorMsg);
        }
    }

    @Override
    public void uploadSuccess(JSONObject jsonObject) {
        if(iWorksUploadView!=null&&iWorksUploadView.isResponseResult()){
            iWorksUploadView.worksUploadSuccess(jsonObject);
        }
    }

    @Override
    public boolean uploadStatusChange(double rate) {
        if(iWorksUploadView!=null&&iWorksUploadView.isResponseResult()){
            iWorksUploadView.uploadStatusChange((int)(rate*100));
            return true;
        }
        return false;
    }
}
