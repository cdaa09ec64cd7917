/*
 * Lazily created, lock-guarded singleton holding the userName that BindAlipayActivity displays.
 */
package com.galmeto.meshow.main.kgold

class KGoldManager private constructor() {
    var userName: String? = null

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            KGoldManager()
        }
    }
}
