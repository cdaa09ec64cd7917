package com.galmeto.kkcommon.widget.stickyitemdecoration;

/**
 * Holds no fields or methods; its body adds no span or layout behavior.
 */
public class FullSpanUtil {

}
