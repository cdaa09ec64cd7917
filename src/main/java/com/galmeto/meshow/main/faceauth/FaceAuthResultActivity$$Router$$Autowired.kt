/*
 * Copies the launch intent's extras into FaceAuthResultActivity's route fields. Absent int and
 * long extras keep the fields' current values, while an absent certifyId becomes null.
 */
package com.galmeto.meshow.main.faceauth

import com.google.gson.Gson
import com.galmeto.complib.router.IAutowired

class `FaceAuthResultActivity$$Router$$Autowired` : IAutowired {
    private var gson: Gson? = null

    override fun inject(target: Any) {
        gson = Gson()
        val activity = target as FaceAuthResultActivity
        val intent = activity.intent
        activity.realCertificate = intent.getIntExtra("REAL_CERCIFICATE", activity.realCertificate)
        activity.certifyId = intent.getStringExtra("certifyId")
        activity.tagCode = intent.getLongExtra("TagCode", activity.tagCode)
    }
}
