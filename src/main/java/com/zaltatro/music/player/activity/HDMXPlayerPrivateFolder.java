package com.zaltatro.music.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.music.player.R;
import com.zaltatro.music.player.classes.AppClass;
import com.zaltatro.music.player.customview.HDMXPlayerLockEditText;

import unnamed.AppUtils;
import unnamed.BaseActivity;
import unnamed.PinPreferences;

/**
 * This Activity is to show pin lock screen
 * this activity provide user capability to set pin for private folder
 */
public class HDMXPlayerPrivateFolder extends BaseActivity {

    /**
     * {@link HDMXPlayerLockEditText} instance
     */
    private HDMXPlayerLockEditText pinEditText;
    /**
     * back image view which is use to go to back activity
     */
    private ImageView backButton;
    /**
     * this is use to store the saved pin and the pending pin
     */
    private PinPreferences pinStorage;

    /**
     * status text
     */
    private TextView statusText;
    /**
     * it has the saved pin which the entered
     * pin is compared with
     */
    private String expectedPin = "null";
    /**
     * value to true if user is setting new pin
     */
    private boolean settingNewPin;
    /**
     * value to true if user is confirming pin
     */
    private boolean confirmingPin;

    /**
     * The order of these steps matters: updatePinState writes to statusText and reads pinStorage,
     * so bindViews and initPinStorage must run before it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hdmxplayeractivity_private_folder);
        bindViews();
        initPinStorage();
        updatePinState();
        setBackListener();
        setPinListener();
    }

    /**
     * initialize {@link #pinStorage} variable with {@link PinPreferences}
     */
    private void initPinStorage() {
        pinStorage = new PinPreferences(this);
    }

    /**
     * update pin text based on if user is setting pin,
     * confirming pin old is exits or not
     */
    private void updatePinState() {
        // check if user is setting new pin
        // check by checking it is first time user use pin or not
        if (pinStorage.getPin().equalsIgnoreCase("null")
                && pinStorage.getPendingPin().equalsIgnoreCase("null")) {
            // set setting new pin
            settingNewPin = true;
            // show text as set your pin
            statusText.setText(R.string.set_your_pin);
        }
        // check user is entering the saved pin
        // by checking whether it has pending pin to register or not
        else if (pinStorage.getPendingPin().equalsIgnoreCase("null")) {
            // keep the saved pin to compare with the entered one
            expectedPin = pinStorage.getPin();
            // show text as please enter pin
            statusText.setText(R.string.please_enter_pin);
        }
        // if user is confirming new pin
        else {
            // set confirming pin value to true
            confirmingPin = true;
            // show text as confirm pin
            statusText.setText(R.string.conform_pin);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * listen when user has entered pin when we can check user pin
     */
    private void setPinListener() {
        // start try catch block to handle error
        try {
            // listen if user has entered pin
            pinEditText.setOnPinEnteredListener(new HDMXPlayerLockEditText.OnPinEnteredListener() {
                // The pin flow has three states, chosen once in updatePinState: set a new pin,
                // confirm the pending pin, or unlock with the saved pin. The literal string "null"
                // marks an unset pin or pending pin. If no flag is set and no pin is saved, the
                // entry is ignored.
                @Override
                public void onPinEntered(CharSequence pin) {
                    // check is user is setting new pin. and save the pin
                    if (settingNewPin) {
                        // set setting new pin value  to false
                        settingNewPin = false;
                        // save user entered pin
                        pinStorage.setPendingPin(pin.toString());
                        // restart activity to ask user is confirm or not
                        restartFolder();
                    }
                    // user is confirming pin
                    else if (confirmingPin) {
                        // check users first pin with second pin
                        // if it is same then save it in pinStorage
                        if (pinStorage.getPendingPin().equalsIgnoreCase(pin.toString())) {
                            // change confirming pin value  to false
                            confirmingPin = false;
                            // remove new pin
                            pinStorage.setPendingPin("null");
                            // store pin in pref
                            pinStorage.setPin(pin.toString());
                            // show message to user
                            AppUtils.showToast(HDMXPlayerPrivateFolder.this, getString(R.string.pin_is_set));
                            // open private list
                            openPrivateList();
                        }
                        // if pin both are different than show wrong pin
                        else {
                            // show wrong pin message
                            showWrongPin();
                        }
                    }
                    // if user is entering pin for open private list
                    else if (!pinStorage.getPin().equalsIgnoreCase("null")) {
                        // check is use is have same pin
                        if (pin.toString().equals(expectedPin)) {
                            // if user has same pin then open private list
                            openPrivateList();
                        } else
                            // show wrong pin error message
                            showWrongPin();
                    }
                }
            });
        } catch (Exception e) {
            // print stack trace to fix error if any
            e.printStackTrace();
            // show some error occurs message to user
            AppUtils.showToast(HDMXPlayerPrivateFolder.this, "Some Error Occurs");
        }
    }

    /**
     * open pravite list activity
     */
    private void openPrivateList() {
        // initialize intent for HDMXPlayerPrivateList activity
        Intent i = new Intent(HDMXPlayerPrivateFolder.this,
                HDMXPlayerPrivateList.class);
        // put extra String data which we can check when activity is created
        // to check once authentication is done or not
        i.putExtra("FROM", "private");
        // start created activity through AppClass, which may show an ad first
        AppClass.startWithAd(HDMXPlayerPrivateFolder.this, i);
        // finish current activity
        finish();
    }

    /**
     * restart activity so user can confirms new pin
     */
    private void restartFolder() {
        // create Intent instance for private folder activity
        Intent i = new Intent(HDMXPlayerPrivateFolder.this,
                HDMXPlayerPrivateFolder.class);
        // start created activity through AppClass, which may show an ad first
        AppClass.startWithAd(HDMXPlayerPrivateFolder.this, i);
        // finish current activity
        finish();
    }

    /**
     * show wrong pin if user is entered wrong pin
     */
    private void showWrongPin() {
        // set edit text error to true for
        // showing error background and vibration
        pinEditText.setError(true);
        // show message wrong pin
        AppUtils.showMessage(HDMXPlayerPrivateFolder.this, pinEditText, "WRONG PIN TRY AGAIN");
        // clear entered pin after delay of time
        pinEditText.postDelayed(new Runnable() {
            // The 500 ms delay keeps the wrong pin and its error state visible briefly before the
            // field is cleared.
            public void run() {
                // remove entered data
                pinEditText.setText(null);
            }
        }, 500L);

    }

    /**
     * back listener when user click on back button
     */
    private void setBackListener() {
        // listen for back button navigation
        backButton.setOnClickListener(new View.OnClickListener() {
            // Dropping the pending pin means a half-finished setup starts over. The next launch
            // asks to set a pin if none is saved, or to enter the saved one.
            @Override
            public void onClick(View v) {
                // remove pending pin
                pinStorage.setPendingPin("null");
                // finish current activity
                onBackPressed();
            }
        });
    }

    /**
     * bind views
     */
    private void bindViews() {
        pinEditText = findViewById(R.id.et_private_pin);
        backButton = findViewById(R.id.img_back_privateFolder);
        statusText = findViewById(R.id.tv_private);
    }
}
