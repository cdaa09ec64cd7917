/*
 * Declares the callbacks PropsListPresenter uses to push results to the screen: lists of props,
 * luck ids and id tickets, a name card, and the outcomes of set, cancel and operate actions, plus
 * showLoadError for failed loads.
 */
package com.galmeto.meshow.main;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.struct.NameCardInfo;
import com.galmeto.kkcommon.ui.BaseMVPView;
import com.galmeto.meshow.room.sns.httpparser.ContinueLuckIdParser;
import com.galmeto.meshow.room.sns.httpparser.OperatorUserActivityMedalParser;
import com.galmeto.meshow.room.struct.IdTicketCount;
import com.galmeto.meshow.room.struct.Prop;
import com.galmeto.meshow.room.struct.UserVirtualIds;

import java.util.ArrayList;

public interface PropsListViewImp extends BaseMVPView {

    void showLuckIds(ObjectValueParser<UserVirtualIds> parser);

    /**
     * userId receives the masterId that the medal request was made for.
     */
    void showActivityMedalResult(OperatorUserActivityMedalParser parser, long userId);

    void showNameCard(NameCardInfo info);

    /**
     * The last parameter receives the prop name taken from the response, not a Prop.
     */
    void showOperatedProps(ArrayList<Prop> propList, int operateType, int operateValue, String prop);

    void showPropList(ArrayList<Prop> propList);

    void onLuckPropSet(Prop prop);

    void onLuckPropCancelled(Prop prop);

    void onDefaultCarInSet(long propId);

    void showIdTickets(ObjectValueParser<IdTicketCount> parser);

    void onStealthSet();

    void showContinueLuckResult(int luckId, int continueState, int flip, ContinueLuckIdParser parser);

    void showLoadError();
}
