package com.lorritix.pianostave.service.user.userservice;

import com.lorritix.pianostave.service.user.iview.IRegisteredView;

public interface RegisteredService {
    public void init(IRegisteredView iAddFeedBackView);

    public void registeredUser(String name, String password, String nickname, String registertype);

}
