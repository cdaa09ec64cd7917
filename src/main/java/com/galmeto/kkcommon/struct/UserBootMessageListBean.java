/*
 * Serializable container of boot messages grouped into five lists: one general list, plus first
 * and follow-up lists for female and for male users. Each list holds BootMessageListBean entries
 * that carry a type, a gender, an order and text content. The getters return the stored lists as
 * they are, so any list is null when it was never set.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;
import java.util.List;

public class UserBootMessageListBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public List<BootMessageListBean> bootMessageList;
    public List<BootMessageListBean> firstFemaleMessage;
    public List<BootMessageListBean> femaleBootMessage;
    public List<BootMessageListBean> firstMaleMessage;
    public List<BootMessageListBean> maleBootMessage;

    public List<BootMessageListBean> getBootMessageList() {
        return bootMessageList;
    }

    public List<BootMessageListBean> getFirstFemaleMessage() {
        return firstFemaleMessage;
    }

    public List<BootMessageListBean> getFemaleBootMessage() {
        return femaleBootMessage;
    }

    public List<BootMessageListBean> getFirstMaleMessage() {
        return firstMaleMessage;
    }

    public List<BootMessageListBean> getMaleBootMessage() {
        return maleBootMessage;
    }

    /**
     * BootMessageListBean declares no serialVersionUID, so the JVM derives one from its members,
     * and changing them breaks reading copies serialized before the change.
     */
    public static class BootMessageListBean implements Serializable {

        public int messageType;
        public int gender;
        /**
         * messageOrder is only stored here; nothing in this class sorts the lists by it.
         */
        public int messageOrder;
        public String content;

        public int getMessageType() {
            return messageType;
        }

        public int getGender() {
            return gender;
        }

        public int getMessageOrder() {
            return messageOrder;
        }

        public String getContent() {
            return content;
        }
    }
}
