/*
 * Serializable comment record with private fields and plain accessors; every field is null, or 0
 * for the time, until its setter runs. Only parentName links a comment to another, and it holds a
 * name rather than an ID.
 */
package com.lorritix.pianostave.bean;

import java.io.Serializable;

public class CommentInfo implements Serializable{

    // 评论ID
    private String commentID;
    
    public String getCommentID() {
        return commentID;
    }


    
    public void setCommentID(String commentID) {
        this.commentID = commentID;
    }



    // 评论账号ID
    private String accountID;
    
    public String getAccountID() {
        return accountID;
    }



    
    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }



    // 城市
    private String city;
    
    public String getCity() {
        return city;
    }



    
    public void setCity(String city) {
        this.city = city;
    }



    // 用户 姓名
    private String userName;
    
    public String getUserName() {
        return userName;
    }



    
    public void setUserName(String userName) {
        this.userName = userName;
    }



    // 用户头像地址
    private String userHead;
    
    public String getUserHead() {
        return userHead;
    }



    
    public void setUserHead(String userHead) {
        this.userHead = userHead;
    }



    // 用户评论内容
    private String userCommentContent;
    
    public String getUserCommentContent() {
        return userCommentContent;
    }



    
    public void setUserCommentContent(String userCommentContent) {
        this.userCommentContent = userCommentContent;
    }



    // 用户评论时间
    private long userCommentTime;
    
    /**
     * The class does no conversion; callers get back exactly the long they set, and 0 before any
     * set.
     */
    public long getUserCommentTime() {
        return userCommentTime;
    }



    
    public void setUserCommentTime(long userCommentTime) {
        this.userCommentTime = userCommentTime;
    }



    // 用户父评论用户姓名
    private String parentName;
    
    /**
     * Only a name is kept, so locating the parent comment itself needs data from outside this
     * object; nothing here checks or fills the value.
     */
    public String getParentName() {
        return parentName;
    }



    
    public void setParentName(String parentName) {
        this.parentName = parentName;
    }
    
}
