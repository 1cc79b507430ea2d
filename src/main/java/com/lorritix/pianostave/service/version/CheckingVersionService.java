/*
 * Contract for a version-check helper: attach a result view, then run the check.
 */
package com.lorritix.pianostave.service.version;

import com.lorritix.pianostave.iview.version.ICheckingVersionView;

public interface CheckingVersionService {

    void init(ICheckingVersionView iCheckingVersionView);

    void checkingVersion();
}
