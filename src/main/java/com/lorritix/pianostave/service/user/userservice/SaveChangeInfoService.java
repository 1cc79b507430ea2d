package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.ISaveChangeInfotView;

public interface SaveChangeInfoService {
    public void init(ISaveChangeInfotView iSaveChangeInfotView);

    public void SaveChangeInfo(String name, String nickname, String email, String gender, String phone, String address);
}
