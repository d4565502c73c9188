/*
 * Drives the CubeRolling activity under Robolectric and checks its static entry points by what
 * they leave behind: views, window flags, toasts, started intents, preferences, dialogs and log
 * lines. Ad events are counted from the "Callback" log tag. The stub interstitial posts its load
 * answers and dismissals to the main looper, so the idle() calls separate what must happen at once
 * from what only follows queued work.
 */
package com.galrazo.gp.cubepuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CubeRollingTest
{
    /**
     * JUnit builds a new instance for each test, so each test gets its own activity, already
     * resumed by setup().
     */
    private final ActivityController<CubeRolling> controller = Robolectric.buildActivity(CubeRolling.class).setup();
    private final CubeRolling activity = controller.get();

    /**
     * Runs every task queued on the main looper, including the stub ad's posted callbacks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int logs(String tag, String msg) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            if (item.msg.startsWith(msg))
                count++;
        return count;
    }

    @Test
    public void launchPutsTheUnityPlayerFullScreenInGameView() {
        FrameLayout gameView = activity.findViewById(R.id.game_view);
        assertTrue(gameView.getChildAt(0) instanceof UnityPlayer);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void showToastMsgShowsItsText() {
        CubeRolling.showToastMsg("Well done", activity);
        idle();
        assertEquals("Well done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showIntrestitialShowsAReadyAdElseLoadsOneForALaterCall() {
        // Expected trace: the first call shows the ad that has been ready since launch. The second
        // finds none ready and only starts a load, which idle completes, so the third call brings
        // the count to two.
        CubeRolling.showIntrestitial(activity);
        CubeRolling.showIntrestitial(activity);
        assertEquals(1, logs("Callback", "onInterstitialShown"));
        idle();
        CubeRolling.showIntrestitial(activity);
        assertEquals(2, logs("Callback", "onInterstitialShown"));
    }

    @Test
    public void ratepressedStoresTheFlagAndOpensTheMarket() {
        CubeRolling.ratepressed();
        assertTrue(activity.getSharedPreferences("rate", Context.MODE_PRIVATE).getBoolean("ratevalue", false));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.galrazo.gp.cubepuzzle", intent.getDataString());

        // A second launch reads the stored flag back. The check takes the second-to-last "rate"
        // line, so launch is expected to log one more line under that tag after it.
        Robolectric.buildActivity(CubeRolling.class).setup();
        List<ShadowLog.LogItem> rate = ShadowLog.getLogsForTag("rate");
        assertEquals("rate: true", rate.get(rate.size() - 2).msg);
    }

    @Test
    public void exitShowsTheAdThenTheDialogAndOnlyAfterAnExit() {
        // The ad is shown at once, but the dialog must wait for the ad's dismissal, which the stub
        // posts, so nothing is on screen until idle.
        CubeRolling.showExitPopUp(activity);
        assertEquals(1, logs("Callback", "onInterstitialShown"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Cube Rolling", shadowOf(dialog).getTitle().toString());
        assertEquals("Do you want to exit ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // An ad shown by a plain call must not bring the exit dialog back when it is dismissed.
        CubeRolling.showIntrestitial(activity);
        idle();
        assertEquals(2, logs("Callback", "onInterstitialShown"));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // After cancel the exit path runs again: a third ad, then the dialog, whose positive
        // button finishes the activity.
        CubeRolling.cancel();
        idle();
        assertEquals(3, logs("Callback", "onInterstitialShown"));
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void likeAndFollowOpenTheirPages() {
        CubeRolling.like(activity);
        assertEquals("https://www.facebook.com/sampledeveloper", shadowOf(activity).getNextStartedActivity().getDataString());
        CubeRolling.follow(activity);
        assertEquals("https://twitter.com/sampledeveloper", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void onlyAFinishingPauseQuitsThePlayer() {
        // A pause without finishing must leave the player running; only a pause after finish()
        // logs quit.
        controller.pause();
        assertEquals(0, logs("UnityPlayer", "quit"));
        activity.finish();
        controller.pause();
        assertEquals(1, logs("UnityPlayer", "quit"));
    }
}
