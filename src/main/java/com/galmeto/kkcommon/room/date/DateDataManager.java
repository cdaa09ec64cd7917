/*
 * Fetches the "friendRoomHat" configuration through the shared HTTP task manager and keeps its
 * value entries in one process-wide instance, sorted by ascending maxCharm. Call
 * loadFriendRoomHatConfig first: until its callback succeeds, getValueList returns null and
 * getFirstValue returns -1. Each successful response replaces the stored list as a whole.
 */
package com.galmeto.kkcommon.room.date;

import com.galmeto.kkcommon.sns.http.parser.GetConfigInfoByKeyParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpTaskManager;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.sns.httpnew.reqtask.GetConfigInfoByKeyReq;
import com.galmeto.kkcommon.struct.DateConfigInfo;
import com.galmeto.kkcommon.struct.DateConfigValueInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DateDataManager {

    List<DateConfigValueInfo> pendingValues;
    private static DateDataManager instance;

    /**
     * Holds the same list object as the response's configInfo.values, so the in-place sort also
     * reorders that list; stays null until a load succeeds.
     */
    private List<DateConfigValueInfo> valueList;

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test keeps two threads that both saw null from creating two instances.
     */
    public static DateDataManager getInstance() {
        if (instance == null) {
            synchronized (DateDataManager.class) {
                if (instance == null) {
                        instance = new DateDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private DateDataManager() {}


    public void loadFriendRoomHatConfig() {
        HttpTaskManager.getInstance().submit(new GetConfigInfoByKeyReq("friendRoomHat", new IHttpCallback<Parser>() {
            @Override
            public void onResult(Parser result) throws Exception {
                // A failed response or a different parser type leaves the previously stored list
                // untouched.
                if (result instanceof GetConfigInfoByKeyParser && result.isSuccess()) {
                    DateConfigInfo configInfo = ((GetConfigInfoByKeyParser) result).configInfo;
                    if (configInfo != null) {
                        ArrayList<DateConfigValueInfo> values = configInfo.values;
                        valueList = values;
                        Collections.sort(valueList, new Comparator<DateConfigValueInfo>() {
                            @Override
                            public int compare(DateConfigValueInfo o1, DateConfigValueInfo o2) {
                                // Returns -1, 0 or 1 by comparison rather than by subtraction; for
                                // example, maxCharm 500 against 200 gives 1, so the 200 entry is
                                // sorted first.
                                return o1.maxCharm < o2.maxCharm ? -1 : (o1.maxCharm == o2.maxCharm ? 0 : 1);
                            }
                        });
                    }
                }
            }
        }));
    }

    public List<DateConfigValueInfo> getValueList() {
        return valueList;
    }

    public long getFirstValue() {
        // After sorting, index 0 is the entry with the smallest maxCharm, and its minCharm is
        // returned; an unloaded or empty list gives -1.
        return (valueList == null || valueList.isEmpty()) ? -1 : valueList.get(0).minCharm;
    }

}
