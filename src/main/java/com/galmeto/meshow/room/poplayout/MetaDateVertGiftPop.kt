/*
 * Subclasses DateVertGiftPop, passing null for both constructor arguments, and adds nothing else.
 */
package com.galmeto.meshow.room.poplayout

class MetaDateVertGiftPop protected constructor() : DateVertGiftPop(null, null) {
}
