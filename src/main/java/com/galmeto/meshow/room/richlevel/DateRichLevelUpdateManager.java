/*
 * An update manager that supplies the date variant of the icon manager through createIconManager,
 * passing null for every superclass constructor argument.
 */
package com.galmeto.meshow.room.richlevel;

public class DateRichLevelUpdateManager extends RichLevelUpdateManager {

    @Override
    protected RichLevelCelebrateIconManager createIconManager() {
        return new DateRichLevelCelebrateIconManager(context, iconListener, topActivityListener);
    }

    protected DateRichLevelUpdateManager() {
        super(null, null, null, null);
    }
}
