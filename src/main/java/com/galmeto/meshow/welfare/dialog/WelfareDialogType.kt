package com.galmeto.meshow.welfare.dialog

/** Content bounces in at once. */
const val ANIM_TYPE_BOUNCE = 1

/** Content pops in shortly after the background animation starts. */
const val ANIM_TYPE_SHORT_DELAY = 2

/** Content pops in once the background animation has played its intro. */
const val ANIM_TYPE_LONG_DELAY = 3

/** The congratulation content waits for its svga intro. */
fun congratulateDialogType(): Int = ANIM_TYPE_LONG_DELAY

/** The complement sign content has no background animation and bounces in. */
fun complementDialogType(): Int = ANIM_TYPE_BOUNCE
