/*
 * Wraps a row payload with the view type number that the message adapters return from
 * getItemViewType.
 */
package com.galmeto.meshow.news;

public class MessageItemT<T> {

    public T data;
    public int itemType;

    public MessageItemT(T data, int itemType) {
        this.data = data;
        this.itemType = itemType;
    }

    public static class MessageNewsType {
    }

    public static class MessageDynamic {
    }

    public static class MessageSystem {
    }

}
