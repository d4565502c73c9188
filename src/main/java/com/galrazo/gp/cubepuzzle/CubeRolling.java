/*
 * Hosts a Unity player inside a native activity, adds analytics and an interstitial ad, and
 * exposes static methods that game code calls to show ads, toasts, a rate prompt and an exit
 * dialog. onCreate builds the view, reads the saved rate flag, wires the ad listener and creates a
 * static Handler. Each static entry point builds a Message and passes it straight to that
 * handler's handleMessage, whose cases post the work to the UI thread with runOnUiThread. The
 * handler, analytics objects and flags are static, so the static methods rely on onCreate having
 * run first; lifecycle callbacks forward to the Unity player and analytics.
 */
package com.galrazo.gp.cubepuzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.unity3d.player.UnityPlayer;

public class CubeRolling extends NativeActivity
{

    private FrameLayout                 layout;
    /**
     * Set in onCreate and used by onStart and onStop to report activity start and stop.
     */
    private static GoogleAnalytics      analytics;
    private static Tracker              tracker;
    /**
     * Created in onCreate, loaded again after each failure and each dismissal, and destroyed in
     * onDestroy.
     */
    MoPubInterstitial mopub_Interstitial;
    /**
     * saved_date comes from the "rate" preferences and is 0 when nothing was stored.
     */
    int saved_date, current_date;
    long launchingTime;
    private UnityPlayer mUnityPlayer;

    /**
     * Message codes dispatched by the handler's switch; each value must stay distinct or two
     * requests would reach the same case.
     */
    private static final int            GOOGLE_LOGIN         = 1;

    private static final int            SHOW_BANNER_TOP      = 2;
    private static final int            SHOW_BANNER_BOTTOM   = 3;
    private static final int            HIDE_BANNERS         = 4;
    private static final int            SHOW_INTRESTITIAL    = 5;
    private static final int            SHOW_POPUP           = 6;
    private static final int            SHOW_EXIT            = 7;
    private static final int            LOGIN_DG            = 8;
    private static final int            TOAST                = 9;
    private static final int            RATE_APP             = 10;


    /**
     * Read when the posted toast runnable runs, not when the message is built, so it holds
     * whatever text was set last.
     */
    private static String               toastMsg;
    /**
     * Null until onCreate assigns it, so any static entry point that reaches it earlier fails.
     */
    private static Handler              handler;

    /**
     * exit is true only while an interstitial opened by an exit request is on screen; rated
     * mirrors the "ratevalue" preference.
     */
    private static boolean              exit, rated;


    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById can return the game_view container.
        setContentView(R.layout.unity_game_screen);

        layout = findViewById(R.id.game_view);

        analytics = GoogleAnalytics.getInstance(this);
        tracker = analytics.newTracker(getString(R.string.ga_trackingId));
        tracker.enableAutoActivityTracking(true);
        tracker.enableAdvertisingIdCollection(true);

        // Releases the window surface that NativeActivity claims in super.onCreate, so the window
        // can be drawn by the Unity view added below instead.
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGBX_8888);

        mUnityPlayer = new UnityPlayer(this);

        // Reads the player's "hide_status_bar" setting, treating a missing value as true, and goes
        // fullscreen when it is set.
        if (this.mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        layout.addView(this.mUnityPlayer.getView());


        // android Rate
        final SharedPreferences ratePrefs = getSharedPreferences("rate", Context.MODE_PRIVATE);
        // Both reads fall back to defaults on first launch: false for the flag and 0 for the date.
        rated   = ratePrefs.getBoolean("ratevalue", false);
        saved_date  = ratePrefs.getInt("saved_date", 0);
        Log.e("rate", "rate: "+ rated);
        Log.e("rate", "saved_date: "+ saved_date);


        mopub_Interstitial = new MoPubInterstitial(this, getString(R.string.mopub_interstitial));
        mopub_Interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                // Retries at once after a failed load, so a ready ad can exist by the time a show
                // request arrives.
                mopub_Interstitial.load();
            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {

                Log.e("Callback", "onInterstitialShown: "+ interstitial);
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {

            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                // Starts the next load as soon as one ad closes, so the following isReady check
                // can succeed.
                mopub_Interstitial.load();
                if(exit) {
                    exit = false;
                    nativeExitPopup();
                }
            }
        });

        // Created on the thread running onCreate; each case still wraps its work in runOnUiThread
        // because callers invoke handleMessage directly on their own thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg){
                switch(msg.what) {

                    case TOAST:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;

                    case SHOW_INTRESTITIAL:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // When no ad is ready, this request only starts a load and nothing
                                // is shown.
                                if (mopub_Interstitial.isReady())
                                    mopub_Interstitial.show();
                                else
                                    mopub_Interstitial.load();
                            }
                        });
                        break;

                    case RATE_APP:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                rated = true;
                                SharedPreferences.Editor editor = ratePrefs.edit();
                                editor.putBoolean("ratevalue", rated);
                                editor.commit();
                                final Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                                startActivity(intent);
                            }
                        });
                        break;

                    // An exit request that finds an ad ready shows the interstitial and sets exit.
                    // The dismiss callback then clears exit and opens the exit dialog, so an
                    // ordinary interstitial's dismissal does not. Otherwise the dialog opens at once.
                    case SHOW_EXIT:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The !exit check stops a second exit request from showing another
                                // ad while the first exit ad is still open; that request opens the
                                // dialog directly.
                                if (!exit && mopub_Interstitial.isReady()) {
                                    mopub_Interstitial.show();
                                    exit = true;
                                } else {

                                    nativeExitPopup();
                                }
                            }
                        });
                        break;

                    case SHOW_BANNER_TOP:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        break;

                    case SHOW_BANNER_BOTTOM:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                        break;


                    case HIDE_BANNERS:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        break;

                    case GOOGLE_LOGIN:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        break;

                    case LOGIN_DG:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                        break;

                    default:
                        break;
                }

            }
        };
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Loads an ad on every start, so one can be ready before the game first asks for it.
        mopub_Interstitial.load();
        analytics.reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        analytics.reportActivityStop(this);
    }

    protected void onPause()
    {
        super.onPause();
        this.mUnityPlayer.pause();
        // When the activity is finishing, the player is shut down here as well as in onDestroy.
        if(isFinishing())
            mUnityPlayer.quit();
    }

    protected void onResume()
    {
        super.onResume();
        this.mUnityPlayer.resume();
    }

    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the Unity player and then releases the interstitial along with its listener.
        mUnityPlayer.quit();
        mopub_Interstitial.destroy();
    }

    public void onConfigurationChanged(Configuration configuration)
    {
        super.onConfigurationChanged(configuration);
        // Forwards configuration changes so the Unity player can react to rotation and similar
        // changes itself.
        this.mUnityPlayer.configurationChanged(configuration);
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        this.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The player's return value is passed back unchanged, so key handling, the back key
        // included, is decided by the Unity side.
        return mUnityPlayer.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.onKeyUp(keyCode, event);
    }




    // Social Methods

    public static void purchaseItem(String itemName, Activity activity) {

    }

    public static void submitScore(String leaderBoardID, int score, Activity activity) {

    }

    public static void incrementAchievement(String achievementID, int steps, Activity activity) {

    }

    public static void popUp(String msg, Activity activity) {
        Message message = new Message();
        message.what = SHOW_POPUP;
        handler.handleMessage(message);
    }

    public static void showLeaderBoards(Activity activity) {

    }

    public static void showAchievements(Activity activity) {

    }

    public static void unlockAchievement(String achievementID, Activity activity) {

    }


    /**
     * Routes to SHOW_INTRESTITIAL, which shows a ready ad or otherwise starts a load.
     */
    public static void showIntrestitial(Activity activity) {
        Message message = new Message();
        message.what = SHOW_INTRESTITIAL;
        handler.handleMessage(message);
    }



    /**
     * true selects the top banner message and false the bottom one.
     */
    public static void showBanner(boolean position, Activity activity) {
        if(position) {
            Message message = new Message();
            message.what = SHOW_BANNER_TOP;
            handler.handleMessage(message);
        } else {
            Message message = new Message();
            message.what = SHOW_BANNER_BOTTOM;
            handler.handleMessage(message);
        }
    }



    /**
     * The position argument is ignored; every call sends the same HIDE_BANNERS code.
     */
    public static void hideBanner(boolean position, Activity activity) {
        Message message = new Message();
        message.what = HIDE_BANNERS;
        handler.handleMessage(message);
    }


    /**
     * Leads to the RATE_APP case, which marks the app rated, saves that flag and opens the store
     * page.
     */
    public static void ratepressed() {
        Message message = new Message();
        message.what = RATE_APP;
        handler.handleMessage(message);

    }


    /**
     * Takes the same exit path as showExitPopUp, then logs the current rated flag.
     */
    public static void cancel() {
        Message message = new Message();
        message.what = SHOW_EXIT;
        handler.handleMessage(message);
        Log.e("rate","rate"+ rated);
    }


    public static void showExitPopUp(Activity activity) {
        Message message = new Message();
        message.what = SHOW_EXIT;
        handler.handleMessage(message);
    }


    public static void showVideoAd(Activity activity) {

    }


    /**
     * Stores the text in the shared static field before dispatching, since the TOAST case reads it
     * from there.
     */
    public static void showToastMsg(String msg, Activity activity) {
        toastMsg = msg;
        Message message = new Message();
        message.what = TOAST;
        handler.handleMessage(message);
    }


    public static void like(Activity activity) {
        // Opens the page in whatever app handles a VIEW intent for web links, started from the
        // given activity.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampledeveloper")));
    }


    public static void follow(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/sampledeveloper")));
    }


    // Activity Result

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }



    /**
     * Shows the exit confirmation either directly or from the dismiss callback of an
     * exit-triggered interstitial.
     */
    public void nativeExitPopup() {

        AlertDialog.Builder alertDialogBuilder;

        // The custom dialog style is applied through a ContextThemeWrapper only on Honeycomb and
        // later; older versions use the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            alertDialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        } else {
            alertDialogBuilder = new AlertDialog.Builder(this);
        }
        alertDialogBuilder.setTitle(getString(R.string.app_name));
        // The dialog is not cancelable, so the back key cannot close it; a button must be chosen.
        alertDialogBuilder
                .setMessage("Do you want to exit ?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Finishing the activity leads to onPause with isFinishing true, which
                        // quits the Unity player.
                        CubeRolling.this.finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling only closes the dialog, and the game keeps running.
                        dialog.cancel();
                    }
                });

        alertDialogBuilder.create().show();
    }
}
