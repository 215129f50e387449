/*
 * Sets a new four-number unlock combination, read from four seek bars and entered twice. The bars
 * feed currentCode through onProgressChanged. The first lock-button press copies them into
 * enteredCode and zeroes them, and the second press compares the two. On a match the code is saved
 * to "lock_prefs" and the activity finishes with RESULT_OK; on a mismatch both entries start over.
 * An interstitial ad is loaded when the activity is created and shown on success.
 */
package com.alvatra.door.lock.fingerprint.pattern.lock.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatra.door.lock.fingerprint.pattern.lock.R;
import com.alvatra.door.lock.fingerprint.pattern.lock.security.LockSecurity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;

public class SetPatternActivitySS extends Activity implements SeekBar.OnSeekBarChangeListener {
    SeekBar firstSeekBar, secondSeekBar, thirdSeekBar, fourSeekBar;
    TextView lockButton, messageText;
    MediaPlayer clickSound;

    SharedPreferences prefs;

    /**
     * Comes from the "which" intent extra; the lock button does anything only when it equals
     * "1st".
     */
    String stage;
    /**
     * currentCode mirrors the current bar positions (see onProgressChanged); enteredCode holds the
     * first entry until it is confirmed.
     */
    Integer[] currentCode, enteredCode;
    /**
     * False while the first entry is taken, true while the confirming entry is taken.
     */
    boolean confirming;

    ImageView doorImage;
    int tries = 0;
    /**
     * Set at the end of onCreate from LockSecurity.isLockEnabled; when true, saving the code also
     * starts DisableSystemLockActivitySS.
     */
    private boolean disableSystemLock;
    private PublisherInterstitialAd interstitialAd;

    /**
     * Returns true only when both lengths match and each position holds the same element; a
     * mismatch clears the flag but the loop still runs to the end.
     */
    private boolean arraysEqual(Object[] a, Object[] b) {
        boolean equal = true;
        if (a.length == b.length) {
            for (int i = 0; i < a.length; i++)
                if (a[i] != b[i])
                    equal = false;
        } else
            equal = false;
        return equal;
    }

    /**
     * Needs the content view to be set already, since it looks up adViewBottom in it.
     */
    private void loadBannerAd() {
        AdView mAdView = (AdView) findViewById(R.id.adViewBottom);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Both branches end by loading a new request, so the branch only decides whether show() runs
     * first.
     */
    private void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();

            interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        }else {
            interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        }
    }

    /**
     * Shows the popup layout in a dialog without a title bar; both the OK and cancel buttons only
     * dismiss it. onCreate calls it when the system lock is enabled.
     */
    public void showPopup(){
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.popup);

        dialog.setTitle("Add New User");


        TextView cancelBtn = (TextView) dialog.findViewById(R.id.cancleBtn);
        TextView okBtn = (TextView) dialog.findViewById(R.id.okBtn);

        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_pattern);
        confirming = false;
        Log.e("Test for git","This is set Pattern Activity..!!");

        prefs = getSharedPreferences("lock_prefs", MODE_PRIVATE);
        // One editor serves the whole activity; the lock button fills it and commits it once the
        // codes match.
        final SharedPreferences.Editor edit = prefs.edit();
        firstSeekBar = (SeekBar) findViewById(R.id.firstSeekBar);
        secondSeekBar = (SeekBar) findViewById(R.id.secondSeekBar);
        thirdSeekBar = (SeekBar) findViewById(R.id.thirldSeekBar);
        doorImage = (ImageView) findViewById(R.id.newdoor);
        fourSeekBar = (SeekBar) findViewById(R.id.fourSeekBar);
        // Released in onDestroy; onProgressChanged plays it on every bar change.
        clickSound = MediaPlayer.create(this, R.raw.click);
        lockButton = (TextView) findViewById(R.id.imageView1);
        messageText = (TextView) findViewById(R.id.imageView3);
        Typeface fontFeature = Typeface.createFromAsset(getAssets(),
                "GOTHAM-LIGHT.OTF");
        lockButton
                .setTypeface(fontFeature);
        messageText
                .setTypeface(fontFeature);

        stage = getIntent().getStringExtra("which");
        // Both arrays have one slot per seek bar and must exist before the listeners are attached,
        // since onProgressChanged writes into currentCode.
        currentCode = new Integer[]{0, 0, 0, 0};
        enteredCode = new Integer[]{0, 0, 0, 0};

        if (stage.equals("1st")) {
            messageText.setText("Please Enter the New\nLock Combination");
        }
        loadBannerAd();
        interstitialAd = new PublisherInterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

        // Loading the first request now gives showInterstitial a chance to find an ad ready when
        // the code is confirmed.
        interstitialAd.loadAd(new PublisherAdRequest.Builder().build());
        firstSeekBar.setOnSeekBarChangeListener(this);
        secondSeekBar.setOnSeekBarChangeListener(this);
        thirdSeekBar.setOnSeekBarChangeListener(this);
        fourSeekBar.setOnSeekBarChangeListener(this);

        // The first press stores the bars into enteredCode and zeroes them. The second compares
        // that with currentCode, the bars as they now stand.
        lockButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (stage.equals("1st")) {
                    if (!confirming) {
                        enteredCode[0] = firstSeekBar.getProgress();
                        enteredCode[1] = secondSeekBar.getProgress();
                        enteredCode[2] = thirdSeekBar.getProgress();
                        enteredCode[3] = fourSeekBar.getProgress();
                        // Resetting to 0 also resets currentCode through onProgressChanged, so the
                        // confirming entry starts from zeros.
                        firstSeekBar.setProgress(0);
                        secondSeekBar.setProgress(0);
                        thirdSeekBar.setProgress(0);
                        fourSeekBar.setProgress(0);
                        confirming = true;
                        messageText.setText("Please Confirm the New\nLock Combination");
                    } else {
                        // For example, with 3,7,2,9 entered first and the bars then set to
                        // 3,7,2,9, the codes match and are saved.
                        if (arraysEqual(enteredCode, currentCode)){

                            showInterstitial();

                            // The keys follow the seek bar ids, including the "thirldSeekBar"
                            // spelling, so any code that reads the saved code must use the same
                            // keys.
                            edit.putInt("firstSeekBar", currentCode[0]);
                            edit.putInt("secondSeekBar", currentCode[1]);
                            edit.putInt("thirldSeekBar", currentCode[2]);
                            edit.putInt("fourSeekBar", currentCode[3]);
                            // Marks that a code has been saved alongside the four values.
                            edit.putBoolean("isPassword", true);
                            edit.commit();
                            if (disableSystemLock){
                                Intent in = new Intent(SetPatternActivitySS.this,DisableSystemLockActivitySS.class);
                                startActivity(in);}
                            // Lets the caller know a new code was stored before the activity
                            // closes.
                            setResult(RESULT_OK);
                            finish();
                        }

                        else {
                            // On a mismatch the bars go back to zero, confirming is cleared, and
                            // the next press takes a new first entry.
                            Toast.makeText(getApplicationContext(), "Wrong Passcode", Toast.LENGTH_SHORT)
                                    .show();
                            messageText.setText("Please Enter the New Lock\nCombination");
                            firstSeekBar.setProgress(0);
                            secondSeekBar.setProgress(0);
                            thirdSeekBar.setProgress(0);
                            fourSeekBar.setProgress(0);
                            stage = "1st";
                            confirming = false;
                        }
                    }
                }
            }
        });

        // If the check throws, the error is logged and disableSystemLock stays false, so no popup
        // is shown and no extra activity is started.
        try {
            disableSystemLock = LockSecurity.isLockEnabled(this);
            if(disableSystemLock)
                showPopup();
        } catch (Exception e) {
            Log.e("SetPattern", "sdfds" + e);
        }
    }

    /**
     * Runs for user drags and also for setProgress calls from code, so the zeroing in the click
     * handler updates currentCode too. Both kinds of change play the click sound.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        clickSound.start();
        // Each bar id maps to one slot of currentCode; any other id changes nothing.
        switch (seekBar.getId()) {
            case R.id.firstSeekBar:
                currentCode[0] = progress;
                break;

            case R.id.secondSeekBar:
                currentCode[1] = progress;
                break;

            case R.id.thirldSeekBar:
                currentCode[2] = progress;
                break;

            case R.id.fourSeekBar:
                currentCode[3] = progress;
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the player created in onCreate.
        clickSound.release();
        super.onDestroy();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
