package com.galmeto.meshow.welfare.model

import androidx.annotation.Keep

/**
 * Reply of the sign task bubble request; the reply's data object carries no field that the app
 * reads.
 */
@Keep
class SignTaskBubble
