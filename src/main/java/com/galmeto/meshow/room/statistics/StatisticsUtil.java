package com.galmeto.meshow.room.statistics;

import com.galmeto.statistics.StatIdle;

/**
 * The app's handle for the statistics service, given to StatService.init.
 */
public class StatisticsUtil implements StatIdle {
}
