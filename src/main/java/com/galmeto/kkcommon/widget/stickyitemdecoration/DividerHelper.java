/*
 * An empty public class that declares no fields or methods.
 */
package com.galmeto.kkcommon.widget.stickyitemdecoration;

public class DividerHelper {

}
