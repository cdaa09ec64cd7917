package com.galmeto.meshow.welfare;

import static com.galmeto.meshow.main.ProgramRun.next;
import static com.galmeto.meshow.main.ProgramRun.screen;
import static com.galmeto.meshow.main.ProgramRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galmeto.meshow.goldtask.traintask.TrainDynamicActivity;
import com.galmeto.meshow.goldtask.traintask.TrainPetActivity;
import com.galmeto.meshow.goldtask.traintask.TrainStealActivity;
import com.galmeto.meshow.goldtask.traintask.TrainTaskActivity;
import com.galmeto.meshow.main.MainActivity;
import com.galmeto.meshow.main.ProgramRun;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.BubbleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.server.FeedApi;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * A user opens the welfare centre (a home banner links to /goldTask), signs in for today and gets the gold
 * of the day; the row then shows today as signed and the gold label the new balance. The sign-in finished a pet task, so
 * the pet's page (the centre's Pet) shows its fodder; a tap collects it and the pet eats it. Its Sell says a LV1
 * pet can't be sold yet, its tasks list the sign-in done, and its dynamics are empty. Its steal page recommends Bea,
 * whose pet has fodder, and opens her pet; a tap on Amy's pet makes it chat; rating the app feeds it to LV2, and she
 * sells it for its gold.
 */
@RunWith(RobolectricTestRunner.class)
public class DailySignInTest {

    @Test
    public void aUserSignsInForTodayAndGetsGold() throws Exception {
        ShadowChoreographer.setPaused(true); // frames come as the clock goes: the pet's bubbles float without end
        StandInServer server = ProgramRun.startServer();
        try {
            Store.User amy = server.store().addUser("amy", "secret", "Amy");
            FeedApi feed = FeedApi.of(server.store());
            Store.User bea = server.store().addUser("bea", "secret", "Bea");
            feed.signIn(bea.userId, LocalDate.now()); // her app signed in today: her pet has fodder to rub
            server.store().addBanner(19, "Welfare centre", "", "KKComp://meshow/goldTask", 0);
            MainActivity main = ProgramRun.startAs(server, "amy", "secret");

            assertTrue("the banner is shown", waitFor(() -> main.findViewById(com.galmeto.kkaudio.R.id.iv_home_bg) != null));
            ProgramRun.tap(main.findViewById(com.galmeto.kkaudio.R.id.iv_home_bg));
            WelfareActivity welfare = next(WelfareActivity.class);
            View root = welfare.getWindow().getDecorView();
            String signIn = welfare.getString(R.string.welfare_sign_in);
            assertTrue("the sign-in row is shown", waitFor(() -> ProgramRun.find(root, signIn) != null));

            ProgramRun.click(root, signIn);
            assertTrue("the stand-in stores today's sign-in", waitFor(() -> feed.signedIn(amy.userId, LocalDate.now())));
            String signed = welfare.getString(R.string.welfare_signed);
            assertTrue("the row shows today as signed", waitFor(() -> ProgramRun.find(root, signed) != null));
            TextView goldText = root.findViewById(R.id.welfare_gold_coin);
            assertTrue("the gold label shows the balance", waitFor(() -> String.valueOf(feed.gold(amy.userId)).equals(goldText.getText().toString())));
            assertTrue("the first day pays gold", feed.gold(amy.userId) > 0);
            screen(root, "welfare-sign-in");

            // the sign-in finished a pet task: its fodder waits on the pet's page; collecting it feeds the pet
            ProgramRun.click(root, welfare.getString(R.string.train_pet));
            View pet = next(TrainPetActivity.class).getWindow().getDecorView();
            BubbleLayout bubble = pet.findViewById(R.id.train_bubble_first);
            assertTrue("the sign-in's fodder shows", waitFor(() -> bubble.isShown() && ProgramRun.find(bubble, "30g") != null));
            ProgramRun.tap(bubble);
            assertTrue("the stand-in counts the collected fodder", waitFor(() -> feed.fodderCollected(amy.userId) == 30));
            TextView exp = pet.findViewById(R.id.train_exp_text);
            assertTrue("the pet's exp shows what it ate", waitFor(() -> exp.getText().toString().equals(feed.pet(amy.userId).exp + "/50")));
            assertTrue("the fodder is gone", waitFor(() -> !bubble.isShown()));
            // the owner's line is a hidden-name string; the gain beside the exp names the fodder eaten
            assertEquals("the pet page reads words", "[Back][" + welfare.getString(R.string.〇080O0oO0, "Amy") + "][Amy][LV1][30/50][+30g fodder]"
                    + "[Sell][Guide][Rubbed by][Rub friends][Tasks]", screen(pet, "pet-fed"));

            // her pet is at LV1 in the stand-in, so its Sell says it can be sold from LV2
            assertEquals(1, feed.pet(amy.userId).level);
            ProgramRun.tap(pet.findViewById(R.id.train_level_award));
            assertTrue("the sell says why not", waitFor(() -> welfare.getString(R.string.train_level_award_unavailable).equals(ShadowToast.getTextOfLatestToast())));
            // the pet's task row opens its tasks, the sign-in's done and the rating open; its dynamics show nobody took her fodder
            ProgramRun.tap(pet.findViewById(R.id.train_reward_layout));
            TrainTaskActivity taskPage = next(TrainTaskActivity.class);
            View tasks = taskPage.getWindow().getDecorView();
            assertTrue("the tasks are listed", waitFor(() -> ProgramRun.find(tasks, "Sign in today: 1/1", true) != null
                    && ProgramRun.find(tasks, "Rate the app: 0/1", true) != null));
            assertTrue("the sign-in shows done", ProgramRun.find(tasks, welfare.getString(R.string.train_task_done), true) != null);
            assertEquals("the tasks page reads words", "[Close][Pet tasks][Sign in today: 1/1][+30g fodder][Done][Rate the app: 0/1][+50g fodder][Rate]",
                    screen(tasks, "pet-tasks"));
            ProgramRun.back(taskPage);
            ProgramRun.tap(pet.findViewById(R.id.roomResId291));
            TrainDynamicActivity dynamicsPage = next(TrainDynamicActivity.class);
            View dynamics = dynamicsPage.getWindow().getDecorView();
            assertTrue("no one took her fodder", waitFor(() -> ProgramRun.find(dynamics, welfare.getString(R.string.train_dynamic_empty), true) != null));
            assertEquals("[Close][Pet news][No one has taken your pet's fodder yet]", screen(dynamics, "pet-dynamics"));
            ProgramRun.back(dynamicsPage);

            // the pet's extra button opens the steal page; its Recommend tab lists Bea, a tap opens her pet
            ProgramRun.tap(pet.findViewById(R.id.train_extra));
            TrainStealActivity stealPage = next(TrainStealActivity.class);
            View steal = stealPage.getWindow().getDecorView();
            View[] beaRow = new View[1];
            assertTrue("Recommend lists Bea", waitFor(() -> (beaRow[0] = ProgramRun.find(steal, "Bea", true)) != null && ProgramRun.onItsPage(beaRow[0])));
            // the Following page beside it holds its empty text, a hidden-name string, as she follows no one
            assertEquals("the page reads words", "[My pet][Recommended][Following][Bea][" + welfare.getString(R.string.o0oO80〇o) + "]",
                    screen(steal, "pet-steal-recommend"));
            ProgramRun.tap(beaRow[0]);
            TrainPetActivity beaPage = next(TrainPetActivity.class);
            View beaPet = beaPage.getWindow().getDecorView();
            assertTrue("her pet page shows her fodder to rub", waitFor(() -> ProgramRun.find(beaPet, "30g", true) != null && ProgramRun.find(beaPet, "Rub", true) != null));
            screen(beaPet, "pet-bea");
            ProgramRun.back(beaPage);
            ProgramRun.back(stealPage);

            // a tap on her pet makes it chat; the stand-in's words tell what its level needs to grow
            TextView chat = pet.findViewById(R.id.train_chat_bubble);
            assertTrue("no chat shows yet", waitFor(() -> !chat.isShown()));
            ProgramRun.tap(pet.findViewById(R.id.train_pet_svga));
            assertTrue("the pet chats", waitFor(() -> chat.isShown() && "LV1: 50g of fodder takes me to LV2".equals(chat.getText().toString())));
            screen(pet, "pet-chat");

            // rating the app gives 50 g; with the sign-in's 30 g the pet reaches LV2 and can be sold
            ProgramRun.tap(pet.findViewById(R.id.train_reward_layout));
            TrainTaskActivity ratePage = next(TrainTaskActivity.class);
            View rate = ratePage.getWindow().getDecorView();
            String rateButton = welfare.getString(R.string.train_task_special_action);
            assertTrue("the rating is offered", waitFor(() -> ProgramRun.find(rate, rateButton, true) != null));
            Dialog before = ShadowDialog.getLatestDialog();
            ProgramRun.click(rate, rateButton);
            assertTrue("the rating asks", waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
            ProgramRun.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), welfare.getString(R.string.good_task_confirm));
            assertTrue("the rating is done", waitFor(() -> ProgramRun.find(rate, "Rate the app: 1/1", true) != null));
            ProgramRun.back(ratePage);
            assertTrue("the rating's fodder shows", waitFor(() -> bubble.isShown() && ProgramRun.find(bubble, "50g") != null));
            ProgramRun.tap(bubble);
            TextView level = pet.findViewById(R.id.roomResId458);
            assertTrue("the pet is at LV2", waitFor(() -> feed.pet(amy.userId).level == 2 && "LV2".equals(level.getText().toString())));
            ProgramRun.tap(pet.findViewById(R.id.train_level_award));
            Dialog[] sell = new Dialog[1];
            assertTrue("the sell dialog shows the pet's level", waitFor(() -> (sell[0] = ShadowDialog.getLatestDialog()) != null && sell[0].isShowing()
                    && ProgramRun.find(sell[0].getWindow().getDecorView(), "LV.2", true) != null));
            View sellView = sell[0].getWindow().getDecorView();
            assertEquals("its price", "200 gold", ((TextView) sellView.findViewById(R.id.〇O8〇080)).getText().toString().trim());
            screen(sellView, "pet-sell");
            long gold = feed.gold(amy.userId);
            ProgramRun.click(sellView, welfare.getString(R.string.train_sell_confirm));
            assertTrue("the stand-in pays and gives a new pet", waitFor(() -> feed.gold(amy.userId) == gold + 200 && feed.pet(amy.userId).level == 1));
            assertTrue("the award shows", waitFor(() -> !sell[0].isShowing() && ShadowDialog.getLatestDialog().isShowing()
                    && ProgramRun.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), welfare.getString(R.string.train_award_title) + " 200 gold", true) != null));
            assertTrue("the pet is back at LV1", waitFor(() -> "LV1".equals(level.getText().toString())));
            assertEquals("the award reads words", "[You got 200 gold]", screen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "pet-sold"));
        } finally {
            server.stop();
        }
    }
}
