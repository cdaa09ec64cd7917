/*
 * Per-body state: id (null for walls), spawn position, kind, and selection and animation flags.
 */
package com.lanterel.bubblelibrary

import org.jbox2d.common.Vec2

data class BubbleBean(val id: Int?, val position: Vec2, val type: BubbleWorldType, var isSelector: Boolean = false, var isAnim: Boolean = false)
