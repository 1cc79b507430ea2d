/*
 * Loads one page of system messages for the signed-in account on a background thread, and records
 * each returned message in a local unread-message table before handing the raw reply to the view.
 * The request is a form signed with postMd5. The success callback parses the data array into
 * SystemMessageInfo objects, inserts their id, account and creation date through UnreadMessageSql,
 * then calls messageListSuccess even if storing failed. init must store the view before
 * messageList is called; request-building failures are logged and reported only to a non-null view
 * whose isResponseResult is true.
 */
package com.lorritix.pianostave.service.user.userimpl;

import com.lorritix.pianostave.bean.SystemMessageInfo;
import com.lorritix.pianostave.cache.AppSharePreference;
import com.lorritix.pianostave.database.UnreadMessageSql;
import com.lorritix.pianostave.iview.UserBaseView;
import com.lorritix.pianostave.service.user.iview.IMessageListView;
import com.lorritix.pianostave.service.user.userservice.MessageListService;
import com.lorritix.pianostave.utils.EncryptionMD5;
import com.lorritix.pianostave.utils.ErrorUtils;
import com.lorritix.pianostave.utils.TypeUtils;
import com.lorritix.pianostave.utils.http.HttpUtils_2;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public class MessageListImpl implements MessageListService {
    /**
     * View set by init; when null the post gets no callback, so nothing is stored locally either.
     */
    IMessageListView iMessageListView;

    @Override
    public void init(IMessageListView iMessageListView) {
        this.iMessageListView = iMessageListView;
    }

    @Background
    @Override
    public void messageList(int pageindex, int pagesize) {

        try {

            Map<String, String> data = new HashMap<String, String>();
            Calendar t = Calendar.getInstance();
            long time = t.getTimeInMillis() / 1000;
            data.put("fun", "List");
            data.put("time", "" + time);
            data.put("accountid", AppSharePreference.getAccountid());
            data.put("token", AppSharePreference.getToken());
            // Page values are sent as given without range checks, e.g. pageindex 2 and pagesize 20
            // become "2" and "20".
            data.put("pageindex", String.valueOf(pageindex));
            data.put("pagesize", String.valueOf(pagesize));
            // Signed with every other field already in the map; sign itself is added afterward.
            String sign = EncryptionMD5.postMd5(data);
            data.put("sign", sign);

            HttpUtils_2.post("http://api2.service.example/v3/Message/List", data, iMessageListView == null ? null : new UserBaseView(iMessageListView) {

                @Override
                public void responseSuccess(JSONObject jsonObject) {
                    //保存到本地
                    UnreadMessageSql unReadMessageSql = null;
                    try {
                        // A reply without a data array throws here; the catch only logs it, and
                        // the view still gets the success call below.
                        JSONArray jsonArrayMsg = jsonObject.getJSONArray("data");
                        unReadMessageSql = new UnreadMessageSql();
                        String accountid = AppSharePreference.getAccountid();
                        // Size and element access go through TypeUtils; each entry is mapped into
                        // a SystemMessageInfo, though only ID and CreateDate are passed to the
                        // table.
                        for (int i = 0; i < TypeUtils.getJsonArraySize(jsonArrayMsg); i++) {
                            SystemMessageInfo smb = new SystemMessageInfo();
                            JSONObject json = TypeUtils.getJsonObject(jsonArrayMsg, i);
                            smb.setID(TypeUtils.getJsonString(json, "ID"));
                            smb.setTitle(TypeUtils.getJsonString(json, "Title"));
                            smb.setMsgContent(TypeUtils.getJsonString(json, "MsgContent"));
                            smb.setAction(TypeUtils.getJsonString(json, "Action"));
                            smb.setParameters(TypeUtils.getJsonString(json, "Parameters"));
                            smb.setCreateDate(TypeUtils.getJsonString(json, "CreateDate"));
                            smb.from = TypeUtils.getJsonString(json, "From");
                            // The last argument to insertMessage is true only when this query
                            // returns zero or less, which the inline comments tie to the local
                            // table holding no message record for the account.
                            long result = unReadMessageSql.queryEarliestTime(accountid);

                            if (result > 0) {//本地数据库有消息记录
                                unReadMessageSql.insertMessage(smb.getID(), accountid, smb.getCreateDate(), false);
                            } else {//本地数据库没有消息记录
                                unReadMessageSql.insertMessage(smb.getID(), accountid, smb.getCreateDate(), true);
                            }
                        }
                    } catch (Exception e) {
                        ErrorUtils.outErrorLog(e);
                    } finally {
                        // The table is closed whether parsing succeeded or not; the null check
                        // covers a failure before UnreadMessageSql was created.
                        if (unReadMessageSql != null) {
                            unReadMessageSql.closeTab();
                        }
                    }

                    // Called even after a storage failure, so on this path the view always
                    // receives the server reply.
                    iMessageListView.messageListSuccess(jsonObject);
                }

                @Override
                public void responseError(String error) {
                    // Errors skip local storage and go straight to the view.
                    iMessageListView.messageListError(error);
                }
            });
        } catch (Exception ex) {
            ErrorUtils.outErrorLog(ex);
            if (iMessageListView != null && iMessageListView.isResponseResult()) {
                iMessageListView.messageListError("数据异常,请检查你的网络");
            }
        }

    }
}
