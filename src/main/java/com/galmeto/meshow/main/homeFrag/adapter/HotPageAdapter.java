/*
 * Turns a page of rooms into list rows of two rooms each, and ends the list with one footer row
 * whose type, 5 or 6, depends on whether more pages remain. Each appendRoomList call rebuilds
 * these rows and then notifies the list. The adapter also listens for app messages through
 * HttpMessageDump: the constructor registers it, and unregisterCallback must be called to drop
 * that registration. A result carrying the matching message toggles a charge banner entry. Rows
 * are ColumnItem objects in the inherited columnList, and sortColumns orders them by their count
 * value, which for rows built here equals their view type.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;

import com.galmeto.kkbasiclib.struct.RoomNode;
import com.galmeto.kkcommon.sns.http.parser.AppMsgParser;
import com.galmeto.kkcommon.sns.http.parser.Parser;
import com.galmeto.kkcommon.sns.httpnew.HttpMessageDump;
import com.galmeto.kkcommon.sns.httpnew.IHttpCallback;
import com.galmeto.kkcommon.struct.ActivityInfo;
import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.room.ChargeBannerManager;
import com.galmeto.meshow.room.struct.ColumnItem;

import java.util.ArrayList;
import java.util.List;

public class HotPageAdapter extends CommonChannelPageAdapter implements IHttpCallback{

    private final String logTag6 = HotPageAdapter.class.getSimpleName();
    /**
     * Tag returned when registering with HttpMessageDump; unregisterCallback passes it back to
     * remove this listener.
     */
    String requestTag;

    public HotPageAdapter(Context context){
        super(context);
        requestTag = HttpMessageDump.getInstance().addCallback(this);
    }

    private void handleAppMsg(AppMsgParser appMsgParser){
        showChargeBanner(appMsgParser.isEnabled());
    }

    /**
     * A null enable or a missing activity info leaves the list unchanged; otherwise true adds the
     * banner info and false removes it.
     */
    public void showChargeBanner(Boolean enable){
        ActivityInfo info = ChargeBannerManager.getActivityInfo();
        if(enable != null && info != null){
            if(enable){
                addActivityInfo(info);
            }else{
                removeActivityInfo(info);
            }
        }
    }

    @Override
    protected int[] createViewTypes() {
        return new int[]{
                4,
        };
    }

    public void unregisterCallback(){
        HttpMessageDump.getInstance().unregister(requestTag);
    }

    @Override
    public int getViewTypeCount() {
        // Fixed at 10 whatever createViewTypes lists; Android adapters need each view type to be
        // below this count, and the types 4, 5 and 6 used here are.
        return 10;
    }

    @Override
    public int getTotalCount(){
        // Once loading2 is set, the total equals what is loaded, so the footer check sees no more
        // pages. Otherwise it is the room total divided by 20, plus one, plus one more for a
        // partial page: 40 rooms give 3, 45 give 4.
        if(loading2){
            return getLoadedCount();
        }
        return totalRoomCount % 20 == 0 ? totalRoomCount / 20 + 1 : totalRoomCount / 20 + 2;
    }

    @Override
    public int getLoadedCount() {
        // loadState holds the index passed to appendRoomList, so index 0 counts as one loaded
        // page.
        return loadState + 1;
    }

    @Override
    public void sortColumns(List<ColumnItem> columns) {
        if (columns == null) {
            return;
        }
        boolean didMove = true;
        // Stops early once a full pass makes no swap. Count 0 comes first, then 8, then 9, then
        // all other counts in ascending order; for example counts 5, 9, 0, 8, 4 end as 0, 8, 9, 4,
        // 5. Equal counts are never swapped, so their order is kept.
        for (int i = 1; i < columns.size() && didMove; ++i) {
            didMove = false;
            for (int j = 0; j < columns.size() - i; ++j) {
                // bubble sort by type, with special ordering rules for types 8 and 9
                boolean needSwap;
                // Left is larger: swap, unless left is 8, which only yields to 0, or left is 9,
                // which only yields to 0 or 8.
                if (columns.get(j).getCount() > columns.get(j + 1).getCount()) {
                    needSwap = !(columns.get(j).getCount() == 8 && columns.get(j + 1).getCount() != 0);
                    if (columns.get(j).getCount() == 9) {
                        needSwap = columns.get(j + 1).getCount() == 0 || columns.get(j + 1).getCount() == 8;
                    }
                } else {
                    needSwap = false;
                }

                // Right is larger: swap only when right is 8 and left is not 0, or right is 9 and
                // left is neither 0 nor 8.
                if (columns.get(j).getCount() < columns.get(j + 1).getCount()) {
                    needSwap = columns.get(j + 1).getCount() == 8 && columns.get(j).getCount() != 0;
                    if (columns.get(j + 1).getCount() == 9) {
                        needSwap = columns.get(j).getCount() != 0 && columns.get(j).getCount() != 8;
                    }
                }

                if (needSwap){
                    ColumnItem temp = columns.get(j);
                    columns.set(j,columns.get(j + 1));
                    columns.set(j+1,temp);
                    didMove = true;
                }
            }
        }

    }

    @Override
    public void onResult(Parser p) throws Exception {
        // Hands handleAppMsg to the parser under message code -110.
        p.notifyAppMsg(-110,this::handleAppMsg);
    }

    public void appendRoomList(int total, int index, ArrayList<RoomNode> currentList, ArrayList<RoomNode> lastList, boolean dataChanging){

        // Null or empty input is only logged, and the existing rows stay as they were.
        if (null == currentList || currentList.size() <= 0){
            Log.logDoTaskMsgIn(logTag6,"append RoomList is null ");
            return;
        }

        Log.logDoTaskMsgIn(logTag6,"append RoomList for adapter ,size = " + currentList.size() + "  total = " + total);
        loadState = index;

        // A lastList that is null or holds fewer than 20 rooms sets loading2, which makes
        // getTotalCount report only the loaded pages.
        loading2 = lastList == null || lastList.size() < 20;
        totalRoomCount = total;
        // The room list is replaced, not appended, so currentList must hold every room to show.
        roomNodes.clear();
        roomNodes.addAll(currentList);
        int rowCount;
        // Old room rows (type 4) and type 8 rows are dropped before rebuilding, so repeated calls
        // don't duplicate rows.
        removeColumnsOfType(8);
        removeColumnsOfType(4);
        // Rounds up: 5 rooms give 3 rows, holding rooms 0-1, 2-3 and then room 4 alone; each
        // room's pos is set to its index in roomNodes.
        rowCount = roomNodes.size() / 2;
        if (roomNodes.size() % 2 > 0) {
            ++rowCount;
        }
        for (int i = 0; i < rowCount; i++) {
            if ((i + 1) * 2 <= roomNodes.size()) {
                RoomNode node1 = roomNodes.get(i * 2);
                node1.pos = i*2;
                RoomNode node2 = roomNodes.get(i * 2 + 1);
                node2.pos = i*2 + 1;
                List<RoomNode> dataList = new ArrayList<>(2);
                dataList.add(node1);
                dataList.add(node2);

                ColumnItem column = new ColumnItem();
                column.setViewType(4);
                column.setCount(4);
                column.setItems(dataList);
                columnList.add(column);
            } else if (i * 2 + 1 <= roomNodes.size()) {

                RoomNode node = roomNodes.get(i * 2);
                node.pos = i*2 ;
                List<RoomNode> dataList = new ArrayList<>(2);
                dataList.add(node);
                ColumnItem column = new ColumnItem();
                column.setViewType(4);
                column.setCount(4);
                column.setItems(dataList);
                columnList.add(column);
            }
        }

        // Any earlier footer of type 5, 6 or 7 is removed so that only the one added below ends
        // the list.
        removeColumnsOfType(7);
        removeColumnsOfType(5);
        removeColumnsOfType(6);

        // Type 6 when no more pages remain, else type 5; for example total 45 with index 1 gives 2
        // loaded of 4, so type 5.
        if (loading2 || getLoadedCount() >= getTotalCount()) {
            ColumnItem column = new ColumnItem();
            column.setViewType(6);
            column.setCount(6);
            columnList.add(column);
        } else {
            ColumnItem column = new ColumnItem();
            column.setViewType(5);
            column.setCount(5);
            columnList.add(column);
        }

        this.dataChanging = dataChanging;

        notifyDataSetChanged();
    }
}
