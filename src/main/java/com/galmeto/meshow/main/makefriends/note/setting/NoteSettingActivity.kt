package com.galmeto.meshow.main.makefriends.note.setting

import android.os.Bundle
import com.galmeto.kkannotation.Route
import com.galmeto.kkcommon.activity.BaseActivity
import com.galmeto.meshow.R

/**
 * 小纸条设置, opened from the send-notes page. Its layout (as KkActivityNoteSettingBinding shows) binds no
 * views of its own and the tree holds no request for note settings, so the page is its title bar.
 */
@Route(path = "/NoteSettingActivity", desc = "小纸条设置")
class NoteSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.kk_activity_note_setting)
        title(R.string.kk_note_setting)
    }
}
