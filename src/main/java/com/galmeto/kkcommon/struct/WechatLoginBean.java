/*
 * Holds three serializable parts of a response: a message with an amount, a letter carrying a room
 * id, and room details. The parts are inner classes whose fields are filled only from outside this
 * code, and toString builds a readable dump of all three.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

public class WechatLoginBean implements Serializable {
    public Msg msg;
    public Letter letter;
    public RoomInfo roomInfo;

    @Override
    public String toString() {
        // msg, letter and roomInfo must all be non-null here, because toString is called on each
        // of them directly.
        return "WechatLoginBean{" +
                "msg=" + msg.toString() +
                ", letter=" + letter.toString() +
                ", roomInfo=" + roomInfo.toString() +
                '}';
    }

   public class Msg implements Serializable{
       private int amountNumber;
       private String msg;

       @Override
       public String toString() {
           return "Msg{" +
                   "amountNumber=" + amountNumber +
                   ", msg='" + msg + '\'' +
                   '}';
       }
   }

    public class Letter implements Serializable{
        private long roomId;

        @Override
        public String toString() {
            return "Letter{" +
                    "roomId=" + roomId +
                    '}';
        }
    }

    public class RoomInfo implements Serializable{
        private long roomId;
        private int liveType;
        private int roomSource;

        @Override
        public String toString() {
            return "RoomInfo{" +
                    "roomId=" + roomId +
                    ", liveType=" + liveType +
                    ", roomSource=" + roomSource +
                    '}';
        }
    }
}
