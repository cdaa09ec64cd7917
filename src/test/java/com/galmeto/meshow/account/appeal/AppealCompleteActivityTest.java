package com.galmeto.meshow.account.appeal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.galmeto.meshow.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The appeal's last page shows its title and the code that it is started with. */
@RunWith(RobolectricTestRunner.class)
public class AppealCompleteActivityTest {

    private AppealCompleteActivity start(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppealCompleteActivity.class);
        if (code != null) {
            intent.putExtra("appeal_code", code);
        }
        return Robolectric.buildActivity(AppealCompleteActivity.class, intent).setup().get();
    }

    @Test
    public void showsTheAppealCodeUnderItsTitle() {
        AppealCompleteActivity activity = start("A7Q2");
        assertEquals(activity.getString(R.string.account_appeal_id_title),
                ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        assertEquals(activity.getString(R.string.account_appeal_done_c, "A7Q2"),
                ((TextView) activity.findViewById(R.id.appeal_code)).getText().toString());
    }

    @Test
    public void aMissingCodeShowsAsEmpty() {
        AppealCompleteActivity activity = start(null);
        assertEquals(activity.getString(R.string.account_appeal_done_c, ""),
                ((TextView) activity.findViewById(R.id.appeal_code)).getText().toString());
    }
}
