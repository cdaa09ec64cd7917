package com.galmeto.statistics;

/**
 * Handed to StatService.init by the app; StatService keeps it for the app's statistics helpers.
 */
public interface StatIdle {
}
