/*
 * Serializable model configuration: a license file name, sub-model packages, a video model, a URL
 * prefix, a version, and lists of filter and makeup entries. getModelSubPath turns the sub-model
 * names into local paths under a directory keyed by version. The nested beans describe filters,
 * makeup sets and a tree of makeup items, and @Keep tells the Android shrinker to keep these
 * classes and their members.
 */
package com.galmeto.kkcommon.struct;

import androidx.annotation.Keep;

import com.galmeto.kkcommon.Global;
import com.galmeto.kkcommon.util.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
public class SenseBean implements Serializable {


    private static final long serialVersionUID = 2L;

    public String sensetime_license_android;//license 文件名

    public String[] sensetime_model_sub_android;// 子模型资源包

    public String sensetime_model_facevideo_android;//视频模型
    public String preUrl;
    public int version;

    /**
     * Both lists start empty, so a freshly built bean can be iterated without a null check.
     */
    public List<ModelBean> sensetime_model_filter = new ArrayList<>();

    public List<MakeupBean> sensetime_model_makeup_filter = new ArrayList<>(); //美妆

    public String[] getModelSubPath(){
        // Returns null rather than an empty array when the list is missing or empty; otherwise it
        // returns one path per entry, in the same order.
        if(sensetime_model_sub_android != null && sensetime_model_sub_android.length > 0) {
            String[] paths = new String[sensetime_model_sub_android.length];
            for (int i = 0; i < sensetime_model_sub_android.length; i++) {
                // Each path is SENSE_MODEL_DIR, then the version, a separator and the entry's file
                // name; e.g. version 3 gives SENSE_MODEL_DIR + "3" + separator +
                // getFileName(entry). No separator goes between the directory and the version.
                paths[i] = Global.SENSE_MODEL_DIR +version+ File.separator +FileUtils.getFileName(sensetime_model_sub_android[i]);
            }

            return paths;
        }

        return null;
    }

    /**
     * One filter model entry: URL, name, preview image, id and strength.
     */
    @Keep
    public static class ModelBean implements Serializable {


        private static final long serialVersionUID = 2L;
        public String url;

        public String name;
        public String image;
        public int id;
        public int strength;
    }

    /**
     * One makeup set: name, icon, id and the items it contains.
     */
    @Keep
    public static class MakeupBean implements Serializable {

        private static final long serialVersionUID = 2L;
        public String makeupName;
        public String iconUrl;
        public int makeupId;
        public List<MakeupItemBean> makeupList;
        public boolean needFolding; //是否需要折叠

        // 将美妆id映射为引擎中的美妆类型
        public int getTypeSTType(){
            // Ids 1 to 7 map to codes 402 to 408 in a non-sequential order (2 gives 405, 3 gives
            // 403, 6 gives 408). Any other id, including an unset 0, yields -1.
            switch (makeupId){
                case 1:
                    return 402;
                case 2:
                    return 405;
                case 3:
                    return 403;
                case 4:
                    return 404;
                case 5:
                    return 406;
                case 6:
                    return 408;
                case 7:
                    return 407;
            }
            return -1;
        }
    }


    /**
     * One makeup item; items can hold child items in childBean, forming a tree.
     */
    @Keep
    public static class MakeupItemBean implements Serializable {

        private static final long serialVersionUID = 1L;
        /**
         * Values stored in itemState.
         */
        public static final int ITEM_STATE_CLOSE = 0;
        public static final int ITEM_STATE_OPEN = 1;

        public int id;
        public String name;
        public String image;
        public int typeId;
        public String typeName;
        public int itemState;// 当前Item状态 0是关闭 1是开启
        public int strength;// 强度

        public int showStrength; //用于展示的强度
        public ArrayList<MakeupItemBean> childBean;

        public boolean isChildEnd;

        public int itemLevel;// 当前的item层级

        public String url;

        public String colorUrl; //颜色

        public int colorId;

        public MakeupItemBean() {
        }
    }
}
