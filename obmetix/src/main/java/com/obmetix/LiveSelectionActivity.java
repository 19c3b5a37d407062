/*
 * Offers two actions. Install looks up the device's non-loopback addresses with Util.getIpAddress
 * and opens InstallerActivity with them, or shows an alert when none are found. Start-live closes
 * the screen and returns result code SERVER_TOGGLE to the activity that started it. The ad view is
 * loaded in onCreate and paused, resumed and destroyed with the lifecycle, and any failure there
 * is swallowed.
 */
package com.obmetix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LiveSelectionActivity extends Activity implements View.OnClickListener {

    /**
     * Used as the result code itself rather than RESULT_OK; its value 1 equals
     * Activity.RESULT_FIRST_USER, and the caller must compare against this constant.
     */
    public static int SERVER_TOGGLE = 1;

    Button installBtn, startLiveBtn;

    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.camera_live);

        installBtn = (Button) findViewById(R.id.install_computer);
        startLiveBtn = (Button) findViewById(R.id.start_live);

        installBtn.setOnClickListener(this);
        startLiveBtn.setOnClickListener(this);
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

    @Override
    protected void onDestroy() {
        try {
            adView.destroy();
        } catch (Throwable t) {// catching all exceptions
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v == installBtn) {
            // Null means no non-loopback address was found or the interface scan failed.
            String[] ipAddress = Util.getIpAddress();
            if (ipAddress == null) {
                showUrlErrorMsg();
            } else {
                Intent intent = new Intent(this, InstallerActivity.class);
                // The key must match the one InstallerActivity reads, or that screen fails on
                // start.
                intent.putExtra("IPADDRESSES", ipAddress);
                startActivity(intent);
            }
        }
        if (v == startLiveBtn) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("Server", "Toggle");
            // The result is set before finish so the calling activity receives it in
            // onActivityResult.
            setResult(SERVER_TOGGLE, returnIntent);
            finish();
        }
    }

    private void showUrlErrorMsg() {
        // Shown only when no usable address exists; OK just dismisses the dialog, leaving the user
        // on this screen to retry.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setIcon(R.drawable.shutter);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setTitle("Interner Connection");
        alertDialog
                .setMessage("It looks like your internet connection is not working, Please check your internet settings.");
        alertDialog.show();
    }
}
