/*
 * Declares init with an ISaveChangeInfotView and SaveChangeInfo, which takes nickname, real name,
 * phone, gender, email and address, all as strings.
 */
package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.ISaveChangeInfotView;

public interface SaveChangeInfoService {
    public void init(ISaveChangeInfotView iSaveChangeInfotView);

    public void SaveChangeInfo(String nickName, String realName, String phoneno, String gender, String Email, String address);
}
