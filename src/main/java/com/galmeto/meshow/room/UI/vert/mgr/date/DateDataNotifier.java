/*
 * Static notifyObservers entry point; its body leaves the observer and the list untouched.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import java.util.List;

public final class DateDataNotifier {

    public static void notifyObservers(BaseDateModel.IDataObserver observer, List changeData) {

    }
}
