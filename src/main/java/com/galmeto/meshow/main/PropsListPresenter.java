/*
 * Drives a props list screen: each public method builds one HTTP request, hands it to the shared
 * HttpTaskManager, and forwards the outcome to the attached PropsListViewImp. Most requests carry
 * their own callback, which calls the view only when the parser reports success; some of them also
 * show a load error otherwise. Three kinds of request are sent without a callback. Their results
 * come back through this class's own onResult, which receives them only between onCreate, where it
 * registers with HttpMessageDump, and onDestroy, where it unregisters. Two of those requests
 * attach the Prop they act on to their parser, so onResult can pass it back to the view.
 */
package com.galmeto.meshow.main;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.room.UserMicRoomInfoManager;
import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.http.parser.ProfileParser;
import com.galmeto.kkcommon.sns.http.parser.RcParser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetPersonInfoReq;
import com.galmeto.kkcommon.ui.BasePresenter;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.sns.httpparser.ContinueLuckIdParser;
import com.galmeto.meshow.room.sns.httpparser.OperatorUserActivityMedalParser;
import com.galmeto.meshow.room.sns.req.CancelDefaultLuckInReq;
import com.galmeto.meshow.room.sns.req.OperateUserPropReq;
import com.galmeto.meshow.room.sns.req.OperatorUserActivityMedalReq;
import com.galmeto.meshow.room.sns.req.SetContinueLuckId;
import com.galmeto.meshow.room.sns.req.SetDefaultCarInReq;
import com.galmeto.meshow.room.sns.req.SetDefaultLuckInReq;
import com.galmeto.meshow.room.sns.req.SetStealthReq;
import com.galmeto.meshow.room.sns.req.ViewIdTicketReq;
import com.galmeto.meshow.room.sns.req.ViewLuckIdReq;
import com.galmeto.meshow.room.sns.req.ViewPropsReq;
import com.galmeto.meshow.room.struct.IdTicketCount;
import com.galmeto.meshow.room.struct.Prop;
import com.galmeto.meshow.room.struct.UserAssetInfo;
import com.galmeto.meshow.room.struct.UserVirtualIds;

public class PropsListPresenter extends BasePresenter<PropsListViewImp> implements IHttpCallback<Parser> {
    /**
     * Key returned by HttpMessageDump when this presenter registers in onCreate; onDestroy needs
     * it to remove exactly that registration.
     */
    private String messageDumpKey;

    public void loadPersonInfo(final long userId) {
        // The lambda forwards to handleProfile, so a successful response shows the name card and
        // any other response shows the shared load error.
        GetPersonInfoReq http = new GetPersonInfoReq(getContext(), userId, (ProfileParser parser) -> handleProfile(parser));
        HttpTaskManager.getInstance().submit(http);
    }

    public void setDefaultLuckIn(final Prop prop) {
        // No callback is given, so the outcome reaches onResult instead of an inline handler.
        SetDefaultLuckInReq setDefaultLuckInReq = new SetDefaultLuckInReq(getContext(), prop.luckId, prop.luckNewIdType) {
            @Override
            public RcParser createParser() {
                // Attaching the Prop to the parser is what lets onResult hand the same object to
                // onLuckPropSet; without it onResult would have no Prop to pass back.
                RcParser parser = super.createParser();
                parser.putExtra("prop", prop);
                return parser;
            }
        };
        HttpTaskManager.getInstance().submit(setDefaultLuckInReq);
    }

    private void handleProfile(ProfileParser parser) throws Exception{
        if (parser.isSuccess())
            getView().showNameCard(parser.myProfile);
        else
            getView().showLoadError();
    }

    public void setDefaultCarIn(final long propId) {
        SetDefaultCarInReq setDefaultCarInReq = new SetDefaultCarInReq(getContext(), propId, new IHttpCallback<RcParser>() {
            @Override
            public void onResult(RcParser parser) throws Exception {
                // Failure is silent here: the view hears only about success, together with the id
                // it asked to set.
                if (parser.isSuccess()) {
                    getView().onDefaultCarInSet(propId);
                }
            }
        });
        HttpTaskManager.getInstance().submit(setDefaultCarInReq);
    }

    public void goStealth() {
        // Entering stealth is refused while the mic is ready. With isStealth false and getMicReady
        // true, the user gets a toast and nothing is sent. If isStealth is already true, the
        // request goes out whatever the mic state.
        if (!CommonSetting.getInstance().isStealth() && UserMicRoomInfoManager.Companion.getInstance().getMicReady()) {
            Util.showToastById(R.string.eh_wait_room_owner_seat_mys_disco);
            return;
        }
        // No callback is given; a successful result is reported through onResult as onStealthSet.
        SetStealthReq setStealthReq = new SetStealthReq(getContext());
        HttpTaskManager.getInstance().submit(setStealthReq);
    }

    public void viewProps(long userId) {
        ViewPropsReq req = new ViewPropsReq(getContext(),
                userId, new IHttpCallback<ObjectValueParser<UserAssetInfo>>() {
            @Override
            public void onResult(ObjectValueParser<UserAssetInfo> parser) throws Exception {
                if (parser.isSuccess()) {
                    UserAssetInfo assets = parser.getValue();
                    // A successful response with no value shows nothing, neither the list nor the
                    // error.
                    if (assets != null) {
                        getView().showPropList(assets.propList);
                    }
                } else {
                    getView().showLoadError();
                }
            }
        });
        HttpTaskManager.getInstance().submit(req);
    }

    public void viewIdTicket(long userId) {
        ViewIdTicketReq req = new ViewIdTicketReq(getContext(),
                userId, new IHttpCallback<ObjectValueParser<IdTicketCount>>() {
            @Override
            public void onResult(ObjectValueParser<IdTicketCount> parser) throws Exception {
                if (parser.isSuccess()) {
                    // The whole parser is handed over, leaving the view to read the ticket counts
                    // from it.
                    getView().showIdTickets(parser);
                } else {
                    getView().showLoadError();
                }
            }
        });
        HttpTaskManager.getInstance().submit(req);
    }

    public void viewLuckId(long userId) {
        ViewLuckIdReq req = new ViewLuckIdReq(getContext(),
                userId, new IHttpCallback<ObjectValueParser<UserVirtualIds>>() {
            @Override
            public void onResult(ObjectValueParser<UserVirtualIds> parser) throws Exception {
                if (parser.isSuccess()) {
                    getView().showLuckIds(parser);
                } else {
                    getView().showLoadError();
                }
            }
        });
        HttpTaskManager.getInstance().submit(req);
    }

    public void operateUserProp(long propId, final int operateType, final int operateValue) {
        OperateUserPropReq req = new OperateUserPropReq(context,
                propId, operateType, operateValue, new IHttpCallback<ObjectValueParser<UserAssetInfo>>() {
            @Override
            public void onResult(ObjectValueParser<UserAssetInfo> parser) throws Exception {
                if (parser.isSuccess()) {
                    // operateType and operateValue are echoed back unchanged with the refreshed
                    // list and prop name, so the view knows which operation produced them; a
                    // failed call shows nothing.
                    getView().showOperatedProps(parser.getValue().userPropList, operateType, operateValue, parser.getValue().propName);
                }
            }
        });
        HttpTaskManager.getInstance().submit(req);
    }

    public void operatorActivityMedal(final long masterId) {
        HttpTaskManager.getInstance().submit(new OperatorUserActivityMedalReq(context, new IHttpCallback<OperatorUserActivityMedalParser>() {
            @Override
            public void onResult(OperatorUserActivityMedalParser parser) {
                // Unlike the other callbacks this one does not check isSuccess, so the view
                // receives failures too and must test the parser itself.
                getView().showActivityMedalResult(parser, masterId);
            }
        }, masterId));
    }

    public void cancelDefaultLuckIn(final Prop prop) {
        // Like setDefaultLuckIn, this request has no callback and tags its parser with the Prop,
        // so onResult can pass the Prop to onLuckPropCancelled.
        CancelDefaultLuckInReq req = new CancelDefaultLuckInReq(getContext(), prop.luckId) {
            @Override
            public RcParser createParser() {
                RcParser parser = super.createParser();
                parser.putExtra("prop", prop);
                return parser;
            }
        };
        HttpTaskManager.getInstance().submit(req);
    }

    public void setContinueLuckId(final int luckId, final int continueState, int flip) {
        SetContinueLuckId res = new SetContinueLuckId(getContext(), luckId, continueState, flip, new IHttpCallback<ContinueLuckIdParser>() {
            @Override
            public void onResult(ContinueLuckIdParser parser) throws Exception {
                if (parser.isSuccess()) {
                    // The three request arguments are passed back alongside the parser, so the
                    // view knows which luck id, state and flip value the result belongs to.
                    getView().showContinueLuckResult(luckId, continueState, flip, parser);
                }
            }
        });
        HttpTaskManager.getInstance().submit(res);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering is what lets callback-less results reach onResult; the returned key is kept
        // for onDestroy.
        messageDumpKey = HttpMessageDump.getInstance().addCallback(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters with the saved key, so this presenter stops receiving shared results once it
        // is destroyed.
        HttpMessageDump.getInstance().removeCallback(messageDumpKey);
    }

    // Results of requests submitted without their own callback arrive here, told apart by mode.
    @Override
    public void onResult(Parser result) throws Exception {
        // Each branch acts only on success; a failure or an unlisted mode is ignored.
        int mode = result.getMode();
        if (mode == 10005046) {
            if (result.isSuccess()) {
                // The Prop comes from the extra attached in the request's createParser, so the
                // view gets back the same object it asked to change.
                getView().onLuckPropSet((Prop) result.getExtra("prop"));
            }
        } else if (mode == 10005064) {
            if (result.isSuccess()) {
                getView().onLuckPropCancelled((Prop) result.getExtra("prop"));
            }
        } else if (result.getMode() == 10005057) {
            if (result.isSuccess()) {
                getView().onStealthSet();
            }
        }
    }
}
