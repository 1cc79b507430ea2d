/*
 * Contract for loading a ranking over a given number of days into a bound view.
 */
package com.lorritix.pianostave.service.find;

import com.lorritix.pianostave.iview.find.IRankingView;

public interface RankingService {

    void init(IRankingView iRankingView);

    void rankingList(int days);
}
