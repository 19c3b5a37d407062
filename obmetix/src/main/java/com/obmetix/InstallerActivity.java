/*
 * Shows a full-screen page that lists, for each address passed in the "IPADDRESSES" extra,
 * download links for two installer archives served on port 8080, and counts down while an
 * Installer bound to that port is alive. A background thread stores the remaining seconds in step
 * and posts a message each second. The handler on the main thread shows that value, turns the text
 * red near the end, and at one second calls stopMe. stopMe, the Done and Cancel buttons and
 * onDestroy all reset the installer and close the screen.
 */
package com.obmetix;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.obmetix.util.Installer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class InstallerActivity extends Activity implements View.OnClickListener {

    /**
     * Length of the countdown in seconds: the loop runs from 120 down to 1 with a one-second sleep
     * each time, so the screen lasts about two minutes plus the 300 ms start delay.
     */
    short MAX_WAIT = 120;

    TextView timerTxt;
    Button cancelBtn, doneBtn;
    AdView adView;

    Installer installer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.install_layout);

        // The extras bundle and the array must be present: a missing bundle throws here, and a
        // missing array throws at ips.length below.
        String[] ips = getIntent().getExtras().getStringArray("IPADDRESSES");

        TextView winTxt = (TextView) findViewById(R.id.windowsTxtIP);
        TextView macTxt = (TextView) findViewById(R.id.otherTxtIP);
        timerTxt = (TextView) findViewById(R.id.timeAvailableTxt);
        cancelBtn = (Button) findViewById(R.id.liveCancelBtn);
        cancelBtn.setOnClickListener(this);
        doneBtn = (Button) findViewById(R.id.liveDoneBtn);
        doneBtn.setOnClickListener(this);

        winTxt.setText("");
        macTxt.setText("");
        // Each address appends its URL and an "Or" separator, so two addresses give URL, Or, URL,
        // Or, with a separator after the last one too.
        for (int i = 0; i < ips.length; i++) {
            String windowsUrl = "http://" + ips[i] + ":8080/WindowsInstaller.zip";
            String macUrl = "http://" + ips[i] + ":8080/MacInstaller.zip";
            winTxt.setText(winTxt.getText() + windowsUrl + "\n" + "  Or  " + "\n");
            macTxt.setText(macTxt.getText() + macUrl + "\n" + "  Or  " + "\n");
        }
        startCounter();
        loadAds();
    }

    private void loadAds() {
        try {
            adView = (AdView) this.findViewById(R.id.ad);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        } catch (Throwable t) {// catching all exceptions
        }
    }

    @Override
    protected void onResume() {
        try {
            adView.resume();
        } catch (Throwable t) {// catching all exceptions
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            adView.pause();
        } catch (Throwable t) {// catching all exceptions
        }
        super.onPause();
    }

    Thread th = null;
    boolean isRunning = false;
    int step = 0;

    private void startCounter() {
        try {
            th = null;
        } catch (Throwable t) {
        }
        isRunning = true; // before the thread runs, so that a stop coming first holds
        th = new Thread() {
            public void run() {
                try {
                    sleep(300);
                    // Ends early once isRunning is cleared, for example by Done, so no further
                    // ticks are posted after the screen closes.
                    for (int i = MAX_WAIT; i >= 1 && isRunning; i--) {
                        step = i;
                        // The message carries no value; the handler reads the shared step field
                        // when it runs, so it shows the latest count rather than the count at send
                        // time.
                        handler.sendMessage(handler.obtainMessage());
                        sleep(1000);
                    }
                } catch (Throwable t) {
                    Util.trace("Issue   =  " + t);
                }
            }
        };
        th.start();
        // Port 8080 must match the port written into the download URLs in onCreate.
        installer = new Installer(InstallerActivity.this, 8080);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                timerTxt.setText(" Available for " + step + " second(s)");
                // Nothing resets the colour, so once the count reaches 5 the text stays red until
                // the screen closes.
                if (step <= 5) {
                    timerTxt.setTextColor(Color.RED);
                }
                // At step 1 the text briefly reads "1 second(s)" and the screen closes on that
                // same tick, without waiting another second.
                if (step == 1) {
                    isRunning = false;
                    stopMe();
                }
            } catch (Throwable e) {
                Util.trace("Issue Here");
            }
        }
    };

    /**
     * Can run more than once, for example from a button and then again from onDestroy after
     * finish; each step has its own catch so a failing reset cannot keep finish from running.
     */
    private void stopMe() {
        isRunning = false; // the countdown ends with the screen
        try {
            installer.resetInstaller();
        } catch (Throwable e) {
        }
        try {
            installer.resetInstaller();
        } catch (Throwable e) {
        }
        try {
            finish();
        } catch (Throwable e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Done and Cancel behave identically: both stop the countdown, reset the installer and
        // close the screen.
        if (v == doneBtn) {
            stopMe();
        }
        if (v == cancelBtn) {
            stopMe();
        }

    }

    @Override
    protected void onDestroy() {
        try {
            adView.destroy();
        } catch (Throwable t) {// catching all exceptions
        }
        // Also covers leaving by the back key, so the countdown loop and the installer end with
        // the activity.
        stopMe();
        super.onDestroy();
    }
}
