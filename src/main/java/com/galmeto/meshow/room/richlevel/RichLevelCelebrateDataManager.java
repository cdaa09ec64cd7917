/*
 * Keeps the ordered list of level-up celebrate panels and broadcasts changes to observers through
 * java.util.Observable. Incoming panels are added newest first, replacing any entry with the same
 * userLevelHistId; single panels can be removed by that id or all cleared at once. Each add,
 * remove or clear sends a CelebrateCmd naming the change and, for add and remove, the affected
 * bean. Observers read the current list through getBeans(), which hands out the live list itself.
 */
package com.galmeto.meshow.room.richlevel;

import com.galmeto.kkcommon.util.Log;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.struct.UserUpdateShowPanelBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class RichLevelCelebrateDataManager extends Observable {
    private static final String TAG= RichLevelCelebrateDataManager.class.getSimpleName();
    private List<UserUpdateShowPanelBean.UpdatePanelBean> beans=new ArrayList<>();
    public enum CelebrateCmtType{
        ON_ADD_BEAN,
        ON_REMOVE_BEAN,
        ON_REMOVE_ALL_BEANS,
    }

    /**
     * Sent as the notifyObservers argument; data holds the added or removed bean and stays null
     * for remove-all.
     */
    public class CelebrateCmd{
        CelebrateCmtType type;
        Object data;

        public CelebrateCmd(CelebrateCmtType type) {
            this.type = type;
        }

        public CelebrateCmd(CelebrateCmtType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    /**
     * Any existing entry with the same userLevelHistId is dropped before the new bean goes to
     * index 0, so for ids [7, 3] adding 3 gives [3, 7].
     */
    private void addBean(UserUpdateShowPanelBean.UpdatePanelBean pannelBean){
        Log.logDoTaskMsgIn(TAG,"addBean pannelBean = "+pannelBean);
        if(pannelBean==null){
            return;
        }
        if(beans.size()!=0){
            int position=-1;

            for(UserUpdateShowPanelBean.UpdatePanelBean oldBean:beans){
                if(oldBean.getUserLevelHistId()==pannelBean.getUserLevelHistId()){
                    position=beans.indexOf(oldBean);
                    break;
                }
            }
            if(position>=0){
                beans.remove(position);
            }
            beans.add(0,pannelBean);

        }else{
            beans.add(pannelBean);
        }
        // setChanged() must come first, otherwise Observable skips notifying observers.
        setChanged();
        notifyObservers(new CelebrateCmd(CelebrateCmtType.ON_ADD_BEAN,pannelBean));
    }

    public void removeCelebratePanel(long userLevelHistId){
        Log.logDoTaskMsgIn(TAG,"removeCelebratePannel userLevelHistId = "+userLevelHistId);
        // Ids of zero or below are ignored, and an id not in the list sends no notification.
        if(userLevelHistId<=0||beans.size()==0){
            return;
        }
        UserUpdateShowPanelBean.UpdatePanelBean bean=null;
        for(UserUpdateShowPanelBean.UpdatePanelBean panelBean: beans){
            if(panelBean.getUserLevelHistId()==userLevelHistId){
                bean=panelBean;
                break;
            }
        }

        if(bean!=null){
            beans.remove(bean);
            setChanged();
            notifyObservers(new CelebrateCmd(CelebrateCmtType.ON_REMOVE_BEAN,bean));
        }
    }

    /**
     * Only clears the open flags; no notification is sent, so observers are not told of this
     * change.
     */
    public void closeAllPanels() {
        if(beans.size()==0){
            return;
        }
        for(UserUpdateShowPanelBean.UpdatePanelBean pannelBean: beans){
            pannelBean.isOpenPannel=false;
        }
    }

    public List<UserUpdateShowPanelBean.UpdatePanelBean> getBeans() {
        return beans;
    }

    /**
     * Each accepted bean goes through addBean() separately, so a list of three sends three
     * ON_ADD_BEAN notifications.
     */
    public void addCelebratePanel(UserUpdateShowPanelBean userUpdateShowPannelBean) {
        Log.logDoTaskMsgIn(TAG,"addCelebratePannel userUpdateShowPannelBean = "+userUpdateShowPannelBean);
        if(userUpdateShowPannelBean==null||userUpdateShowPannelBean.getList()==null||userUpdateShowPannelBean.getList().size()==0){
            return;
        }

        for(UserUpdateShowPanelBean.UpdatePanelBean panelBean:userUpdateShowPannelBean.getList()){
          // Entries for other users are added whatever their showMoney; the -1 check applies only
          // to the current user's own entries.
          if(panelBean.getUserId()==MeshowSetting.getInstance().getUserId()){
              // showMoney为-1时不加入
              if(panelBean.getShowMoney()!=-1){
                  addBean(panelBean);
              }
          }else{
              addBean(panelBean);
          }
        }
    }

    public int getBeanCount() {
        return beans.size();
    }

    /**
     * One notification covers the whole clear, and none is sent when the list is already empty.
     */
    public void removeAllCelebratePanel() {
        Log.logDoTaskMsgIn(TAG,"removeAllCelebratePannel");
        if(beans.size()==0){
            return;
        }
        beans.clear();
        setChanged();
        notifyObservers(new CelebrateCmd(CelebrateCmtType.ON_REMOVE_ALL_BEANS));
    }
}
