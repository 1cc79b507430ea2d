/*
 * Fetches start-page data, with init given a view first.
 */
package com.lorritix.pianostave.service.other;

import com.lorritix.pianostave.iview.other.ILoginPageView;

public interface LoginPageService {
	void init(ILoginPageView iLoginPageView);
	void loginPage();
}
