/*
 * Public string fields only, each starting as the empty string, so an unset value reads as ""
 * rather than null.
 */
package com.lorritix.pianostave.bean;

public class SinaUserInfo {

    public String access_token = "";
    public String remind_in = "";
    public String expires_in = "";
    public String uid = "";
    
    public String screen_name = "";
    public String avatar_large = "";
    public String error = "";
    public String error_code = "";
}
