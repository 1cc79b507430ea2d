/*
 * Builds FindSelectBean records from record JSON for list and detail use. toListFindSelectBean
 * walks an array and passes each element to toFindSelectBean, which copies the scalar fields and
 * also builds nested TagBean and AdoptCommentBean lists from the Tag and AdoptComment arrays.
 * toFindSelectBeanDetail fills a smaller set of fields from a single object and takes the record
 * ID and praise flag as arguments. The two single-record methods read the view count under
 * different keys, so each expects its own response shape.
 */
package com.lorritix.pianostave.transform.find;

import com.lorritix.pianostave.bean.AdoptCommentBean;
import com.lorritix.pianostave.bean.FindSelectBean;
import com.lorritix.pianostave.bean.TagBean;
import com.lorritix.pianostave.utils.TypeUtils;

import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class JsonToFindSelectBean {

    /**
     * json 转换 FindSelectBean
     */
    public static List<FindSelectBean> toListFindSelectBean(JSONArray dataList){
        List<FindSelectBean> findSelectBeans = new ArrayList<>();
        // Each element goes through toFindSelectBean, so list items get tags and adopted comments,
        // which records built by toFindSelectBeanDetail do not.
        for (int i = 0;i<TypeUtils.getJsonArraySize(dataList);i++){
            JSONObject temp = TypeUtils.getJsonObject(dataList,i);
            FindSelectBean mFindSelectBean = toFindSelectBean(temp);
            if (mFindSelectBean!=null){
                findSelectBeans.add(mFindSelectBean);
            }
        }
        return findSelectBeans;
    }

    /**
     * json转换 findSelectBean
     */
    public static FindSelectBean toFindSelectBean(JSONObject temp){
        // Counts for praises, comments, views, favorites and teachers are read as strings, while
        // Status, FinalScore, Category and FileType are read as integers and UploadDate as a long.
        FindSelectBean mFindSelectBean = new FindSelectBean();
        mFindSelectBean.setRecordID(TypeUtils.getJsonString(temp,"RecordID"));
        mFindSelectBean.setRecordName(TypeUtils.getJsonString(temp,"RecordName"));
        mFindSelectBean.setAccountID(TypeUtils.getJsonString(temp,"AccountID"));
        mFindSelectBean.setAccountName(TypeUtils.getJsonString(temp,"AccountName"));
        mFindSelectBean.setRecordImage(TypeUtils.getJsonString(temp,"RecordImage"));
        mFindSelectBean.setUserAvatar(TypeUtils.getJsonString(temp,"UserAvatar"));
        mFindSelectBean.setStatus(TypeUtils.getJsonInteger(temp,"Status"));
        mFindSelectBean.setPraiseCount(TypeUtils.getJsonString(temp,"PraiseCount"));
        mFindSelectBean.setCommentCount(TypeUtils.getJsonString(temp,"CommentCount"));
        mFindSelectBean.setBrowseQuantity(TypeUtils.getJsonString(temp,"BrowseQuantity"));
        mFindSelectBean.setFavoriteCount(TypeUtils.getJsonString(temp,"FavoriteCount"));
        mFindSelectBean.setIsPraise(TypeUtils.getJsonBoolean(temp,"IsPraise"));
        mFindSelectBean.setIsFavorite(TypeUtils.getJsonBoolean(temp,"IsFavorite"));
        mFindSelectBean.setFinalScore(TypeUtils.getJsonInteger(temp,"FinalScore"));
        mFindSelectBean.setCategory(TypeUtils.getJsonInteger(temp,"Category"));
        mFindSelectBean.setCity(TypeUtils.getJsonString(temp,"City"));
        mFindSelectBean.setFileType(TypeUtils.getJsonInteger(temp,"FileType"));
        mFindSelectBean.setUploadDate(TypeUtils.getJsonLong(temp,"UploadDate"));
        mFindSelectBean.setRecordUrl(TypeUtils.getJsonString(temp,"RecordUrl"));
        mFindSelectBean.setQuiz(TypeUtils.getJsonString(temp,"Quiz"));
        mFindSelectBean.setTeacherCount(TypeUtils.getJsonString(temp,"TeacherCount"));
        mFindSelectBean.setHxAccount(TypeUtils.getJsonString(temp,"HxAccount"));
        // NeedMoney is the only value read with an extra argument, -1, passed to getJsonInteger.
        mFindSelectBean.setNeedMoney(TypeUtils.getJsonInteger(temp,"NeedMoney",-1));
        // No JSON key supplies the last progress, so every parsed record starts at 0.
        mFindSelectBean.setLastProgress(0);

        // The Tag array holds objects, and each becomes a TagBean that carries both an integer ID
        // and a separate string TagID.
        JSONArray tag = TypeUtils.getJsonArray(temp,"Tag");

        ArrayList<TagBean> tagBeans = new ArrayList<>();
        for (int j=0;j<TypeUtils.getJsonArraySize(tag);j++){
            JSONObject tempTag = TypeUtils.getJsonObject(tag,j);
            TagBean mTagBean = new TagBean();
            mTagBean.setId(TypeUtils.getJsonInteger(tempTag,"ID"));
            mTagBean.setTag(TypeUtils.getJsonString(tempTag,"Tag"));
            mTagBean.setCategory(TypeUtils.getJsonInteger(tempTag,"Category"));
            mTagBean.setH5(TypeUtils.getJsonString(tempTag,"H5"));
            mTagBean.setTagID(TypeUtils.getJsonString(tempTag,"TagID"));
            tagBeans.add(mTagBean);
        }
        // The tag list is set even when it is empty.
        mFindSelectBean.setTag(tagBeans);

        JSONArray adoptComment = TypeUtils.getJsonArray(temp,"AdoptComment");
        ArrayList<AdoptCommentBean> adoptCommentBeans = new ArrayList<>();

        for (int k = 0;k<TypeUtils.getJsonArraySize(adoptComment);k++){
            JSONObject tempAdopt = TypeUtils.getJsonObject(adoptComment,k);
            AdoptCommentBean mAdoptCommentBean = new AdoptCommentBean();
            // These keys (TeacherID, AvatarCover, IsAuth, AllotExpireTime) differ from the ones
            // JsonToAdoptCommentBean reads, and no scores are copied here.
            mAdoptCommentBean.setTeacherID(TypeUtils.getJsonString(tempAdopt,"TeacherID"));
            mAdoptCommentBean.setTeacherName(TypeUtils.getJsonString(tempAdopt,"TeacherName"));
            mAdoptCommentBean.setAvatarCover(TypeUtils.getJsonString(tempAdopt,"AvatarCover"));
            mAdoptCommentBean.setGraduatedFrom(TypeUtils.getJsonString(tempAdopt,"GraduatedFrom"));
            mAdoptCommentBean.settAccountId(TypeUtils.getJsonString(tempAdopt,"TAccountId"));
            mAdoptCommentBean.setComment(TypeUtils.getJsonString(tempAdopt,"Comment"));
            mAdoptCommentBean.setIsAdopt(TypeUtils.getJsonBoolean(tempAdopt,"IsAdopt"));
            mAdoptCommentBean.setIsAuth(TypeUtils.getJsonBoolean(tempAdopt,"IsAuth"));
            mAdoptCommentBean.setAllotExpireTime(TypeUtils.getJsonLong(tempAdopt,"AllotExpireTime"));
            adoptCommentBeans.add(mAdoptCommentBean);
            // This call sits inside the loop and sets the same growing list on each pass; when
            // there are no adopt comments it never runs, so the bean's adopt-comment list is not
            // set at all, unlike the tag list.
            mFindSelectBean.setAdoptComment(adoptCommentBeans);
        }
        return mFindSelectBean;
    }

    /**
     * json解析
     * @param temp json
     * @param recordID 作品ID
     * @param isPraise 是否赞过
     * @return FindSelectBean
     */
    public static FindSelectBean toFindSelectBeanDetail(JSONObject temp,String recordID,boolean isPraise){
        // Builds a lighter record than toFindSelectBean does: it reads no tags, adopted comments,
        // category, file type, favorite flag or teacher count.
        FindSelectBean mFindSelectBean = new FindSelectBean();
        // The record ID comes from the caller, not from the JSON.
        mFindSelectBean.setRecordID(recordID);
        mFindSelectBean.setRecordName(TypeUtils.getJsonString(temp,"RecordName"));
        mFindSelectBean.setAccountID(TypeUtils.getJsonString(temp,"AccountID"));
        mFindSelectBean.setAccountName(TypeUtils.getJsonString(temp,"AccountName"));
        mFindSelectBean.setRecordImage(TypeUtils.getJsonString(temp,"RecordImage"));
        mFindSelectBean.setUserAvatar(TypeUtils.getJsonString(temp,"UserAvatar"));
        mFindSelectBean.setStatus(TypeUtils.getJsonInteger(temp,"Status"));
        mFindSelectBean.setPraiseCount(TypeUtils.getJsonString(temp,"PraiseCount"));
        // The view count is read from BrowseCount here, whereas toFindSelectBean reads
        // BrowseQuantity.
        mFindSelectBean.setBrowseQuantity(TypeUtils.getJsonString(temp,"BrowseCount"));
        mFindSelectBean.setFavoriteCount(TypeUtils.getJsonString(temp,"FavoriteCount"));
        // The praise flag is supplied by the caller instead of being read from an IsPraise key.
        mFindSelectBean.setIsPraise(isPraise);
        mFindSelectBean.setCommentCount(TypeUtils.getJsonString(temp,"CommentCount"));
        mFindSelectBean.setFinalScore(TypeUtils.getJsonInteger(temp,"FinalScore"));
        mFindSelectBean.setCity(TypeUtils.getJsonString(temp,"City"));
        mFindSelectBean.setUploadDate(TypeUtils.getJsonLong(temp,"UploadDate"));
        mFindSelectBean.setRecordUrl(TypeUtils.getJsonString(temp,"RecordUrl"));
        mFindSelectBean.setQuiz(TypeUtils.getJsonString(temp,"Quiz"));
        mFindSelectBean.setHxAccount(TypeUtils.getJsonString(temp,"HxAccount"));
        // As in toFindSelectBean, NeedMoney is read with -1 as the extra argument, and last
        // progress is then set to 0.
        mFindSelectBean.setNeedMoney(TypeUtils.getJsonInteger(temp,"NeedMoney",-1));
        mFindSelectBean.setLastProgress(0);
        return mFindSelectBean;
    }
}
