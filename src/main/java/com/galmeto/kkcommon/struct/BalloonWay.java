/*
 * Describes one balloon path with four points and an index; isInvalid is true when any of the four
 * points is null.
 */
package com.galmeto.kkcommon.struct;

import android.graphics.PointF;

public class BalloonWay {
    public PointF startPoint, endPoint, controlPoint, anchorPoint;
    public int index;

    public boolean isInvalid() {
        if (endPoint == null || startPoint == null || controlPoint == null || anchorPoint == null) {
            return true;
        }
        return false;
    }
}
