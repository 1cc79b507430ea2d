/*
 * Serializable holder for one teacher comment: teacher identity and avatar, comment text, two
 * flags, an expiry time and six integer scores, each with a plain getter and setter.
 * FindSelectBean keeps a list of these.
 */
package com.lorritix.pianostave.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape, and renaming
 * or adding a field makes older serialized copies unreadable.
 */
public class AdoptCommentBean implements Serializable{

	
    
    // 老师的ID
    private String teacherID;
    
    public String getTeacherID() {
        return teacherID;
    }


    
    public void setTeacherID(String teacherID) {
        this.teacherID = teacherID;
    }
    


    // 老师姓名
    private String teacherName;
    
    public String getTeacherName() {
        return teacherName;
    }


    
    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }


    // 老师头像地址
    private String avatarCover;
    
    public String getAvatarCover() {
        return avatarCover;
    }



    
    public void setAvatarCover(String avatarCover) {
        this.avatarCover = avatarCover;
    }



    // 老师毕业院校
    private String graduatedFrom;
    
    public String getGraduatedFrom() {
        return graduatedFrom;
    }



    
    public void setGraduatedFrom(String graduatedFrom) {
        this.graduatedFrom = graduatedFrom;
    }



    // 老师教育账号
    private String tAccountId;
    
    /**
     * Accessors spell it gettAccountId and settAccountId, matching the field name.
     */
    public String gettAccountId() {
        return tAccountId;
    }



    
    public void settAccountId(String tAccountId) {
        this.tAccountId = tAccountId;
    }



    // 老师评论内容
    private String comment;
    
    public String getComment() {
        return comment;
    }



    
    public void setComment(String comment) {
        this.comment = comment;
    }

    // 领教
    private boolean isAdopt;
    
    // 是否是认证老师
    private boolean isAuth;
    
    /**
     * The getter is isAdopt() but the setter is setIsAdopt(); isAuth pairs with setIsAuth the same
     * way, and both flags start false.
     */
    public boolean isAdopt() {
        return isAdopt;
    }



    
    public void setIsAdopt(boolean isAdopt) {
        this.isAdopt = isAdopt;
    }



    
    public boolean isAuth() {
        return isAuth;
    }



    
    public void setIsAuth(boolean isAuth) {
        this.isAuth = isAuth;
    }



    // 允许点评的截止时间
    private long allotExpireTime;
    
    /**
     * A raw long, 0 until set; nothing here converts it or compares it to the current time.
     */
    public long getAllotExpireTime() {
        return allotExpireTime;
    }



    
    public void setAllotExpireTime(long allotExpireTime) {
        this.allotExpireTime = allotExpireTime;
    }



    // 总分
    private int allScore;
    
    /**
     * Kept apart from the five part scores; nothing here sums them, so changing voiceScore or the
     * others leaves allScore as it was.
     */
    public int getAllScore() {
        return allScore;
    }



    
    public void setAllScore(int allScore) {
        this.allScore = allScore;
    }



    // 声音
    private int voiceScore;
    
    /**
     * Like every score here, a plain int defaulting to 0 with no range check, so negative or
     * oversized values pass through unchanged.
     */
    public int getVoiceScore() {
        return voiceScore;
    }



    
    public void setVoiceScore(int voiceScore) {
        this.voiceScore = voiceScore;
    }

    // 节奏
    private int rhythmScore;


    
    
    public int getRhythmScore() {
        return rhythmScore;
    }


    
    
    public void setRhythmScore(int rhythmScore) {
        this.rhythmScore = rhythmScore;
    }


    // 速度
    private int speedScore;
    
    
    public int getSpeedScore() {
        return speedScore;
    }


    
    
    public void setSpeedScore(int speedScore) {
        this.speedScore = speedScore;
    }


    // 熟练度
    private int proficiencyScore;
    
    public int getProficiencyScore() {
        return proficiencyScore;
    }



    
    public void setProficiencyScore(int proficiencyScore) {
        this.proficiencyScore = proficiencyScore;
    }



    // 表现力
    private int expressiveScore;
    
    
    public int getExpressiveScore() {
        return expressiveScore;
    }


    
    
    public void setExpressiveScore(int expressiveScore) {
        this.expressiveScore = expressiveScore;
    }

    // 点评是否有曲谱
    private boolean hasMarkImage;


    
    /**
     * Starts false until setHasMarkImage is called.
     */
    public boolean isHasMarkImage() {
        return hasMarkImage;
    }



    
    public void setHasMarkImage(boolean hasMarkImage) {
        this.hasMarkImage = hasMarkImage;
    }

}
