/*
 * Holds a list of RoomListBean rows and a shared path prefix. Each row names a song and a singer
 * and carries a list of MusicTop3Bean entries nested one level deeper.
 */
package com.galmeto.meshow.struct;

import java.util.ArrayList;

public class SingRankBean {
    private ArrayList<SingRankBean.RoomListBean> roomList;

    private String pathPrefix;

    public ArrayList<SingRankBean.RoomListBean> getRoomList() {
        return roomList;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    public static class RoomListBean {
        private ArrayList<SingRankBean.RoomListBean.MusicTop3Bean> musicTop3;

        private String musicName;

        private String singer;

        public ArrayList<SingRankBean.RoomListBean.MusicTop3Bean> getMusicTop3() {
            return musicTop3;
        }

        public String getMusicName() {
            return musicName;
        }

        public String getSinger() {
            return singer;
        }

            /**
             * userId and gender are typed Object, so this class fixes no numeric type for them;
             * callers must check or cast what they get back and allow for null. Only portrait has
             * a setter, so it is the one value a caller can replace.
             */
            public static class MusicTop3Bean {
                private String portrait;

                private Object userId;

                private Object gender;

                public String getPortrait() {
                    return portrait;
                }

                public void setPortrait(String portrait) {
                    this.portrait = portrait;
                }

                public Object getUserId() {
                    return userId;
                }

                public Object getGender() {
                    return gender;
                }
            }
    }
}
