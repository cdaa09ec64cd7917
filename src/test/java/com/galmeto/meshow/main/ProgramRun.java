package com.galmeto.meshow.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.CommonSetting;
import com.galmeto.kkcommon.KKSpUtil;
import com.galmeto.kkcommon.util.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;
import standin.server.Store;

/**
 * Runs the program as a person does, for the tests of its jobs: the local stand-in server that
 * the kk.server setting points at, the splash, the main looper with its clock, clicks on what a
 * screen shows, and each screen's text and picture (target/screens/NAME.png).
 */
public final class ProgramRun {

    private ProgramRun() {
    }

    public static StandInServer startServer() throws Exception {
        StandInServer server = new StandInServer(0, 0);
        server.start();
        System.setProperty("kk.server", "http://127.0.0.1:" + server.httpPort());
        System.setProperty("kk.im.appid", "1400000001");
        return server;
    }

    public static Loading launch() {
        // Android creates a bound service (BIND_AUTO_CREATE); Robolectric hands on only a binder
        // registered for it: the short video recorder's music service, as the device would
        com.galmeto.meshow.main.videoedit.MusicService music = Robolectric.setupService(com.galmeto.meshow.main.videoedit.MusicService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), music.getClass()), music.onBind(null));
        return Robolectric.buildActivity(Loading.class).setup().get();
    }

    /** Starts the program for the first time: the agreement is accepted and the guest logged in. */
    public static MainActivity startAsGuest() throws InterruptedException {
        Loading loading = launch();
        click(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                loading.getString(com.galmeto.kkaudio.R.string.kk_agreement_agree));
        return mainActivity();
    }

    /** Keeps an account as a former login did: the agreement accepted, the user, its token and credentials. */
    public static void saveAccount(long userId, String token, String username, String password) {
        KKSpUtil.getSp().putInt("userAgreeResult_3.1.3", 1);
        CommonSetting.getInstance().setUserId(userId);
        CommonSetting.getInstance().setToken(token);
        CommonSetting.getInstance().setUP(Util.buildEncryptedCredentials(username, password));
        CommonSetting.getInstance().setLoginType(-2);
    }

    /** Starts the program as a user with a saved account and returns its MainActivity, once the login gave a new token. */
    public static MainActivity startAs(StandInServer server, String username, String password) throws InterruptedException {
        Store.User user = server.store().findByName(username);
        String old = server.store().issueToken(user);
        saveAccount(user.userId, old, username, password);
        launch();
        MainActivity main = mainActivity();
        assertTrue("the saved account is logged in with a new token", waitFor(() ->
                user.token != null && !user.token.equals(old) && user.token.equals(CommonSetting.getInstance().getToken())));
        return main;
    }

    /** Runs the main looper, with its clock, for the given time; answers on other threads get real time too. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most 15 s of its clock (answers come on
     * other threads); on a loaded machine it then waits up to 15 s more, the clock going at real time.
     */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            if (condition.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return condition.getAsBoolean();
    }

    /** Follows the splash to the MainActivity that it starts. */
    public static MainActivity mainActivity() throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue("the splash goes on to MainActivity", waitFor(() ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                        && MainActivity.class.getName().equals(next[0].getComponent().getClassName())));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        idle(1000);
        return main;
    }

    /** Follows the next Activity that the program started (it must be of the given class), and shows it. */
    public static <T extends android.app.Activity> T next(Class<T> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue("the program goes on to " + type.getSimpleName(), waitFor(() ->
                (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                        && type.getName().equals(next[0].getComponent().getClassName())));
        T activity = Robolectric.buildActivity(type, next[0]).setup().get();
        idle(500);
        return activity;
    }

    public static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull("no view shows \"" + text + "\"", v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    public static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** A finger's slow drag over most of the list's height, down (1) or up (-1). */
    public static void swipe(View list, int dir) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, from = list.getHeight() * (dir > 0 ? 0.1f : 0.9f), to = list.getHeight() * (dir > 0 ? 0.9f : 0.1f);
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int s = 1; s <= 10; s++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 100, MotionEvent.ACTION_MOVE, x, from + (to - from) * s / 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, to, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Prints the screen's visible text and writes target/screens/NAME.png. */
    public static String screen(View root, String name) throws Exception {
        StringBuilder text = new StringBuilder();
        visibleText(root, text);
        System.out.println("== screen " + name + ": " + text);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return text.toString();
    }

    private static void visibleText(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.append('[').append(((TextView) v).getText()).append(']');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) visibleText(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
