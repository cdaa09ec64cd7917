/*
 * Holds shared string constants: a domain prefix, the download delivery object name and config
 * keys for visitor id, name and visibility; none are final, so any code can reassign them.
 */
package com.galmeto.kkbasiclib;

public class KKDefine {

    public static String domainPrefix = "kktv.";

    public static class DeliveryKey {
        /**
         * 下载投递对象名字
         */
        public static String downloadDelivery = "downloadDelivery";
    }

    public static class ConfigKey {
        /**
         * 访客id
         */
        public static String visitorIdKey = "visitorId";

        /**
         * 是否显示访客
         */
        public static String canShowVisitorKey = "canShowVisitor";

        /**
         * 访客名字
         */
        public static String visitorNameKey = "visitorName";
    }

    public class From {

    }
}
