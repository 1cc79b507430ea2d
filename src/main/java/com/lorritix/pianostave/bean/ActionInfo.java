/*
 * Public-field holder for one action entry; each field starts empty except Status, which starts
 * null.
 */
package com.lorritix.pianostave.bean;

public class ActionInfo {
    public String ID = "";
    public String Title = "";
    public String CoverImage = "";
    public String NumberOfParticipants = "";
    public String Tag = "";
    public String Status;
    public String Link = "";
}
