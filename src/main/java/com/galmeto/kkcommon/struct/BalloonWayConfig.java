/*
 * Groups balloon paths into a left list and a right list.
 */
package com.galmeto.kkcommon.struct;

import java.util.List;

public class BalloonWayConfig {
    public List<BalloonWay> leftWays, rightWays;
}
