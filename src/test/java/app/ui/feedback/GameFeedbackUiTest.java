/*
 * Builds one HostRuntime on a Robolectric activity and casts its pageHost to DialogHost to reach
 * the loading overlay's views. Each step calls a UI handler with JSON, acts on the shown widget
 * through ProgramRun or Robolectric shadows, then reads the game's answer from host.last().
 * Dialogs and toasts are found as the latest ones shown, so each check must follow its own call
 * before the next call shows another. At the end a modal without a title throws JSONException and
 * adds no answer.
 */
package app.ui.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.HostRuntime;
import app.bridge.dialog.DialogHost;

import com.galmeto.meshow.main.ProgramRun;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A game shows a modal, an action sheet, a toast, a loading overlay and sets the status-bar style. */
@RunWith(RobolectricTestRunner.class)
public class GameFeedbackUiTest {

    @Test
    public void nativeUiAnswersTheGame() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        HostRuntime host = new HostRuntime(page);
        // Fails with ClassCastException if the page host is not a DialogHost.
        DialogHost dialogs = (DialogHost) host.pageHost;

        host.call(new ModalDialog(), "{\"title\":\"Quit?\",\"content\":\"Progress is lost\",\"confirmText\":\"Yes\",\"cancelText\":\"No\"}");
        AlertDialog modal = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Progress is lost", shadowOf(modal).getMessage().toString());
        ProgramRun.tap(modal.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("success", host.last().event);
        // The whole JSON text is compared, so the key order confirm, then cancel, is part of the
        // check.
        assertEquals("{\"confirm\":true,\"cancel\":false}", host.last().data.toString());
        host.call(new ModalDialog(), "{\"title\":\"Again?\",\"confirmText\":\"Yes\",\"cancelText\":\"No\"}");
        // This modal has no content, and the negative button gives the opposite flags.
        ProgramRun.tap(((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("{\"confirm\":false,\"cancel\":true}", host.last().data.toString());

        host.call(new ActionSheet(), "{\"itemList\":[\"Red\",\"Green\",\"Blue\"]}");
        View sheet = ShadowAlertDialog.getLatestDialog().getWindow().getDecorView();
        // waitFor is needed because the items may be laid out only after the dialog appears.
        assertTrue("the sheet lists the items", ProgramRun.waitFor(() -> ProgramRun.find(sheet, "Blue", true) != null));
        ProgramRun.click(sheet, "Blue");
        assertEquals("success", host.last().event);
        // tapIndex counts from zero, so Blue, the third item, gives 2.
        assertEquals(2, host.last().data.getInt("tapIndex"));
        host.call(new ActionSheet(), "{\"itemList\":[\"Red\"]}");
        View sheetShown = ShadowAlertDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue("the sheet shows", ProgramRun.waitFor(sheetShown::isAttachedToWindow));
        // Leaving the sheet with back, without picking an item, answers the game with "fail".
        ProgramRun.back(sheetShown);
        assertEquals("fail", host.last().event);

        host.call(new ToastOptions(), "{\"title\":\"Saved\",\"icon\":\"success\",\"duration\":1500}");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        host.call(new HideToastAction(), "{}");
        // HideToastAction cancels the most recent toast and answers success.
        assertTrue(shadowOf(ShadowToast.getLatestToast()).isCancelled());
        assertEquals("success", host.last().event);

        host.call(new ShowLoading(), "{\"title\":\"Loading level\",\"mask\":true}");
        assertEquals(View.VISIBLE, dialogs.container.getVisibility());
        // The overlay shows the call's title in its message view.
        assertEquals("Loading level", dialogs.messageView.getText().toString());
        assertEquals(View.VISIBLE, dialogs.confirmButton.getVisibility());
        host.call(new OverlayDismiss(), "{}");
        // The overlay is hidden as INVISIBLE, not GONE, and the comparison is exact.
        assertEquals(View.INVISIBLE, dialogs.container.getVisibility());

        // Only the success event is checked for the style call.
        host.call(new StyleAction(), "{\"style\":\"white\"}");
        assertEquals("success", host.last().event);

        // A modal without its required title is refused before anything shows.
        int shown = host.answers.size();
        try {
            host.call(new ModalDialog(), "{\"content\":\"no title\"}");
            // AssertionError is not a JSONException, so the catch does not swallow it.
            throw new AssertionError("a modal without title was accepted");
        } catch (JSONException expected) {
            // A refusal during parsing must add no answer.
            assertEquals(shown, host.answers.size());
        }
    }
}
