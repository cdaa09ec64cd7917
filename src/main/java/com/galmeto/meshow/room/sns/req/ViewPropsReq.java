/*
 * Loads a user's assets from the achievement URL for the given id and, in the parse callback,
 * flattens them into assetInfo.propList. Props, cars and tickets are each tagged with a type code
 * (1, 5, 7), stripped of entries with no time left, and appended in that order.
 * assetInfo.userPropList follows, with its image paths prefixed. The source lists are changed in
 * place, and propList holds the same Prop objects. equals and hashCode depend on the user id
 * beyond the base-class state.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.sns.http.parser.ObjectValueParser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskWithErrorToast;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.room.sns.HtmlRequestFormer;
import com.galmeto.meshow.room.struct.CarsAsset;
import com.galmeto.meshow.room.struct.Prop;
import com.galmeto.meshow.room.struct.PropsAsset;
import com.galmeto.meshow.room.struct.TicketsAsset;
import com.galmeto.meshow.room.struct.UserAssetInfo;

import java.util.ArrayList;

public class ViewPropsReq extends HttpTaskWithErrorToast<ObjectValueParser<UserAssetInfo>> {

    private final long userId;

    public ViewPropsReq(Context context, long userId,
            IHttpCallback<ObjectValueParser<UserAssetInfo>> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        if (!super.equals(o))
            return false;

        ViewPropsReq that = (ViewPropsReq) o;

        return userId == that.userId;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds the 64-bit id into an int by XORing its high and low halves, the same way
        // Long.hashCode does.
        result = 31 * result + (int) (userId ^ (userId >>> 32));
        return result;
    }

    @Override
    public ObjectValueParser<UserAssetInfo> createParser() {
        return new ObjectValueParser<UserAssetInfo>() {
            @Override
            protected void onParsed(UserAssetInfo assetInfo) {
                if (assetInfo == null) {
                    return;
                }
                // A fresh list is made on each parse, so propList never keeps entries from another
                // response. It stays empty, not null, when every group is missing.
                assetInfo.propList = new ArrayList<Prop>();
                PropsAsset props = assetInfo.props;
                if (props != null) {
                    ArrayList<Prop> userPropList = props.userPropList;
                    if (userPropList != null && userPropList.size() > 0) {
                        // Walking from the end lets remove(i) drop an element without shifting the
                        // ones not yet visited. For [A(leftTime 0), B(leftTime 5)], i=1 keeps B,
                        // then i=0 removes A, leaving [B].
                        for (int i = userPropList.size() - 1; i >= 0; i--) {
                            Prop prop = userPropList.get(i);
                            prop.type = 1;
                            if (prop.leftTime == 0) { //剔除剩余时间为0的prop
                                userPropList.remove(i);
                            }
                        }
                        assetInfo.propList.addAll(userPropList);
                    }
                }
                CarsAsset cars = assetInfo.cars;
                if (cars != null) {
                    ArrayList<Prop> carList = cars.carList;
                    if (carList != null && carList.size() > 0) {
                        for (int i = carList.size() - 1; i >= 0; i--) {
                            Prop prop = carList.get(i);
                            prop.type = 5;
                            if (prop.leftTime == 0) {//剔除剩余时间为0的prop
                                carList.remove(i);
                            } else {
                                // Only cars that are kept get a state: 1 when its ucId equals the
                                // ucId on the cars group, 2 for every other kept car. Removed cars
                                // get no state.
                                if (assetInfo.cars.ucId == prop.ucId) {//标记出已穿戴上的座驾
                                    prop.propState = 1;
                                } else {
                                    prop.propState = 2;
                                }
                            }
                        }
                        assetInfo.propList.addAll(carList);
                    }
                }
                TicketsAsset tickets = assetInfo.tickets;
                if (tickets != null) {
                    ArrayList<Prop> ticketList = tickets.ticketList;
                    if (ticketList != null && ticketList.size() > 0) {
                        for (int i = ticketList.size() - 1; i >= 0; i--) {
                            Prop prop = ticketList.get(i);
                            prop.type = 7;
                            // Tickets carry an end time, so the remaining time is recomputed from
                            // the clock and clamped. An end time 1000 ms in the past gives -1000,
                            // which is stored as 0, and the ticket is removed.
                            long leftTime = prop.endTime - System.currentTimeMillis();
                            prop.leftTime = leftTime < 0 ? 0 : leftTime;
                            if (prop.leftTime == 0) {
                                ticketList.remove(i);
                            }
                        }
                        assetInfo.propList.addAll(ticketList);
                    }
                }
                // This list is neither typed nor filtered. Each non-null entry's small and large
                // URLs are joined onto the response's pathPrefix. Null entries are skipped while
                // prefixing but are still copied into propList by addAll.
                ArrayList<Prop> userPropList = assetInfo.userPropList;
                if (userPropList != null) {
                    if (userPropList != null && userPropList.size() > 0) {
                        for (int i = userPropList.size() - 1; i >= 0; i--) {
                            Prop prop = userPropList.get(i);
                            if (prop == null) {
                                continue;
                            }
                            prop.smallUrl = Util
                                    .concatPath(assetInfo.pathPrefix, prop.smallUrl);
                            prop.app_largeUrl = Util
                                    .concatPath(assetInfo.pathPrefix, prop.app_largeUrl);
                        }
                    }
                    assetInfo.propList.addAll(userPropList);
                }
            }
        };
    }

    @Override
    public int getRequestType() {
        return 10005019;
    }

    @Override
    public String getUrl() {
        return HtmlRequestFormer.getUserAchievementUrl(userId);
    }
}
