/*
 * Plain holder for one ranking row: the user's identity, rank, levels and money, plus lists of
 * props and medals.
 */
package com.galmeto.meshow.room.struct;

import com.galmeto.kkbasiclib.struct.UserMedal;
import com.galmeto.kkbasiclib.struct.UserPropBean;

import java.util.ArrayList;

public class RoomRank {


    public long userId;
    public int rank;
    public int gender;
    public String nickname;
    public int level;
    public long richLevel;
    public int age;
    public String avatar;
    public long money;

    /**
     * props starts as an empty list, so getProps returns a non-null list until setProps stores the
     * list it is given, which is kept by reference. medals stays null until setMedals is called.
     */
    private ArrayList<UserPropBean> props = new ArrayList<>();

    public ArrayList<UserPropBean> getProps(){
        return props;
    }

    public void setProps(ArrayList<UserPropBean> roomRankProp){
        this.props = roomRankProp;
    }

    public ArrayList<UserMedal> medals;
    public void setMedals(ArrayList<UserMedal> roomRankMedal){
        this.medals = roomRankMedal;
    }

}
