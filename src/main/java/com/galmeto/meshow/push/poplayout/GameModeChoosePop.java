/*
 * Shows a full-width panel listing a default entry plus one row per game from MeshowSetting's game
 * list. It highlights the entry whose id matches currentGameId and reports a tap on any other
 * entry to GameModeClickListener. getView rebuilds the whole tree on every call and fetches the
 * list again, then fills gameListLayout through addGameItems, so gameListLayout must be assigned
 * before addGameItems runs. Each game row carries its RoomActionGameInfo as the view tag, which
 * onClick reads back to get the id; the default entry has no tag, so it maps to id 0.
 */
package com.galmeto.meshow.push.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkbasiclib.pop.PopUtils;
import com.galmeto.kkbasiclib.pop.RoomPopable;
import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.struct.RoomActionGameInfo;
import com.galmeto.kkcommon.util.GlideUtil;
import com.galmeto.kkcommon.util.Util;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.push.R;

import java.util.List;

public class GameModeChoosePop implements RoomPopable, View.OnClickListener{

    private Context context;
    private List<RoomActionGameInfo> gameInfos;
    private GameModeClickListener listener;
    View defaultView;

    private LinearLayout gameListLayout;


    private View rootView;
    private long currentGameId;
    private int navBarHeight;

    public interface GameModeClickListener {
        void onGameSelected(long gameId);
    }

    /**
     * Inflates one item_game_mode row per entry and appends it in list order. Each name is passed
     * to Util.truncateWithEllipsis with a limit of 5, and an icon is loaded only when iconUrl is
     * non-empty. Only the row whose gameId equals currentGameId gets the selected background, and
     * a null check covers a row layout without box_game.
     */
    private void addGameItems() {
        for (int i = 0; i <gameInfos.size() ; i++){
            RoomActionGameInfo gameInfo = gameInfos.get(i);
            View item = LayoutInflater.from(context).inflate(R.layout.item_game_mode,null);

            TextView tv = item.findViewById(R.id.tv_game_name);
            tv.setText(Util.truncateWithEllipsis(gameInfo.gameName, 5));//名称

            if(!TextUtils.isEmpty(gameInfo.iconUrl)){
                GlideUtil.loadImageWithConfig(item.findViewById(R.id.iv_game_icon), gameInfo.iconUrl, null, wrap->wrap.fitCenter());
            }
            item.setTag(gameInfo);
            item.setOnClickListener(this);

            if(currentGameId == gameInfo.gameId) {//判断是否选中
                View boxGame = item.findViewById(R.id.box_game);
                if(boxGame != null) {
                    boxGame.setBackgroundDrawable( context.getResources().getDrawable(R.drawable.bg_game_mode_selected));
                }
            }

            gameListLayout.addView(item);
        }
    }


    @Override
    public String getTag() {
        return null;
    }

    @Override
    public int getPriority() {
        int navBarHeight = 0;
        if(Util.isSmartBarDevice()){
            navBarHeight = this.navBarHeight;
        }
        // Pixel value taken from screen metrics: with screenHeight 1920 and density 3.0 the result
        // is 1920 - 807 = 1113, reduced further by navBarHeight only on smart-bar devices.
        return Global.screenHeight - (int)(Global.density * 269.0f) - navBarHeight;
    }


    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.game_mode_pop_bg);
    }

    @Override
    public View getView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.pop_game_mode_choose, null);
        gameListLayout = rootView.findViewById(R.id.ll_game_list);

        defaultView = rootView.findViewById(R.id.box_default);
        // Id 0 stands for the default entry, matching the id onClick sends when the untagged
        // default item is tapped.
        if(currentGameId == 0){
            defaultView.setBackgroundDrawable( context.getResources().getDrawable( R.drawable.bg_game_mode_selected));
        }
        rootView.findViewById(R.id.item_default).setOnClickListener(this);

        gameInfos = MeshowSetting.getInstance().getGameInfoList();
        if(gameInfos != null && gameInfos.size() > 0) {
            addGameItems();
        }

        return rootView;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }


    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public int getAnimStyle() {
        return R.style.GameModePopAnim;
    }

    @Override
    public void release() {

    }




    @Override
    public boolean isShowing2() {
        return true;
    }

    @Override
    public boolean isOutsideTouchable2() {
        return PopUtils.isAllowed(this);
    }

    @Override
    public void onClick(View v) {

        if(listener != null) {
            Object tag = v.getTag();
            long gameId = 0;
            if(tag != null && tag instanceof RoomActionGameInfo) {
                RoomActionGameInfo gameInfo = (RoomActionGameInfo)tag;
                gameId = gameInfo.gameId;
            }
            // Tapping the entry that is already selected sends nothing, and this handler neither
            // updates currentGameId nor dismisses the pop.
            if(gameId != currentGameId){
                listener.onGameSelected(gameId);
            }
        }



    }
}
