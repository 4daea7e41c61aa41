/*
 * Runs a four-digit PIN entry screen that checks the entry against the PIN stored under "PASSWORD"
 * through PrefsHelper. Digit taps fill four slot views from left to right, and delete clears them
 * from right to left. The slots' own text is the only record of the entry, and the PIN is their
 * four texts joined. Filling the fourth slot, or tapping enter, verifies the entry. A match sets
 * "LOCKPASSWORD", shows a dialog and after one second routes onward and finishes; a mismatch shows
 * an error, recolours the slots and clears them one second later.
 */
package com.cyrovio.security.screenlock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.security.screenlock.BaseActivity;
import com.cyrovio.security.screenlock.R;
import com.cyrovio.security.screenlock.common.GestureKeyStore;
import com.cyrovio.security.screenlock.ui.fragment.PinToastDialog;

import org.quarivio.appslock.utils.PrefsHelper;

/**
 * Implements the click listener itself, so one onClick serves every key and the back area.
 */
public class LockPassWordActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Image views used as keys: ten digits, delete and enter.
     */
    private ImageView digitButton0, digitButton1, digitButton2, digitButton3,
            digitButton4, digitButton5, digitButton6, digitButton7,
            digitButton8, digitButton9, deleteButton, enterButton;
    private FrameLayout backLayout;
    /**
     * The four slots hold one digit each; errorText is shown for one second after a wrong PIN.
     */
    private TextView pinDigit1, pinDigit2, pinDigit3, pinDigit4, errorText;

    @Override
    public int getLayoutResId() {
        return R.layout.lock_activity_password;
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        digitButton0 = findViewById(R.id.iv_0);
        digitButton1 = findViewById(R.id.iv_1);
        digitButton2 = findViewById(R.id.iv_2);
        digitButton3 = findViewById(R.id.iv_3);
        digitButton4 = findViewById(R.id.iv_4);
        digitButton5 = findViewById(R.id.iv_5);
        digitButton6 = findViewById(R.id.iv_6);
        digitButton7 = findViewById(R.id.iv_7);
        digitButton8 = findViewById(R.id.iv_8);
        digitButton9 = findViewById(R.id.iv_9);

        deleteButton = findViewById(R.id.iv_delete);
        enterButton = findViewById(R.id.iv_enter);
        backLayout = findViewById(R.id.fl_back);

        pinDigit1 = findViewById(R.id.tv_p1);
        pinDigit2 = findViewById(R.id.tv_p2);
        pinDigit3 = findViewById(R.id.tv_p3);
        pinDigit4 = findViewById(R.id.tv_p4);

        errorText = findViewById(R.id.tv_error);

    }

    @Override
    protected void setClickListeners() {
        digitButton0.setOnClickListener(this);
        digitButton1.setOnClickListener(this);
        digitButton2.setOnClickListener(this);
        digitButton3.setOnClickListener(this);
        digitButton4.setOnClickListener(this);
        digitButton5.setOnClickListener(this);
        digitButton6.setOnClickListener(this);
        digitButton7.setOnClickListener(this);
        digitButton8.setOnClickListener(this);
        digitButton9.setOnClickListener(this);

        deleteButton.setOnClickListener(this);

        enterButton.setOnClickListener(this);

        backLayout.setOnClickListener(this);
    }

    @Override
    protected void onPostInit() {

    }

    @Override
    public void onClick(View v) {
        // Clicks from any id not listed below are ignored.
        switch (v.getId()) {
            case R.id.iv_0: {
                appendDigit("0");
                break;
            }
            case R.id.iv_1: {
                appendDigit("1");
                break;
            }
            case R.id.iv_2: {
                appendDigit("2");
                break;
            }
            case R.id.iv_3: {
                appendDigit("3");
                break;
            }
            case R.id.iv_4: {
                appendDigit("4");
                break;
            }
            case R.id.iv_5: {
                appendDigit("5");
                break;
            }
            case R.id.iv_6: {
                appendDigit("6");
                break;
            }
            case R.id.iv_7: {
                appendDigit("7");
                break;
            }
            case R.id.iv_8: {
                appendDigit("8");
                break;
            }
            case R.id.iv_9: {
                appendDigit("9");
                break;
            }
            case R.id.iv_delete: {
                deleteDigit();
                break;
            }
            case R.id.iv_enter: {
                verifyPassword();
                break;
            }
            // Closes the screen without verifying or saving anything.
            case R.id.fl_back: {
                finish();
                break;
            }
        }
    }

    /**
     * Writes into the first empty slot: with slots "1","2","","" a tap on 3 fills the third slot.
     * When all four are full, no branch matches and the digit is dropped.
     */
    private void appendDigit(String value) {
        if (pinDigit1.getText().toString().equals("")) {
            // Resets to white because a wrong attempt leaves the slots recoloured even after their
            // text is cleared.
            pinDigit1.setTextColor(Color.WHITE);
            pinDigit1.setText(value);
            // The digit stays readable for 300 ms before it is masked.
            maskDigit(pinDigit1);
        } else if (pinDigit2.getText().toString().equals("")) {
            pinDigit2.setTextColor(Color.WHITE);
            pinDigit2.setText(value);
            maskDigit(pinDigit2);
        } else if (pinDigit3.getText().toString().equals("")) {
            pinDigit3.setTextColor(Color.WHITE);
            pinDigit3.setText(value);
            maskDigit(pinDigit3);
        } else if (pinDigit4.getText().toString().equals("")) {
            pinDigit4.setTextColor(Color.WHITE);
            pinDigit4.setText(value);
            maskDigit(pinDigit4);
            // Filling the last slot verifies at once, without an enter tap.
            verifyPassword();
        }
    }

    /**
     * Mirrors appendDigit by clearing the rightmost filled slot; when all four are empty, nothing
     * happens.
     */
    private void deleteDigit() {
        if (!pinDigit4.getText().toString().equals("")) {
            pinDigit4.setTextColor(Color.WHITE);
            pinDigit4.setText("");
            // Puts the slot back to a visible input type, so the next digit typed there shows
            // before maskDigit masks it again.
            revealDigit(pinDigit4);
        } else if (!pinDigit3.getText().toString().equals("")) {
            pinDigit3.setTextColor(Color.WHITE);
            pinDigit3.setText("");
            revealDigit(pinDigit3);
        } else if (!pinDigit2.getText().toString().equals("")) {
            pinDigit2.setTextColor(Color.WHITE);
            pinDigit2.setText("");
            revealDigit(pinDigit2);
        } else if (!pinDigit1.getText().toString().equals("")) {
            pinDigit1.setTextColor(Color.WHITE);
            pinDigit1.setText("");
            revealDigit(pinDigit1);
        }
    }

    /**
     * If any slot is empty, nothing happens, so tapping enter on a partial entry does nothing.
     */
    private void verifyPassword() {
        String passWord = PrefsHelper.getInstance().getString("PASSWORD");
        if (!pinDigit1.getText().toString().equals("") && !pinDigit2.getText().toString().equals("")
                && !pinDigit3.getText().toString().equals("") && !pinDigit4.getText().toString().equals("")) {
            // Slots 4, 0, 7, 1 give "4071", which is compared as a string with the stored value.
            String enteredPin = pinDigit1.getText().toString() + pinDigit2.getText().toString() + pinDigit3.getText().toString() + pinDigit4.getText().toString();
            if (passWord.equals(enteredPin)) {
                // Enter is dropped so a tap during the second below cannot verify again.
                enterButton.setOnClickListener(null);
                PinToastDialog dialog = new PinToastDialog();
                dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
                // The flag is written right away, before the one-second delay.
                PrefsHelper.getInstance().putBoolean("LOCKPASSWORD", true);
                // After one second, an empty gesture key opens GestureCreateActivity. Otherwise
                // MainActivity opens only when "special_path" equals "1234", and that value is
                // first reset to "0".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GestureKeyStore store = new GestureKeyStore(LockPassWordActivity.this);
                        if (store.isKeyEmpty()) {
                            Intent intent = new Intent(LockPassWordActivity.this, GestureCreateActivity.class);
                            LockPassWordActivity.this.startActivity(intent);
                        } else {
                            String key = PrefsHelper.getInstance().getString("special_path");
                            if ("1234".equals(key)) {
                                PrefsHelper.getInstance().putString("special_path", "0");
                                Intent intent = new Intent(LockPassWordActivity.this, MainActivity.class);
                                LockPassWordActivity.this.startActivity(intent);
                            }
                        }
                        // Runs on every branch, so with a stored key and any other "special_path"
                        // value the screen just closes.
                        LockPassWordActivity.this.finish();
                    }
                }, 1000);
            } else {
                // The enter listener stays attached here, so the user can retry after the slots
                // clear.
                errorText.setVisibility(View.VISIBLE);
                pinDigit1.setTextColor(Color.parseColor("#FFBB44"));
                pinDigit2.setTextColor(Color.parseColor("#FFBB44"));
                pinDigit3.setTextColor(Color.parseColor("#FFBB44"));
                pinDigit4.setTextColor(Color.parseColor("#FFBB44"));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        errorText.setVisibility(View.GONE);
                        // Clears only when all four slots are still filled, so a digit deleted
                        // during the second leaves the partial entry in place. The colour is not
                        // reset here; appendDigit restores it on the next digit.
                        if (!pinDigit1.getText().toString().equals("") && !pinDigit2.getText().toString().equals("")
                                && !pinDigit3.getText().toString().equals("") && !pinDigit4.getText().toString().equals("")) {
                            pinDigit1.setText("");
                            pinDigit2.setText("");
                            pinDigit3.setText("");
                            pinDigit4.setText("");
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Each call posts on a new Handler; the 300 ms delay starts from the tap that filled the slot.
     */
    private void maskDigit(final TextView textView) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The password variation makes the text view draw the digit masked.
                textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }, 300);
    }

    private void revealDigit(TextView textView) {
        // The visible-password variation drops the masking for this slot.
        textView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }


}
