/*
 * Starts whatever activity the manifest marks as launcher and replays the calls property step by
 * step. Each step is tried first as a button text on the showing dialog, then as a public static
 * method of the activity's class, so a step matching both presses the button. After every step,
 * known or not, report prints toasts, started intents, the dialog and the finishing flag, while
 * the stubs' log lines reach stdout alongside.
 */
package com.galrazo.gp.cubepuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Does the phone's and the engine scripts' part: starts the manifest's launcher activity, then makes
 * each call of -Dcalls="name:args;Yes;..." and prints what came of it. Run only with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher
{
    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        // With no launcher activity in the manifest this intent is null and the next line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<?> type = Class.forName(launch.getComponent().getClassName());
        System.out.println("> launching " + type.getName());
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(type.asSubclass(Activity.class), launch).setup();
        Activity activity = controller.get();
        ViewGroup gameView = activity.findViewById(R.id.game_view);
        boolean fullScreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        System.out.println("> on screen: " + gameView.getChildAt(0).getClass().getName() + " in game_view, full screen " + fullScreen);

        // Example: "name:a,b;Yes" is two steps; an unset property gives one empty step and ";;"
        // another, both skipped.
        for (String call : System.getProperty("calls", "").split(";")) {
            if (call.isEmpty())
                continue;
            String[] parts = call.split(":", 2);
            System.out.println("> " + call);
            if (!press(parts[0]) && !invoke(type, activity, parts[0], parts.length > 1 ? parts[1] : ""))
                System.out.println("> unknown: " + parts[0]);
            report(activity);
        }
        controller.pause().stop().destroy();
        System.out.println("> left the game");
    }

    /** Presses the button of that text on the dialog on screen. */
    private static boolean press(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == null || !dialog.isShowing())
            return false;
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
            Button button = dialog.getButton(which);
            if (button != null && text.contentEquals(button.getText()))
                return button.performClick();
        }
        return false;
    }

    /** Calls the public static method of that name as the engine's scripts do, the activity last. */
    private static boolean invoke(Class<?> type, Activity activity, String name, String values) throws Exception {
        // Takes the first matching static method that getMethods returns; that order is
        // unspecified, so with overloads which one runs is not fixed.
        for (Method method : type.getMethods()) {
            if (!method.getName().equals(name) || !Modifier.isStatic(method.getModifiers()))
                continue;
            Class<?>[] params = method.getParameterTypes();
            // Only a last parameter declared exactly as Activity receives the activity; any other
            // type, such as a subclass, is filled from the text.
            boolean takesActivity = params.length > 0 && params[params.length - 1] == Activity.class;
            int count = takesActivity ? params.length - 1 : params.length;
            // The split limit makes the last argument keep any further commas: "a,b,c" for two
            // parameters gives "a" and "b,c".
            String[] given = count == 0 ? new String[0] : values.split(",", count);
            Object[] args = new Object[params.length];
            for (int i = 0; i < count; i++) {
                // A missing value becomes "": parseInt then throws and parseBoolean gives false;
                // other parameter types get the string itself.
                String value = i < given.length ? given[i] : "";
                args[i] = params[i] == int.class ? Integer.parseInt(value)
                        : params[i] == boolean.class ? Boolean.parseBoolean(value) : value;
            }
            if (takesActivity)
                args[params.length - 1] = activity;
            method.invoke(null, args);
            return true;
        }
        return false;
    }

    /**
     * Remembers the last printed toast, compared by identity, so one toast is reported once
     * however many steps follow it.
     */
    private static Object lastToast;

    private static void report(Activity activity) {
        // Idles first so work the step posted, such as stub ad callbacks, is done before the
        // report.
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getLatestToast() != lastToast) {
            lastToast = ShadowToast.getLatestToast();
            System.out.println("> toast: " + ShadowToast.getTextOfLatestToast());
        }
        // getNextStartedActivity removes each intent it returns, so this loop drains the queue and
        // every start is printed once.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
            System.out.println("> started: " + started.getAction() + " " + started.getDataString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing())
            System.out.println("> dialog: " + shadowOf(dialog).getTitle() + " / " + shadowOf(dialog).getMessage());
        else
            System.out.println("> no dialog on screen");
        System.out.println("> finishing: " + activity.isFinishing());
    }
}
