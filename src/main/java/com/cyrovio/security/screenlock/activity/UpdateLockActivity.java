/*
 * Shows a four-digit PIN pad that the user must pass before replacing either the gesture pattern
 * or the PIN itself. Digit keys fill four text boxes from left to right, and delete empties them
 * from right to left. Filling the fourth box, or pressing enter, runs verifyPassword, which
 * compares the joined digits with the "PASSWORD" preference. On a match, the "lock" extra of the
 * starting intent picks the next step: for "changlock" the gesture is cleared and
 * GestureCreateActivity opens for request 3, whose OK result shows a toast and closes this screen;
 * for "changepassword" the stored PIN is removed and CreateLockPassWordActivity starts.
 */
package com.cyrovio.security.screenlock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.security.screenlock.BaseActivity;
import com.cyrovio.security.screenlock.R;
import com.cyrovio.security.screenlock.common.GestureKeyStore;
import com.cyrovio.security.screenlock.common.ToastHelper;

import org.quarivio.appslock.utils.PrefsHelper;

public class UpdateLockActivity extends BaseActivity implements View.OnClickListener{

    private ImageView key0;
    private ImageView key1;
    private ImageView key2;
    private ImageView key3;
    private ImageView key4;
    private ImageView key5;
    private ImageView key6;
    private ImageView key7;
    private ImageView key8;
    private ImageView key9;
    private ImageView keyDelete;
    private ImageView keyEnter;
    private FrameLayout backLayout;
    /**
     * Each box holds at most one digit, and empty text marks an unfilled slot; inputDigit,
     * deleteDigit and verifyPassword all read this emptiness as the entry state.
     */
    private TextView pinBox1;
    private TextView pinBox2;
    private TextView pinBox3;
    private TextView pinBox4;
    private TextView errorText;
    /**
     * Incremented once for each full four-digit entry that does not match the stored PIN.
     */
    private int wrongCount = 0;
    @Override
    protected void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.update_lock_activity;
    }

    @Override
    protected void initViews(Bundle state) {
        key0 = findViewById(R.id.iv_0);
        key1 = findViewById(R.id.iv_1);
        key2 = findViewById(R.id.iv_2);
        key3 = findViewById(R.id.iv_3);
        key4 = findViewById(R.id.iv_4);
        key5 = findViewById(R.id.iv_5);
        key6 = findViewById(R.id.iv_6);
        key7 = findViewById(R.id.iv_7);
        key8 = findViewById(R.id.iv_8);
        key9 = findViewById(R.id.iv_9);
        keyDelete = findViewById(R.id.iv_delete);
        keyEnter = findViewById(R.id.iv_enter);
        backLayout= findViewById(R.id.fl_back);
        pinBox1 = findViewById(R.id.tv_p1);
        pinBox2 = findViewById(R.id.tv_p2);
        pinBox3 = findViewById(R.id.tv_p3);
        pinBox4 = findViewById(R.id.tv_p4);
        errorText= findViewById(R.id.tv_error);
    }

    /**
     * Every key and the back area share this activity as their listener, and onClick tells them
     * apart by view id.
     */
    @Override
    protected void initListeners() {
        key0.setOnClickListener(this);
        key1.setOnClickListener(this);
        key2.setOnClickListener(this);
        key3.setOnClickListener(this);
        key4.setOnClickListener(this);
        key5.setOnClickListener(this);
        key6.setOnClickListener(this);
        key7.setOnClickListener(this);
        key8.setOnClickListener(this);
        key9.setOnClickListener(this);
        keyDelete.setOnClickListener(this);
        keyEnter.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 3 is handled here, the gesture creation started after a correct PIN; a
        // cancelled or other result leaves this screen open.
        if (resultCode == RESULT_OK ) {
            if (requestCode == 3) {
                ToastHelper.showToast(getString(R.string.password_reset_successful));
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId == R.id.iv_0){
            inputDigit("0");
        }else if(vId == R.id.iv_1){
            inputDigit("1");
        }else if(vId == R.id.iv_2){
            inputDigit("2");
        }else if(vId == R.id.iv_3){
            inputDigit("3");
        }else if(vId == R.id.iv_4){
            inputDigit("4");
        }else if(vId == R.id.iv_5){
            inputDigit("5");
        }else if(vId == R.id.iv_6){
            inputDigit("6");
        }else if(vId == R.id.iv_7){
            inputDigit("7");
        }else if(vId == R.id.iv_8){
            inputDigit("8");
        }else if(vId == R.id.iv_9){
            inputDigit("9");
        }else if(vId == R.id.iv_delete){
            deleteDigit();
        }else if(vId == R.id.iv_enter){
            verifyPassword();
        }else if(vId == R.id.fl_back){
            finish();
        }
    }


    /**
     * Fills the first empty box, so filled boxes always form a prefix; with "1" and "2" entered,
     * pressing 5 lands in box 3. When all four are full, further digits are ignored.
     */
    private void inputDigit(String digit) {
        if (pinBox1.getText().toString().equals("")) {
            pinBox1.setTextColor(Color.WHITE);
            pinBox1.setText(digit);
            // The digit stays readable for 300 ms before maskDigitDelayed switches the box to
            // password rendering.
            maskDigitDelayed(pinBox1);
        } else if (pinBox2.getText().toString().equals("")) {
            pinBox2.setTextColor(Color.WHITE);
            pinBox2.setText(digit);
            maskDigitDelayed(pinBox2);
        } else if (pinBox3.getText().toString().equals("")) {
            pinBox3.setTextColor(Color.WHITE);
            pinBox3.setText(digit);
            maskDigitDelayed(pinBox3);
        } else if (pinBox4.getText().toString().equals("")) {
            pinBox4.setTextColor(Color.WHITE);
            pinBox4.setText(digit);
            maskDigitDelayed(pinBox4);
            // The fourth digit completes the PIN, so verification runs at once without waiting for
            // enter.
            verifyPassword();
        }
    }

    /**
     * Empties the last filled box, which keeps the filled boxes a contiguous prefix; with all four
     * empty it does nothing. The box is set back to white so that a box left in the error color
     * reads normally.
     */
    private void deleteDigit() {
        if (!pinBox4.getText().toString().equals("")) {
            pinBox4.setTextColor(Color.WHITE);
            pinBox4.setText("");
            // Restores visible input so the next digit typed into this box shows briefly before
            // masking again.
            unmaskDigit(pinBox4);
        } else if (!pinBox3.getText().toString().equals("")) {
            pinBox3.setTextColor(Color.WHITE);
            pinBox3.setText("");
            unmaskDigit(pinBox3);
        } else if (!pinBox2.getText().toString().equals("")) {
            pinBox2.setTextColor(Color.WHITE);
            pinBox2.setText("");
            unmaskDigit(pinBox2);
        } else if (!pinBox1.getText().toString().equals("")) {
            pinBox1.setTextColor(Color.WHITE);
            pinBox1.setText("");
            unmaskDigit(pinBox1);
        }
    }

    /**
     * Does nothing unless all four boxes are filled, so pressing enter on a partial entry is
     * ignored. The stored PIN is read again on every call.
     */
    private void verifyPassword()  {
        String password = PrefsHelper.getInstance().getString("PASSWORD");
        if (!pinBox1.getText().toString().equals("") &&
                !pinBox2.getText().toString().equals("") &&
                !pinBox3.getText().toString().equals("") &&
                !pinBox4.getText().toString().equals("")) {
            // The comparison is against the concatenated boxes; boxes holding 1, 2, 3, 4 give
            // "1234".
            if (password.equals(pinBox1.getText().toString() +
                    pinBox2.getText().toString() +
                    pinBox3.getText().toString() +
                    pinBox4.getText().toString())) {
                    // The "lock" extra selects the flow; any other value does nothing after a
                    // correct PIN and leaves the boxes filled.
                    String whichLock = getIntent().getExtras().getString("lock");

                    if ("changlock".equals(whichLock)) {
                        // The forgotten pattern is dropped only now that the PIN is proven. This
                        // screen stays until the new pattern's result (request 3) arrives.
                        new GestureKeyStore(this).clearKey();
                        Intent intent = new Intent(this, GestureCreateActivity.class);
                        startActivityForResult(intent, 3);
                    }else if ("changepassword".equals(whichLock)) {
                        // The old PIN and its flag are cleared before the create screen opens, and
                        // this screen finishes at once instead of waiting for a result.
                        PrefsHelper.getInstance().remove("PASSWORD");
                        PrefsHelper.getInstance().putBoolean("LOCKPASSWORD", false);
                        Intent intent = new Intent(this, CreateLockPassWordActivity.class);
                        startActivity(intent);
                        finish();
                    }

            } else {
                wrongCount++;
                errorText.setVisibility(View.VISIBLE);
                // All four boxes take the error color; inputDigit and deleteDigit set a box back
                // to white when it is next written.
                pinBox1.setTextColor(Color.parseColor("#FFBB44"));
                pinBox2.setTextColor(Color.parseColor("#FFBB44"));
                pinBox3.setTextColor(Color.parseColor("#FFBB44"));
                pinBox4.setTextColor(Color.parseColor("#FFBB44"));
                // Clear the error after 1 second
                new android.os.Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                errorText.setVisibility(View.GONE);
                                // The boxes are cleared only if all four are still full after the
                                // second, so deletions the user made during the delay are not
                                // overwritten.
                                if (!pinBox1.getText().toString().equals("") &&
                                        !pinBox2.getText().toString().equals("") &&
                                        !pinBox3.getText().toString().equals("") &&
                                        !pinBox4.getText().toString().equals("")) {
                                    pinBox1.setText("");
                                    pinBox2.setText("");
                                    pinBox3.setText("");
                                    pinBox4.setText("");
                                }
                            }
                        },
                        1000);
            }
        }
    }
    /**
     * The Handler is created on the UI thread here, so the masking runnable runs on the main
     * looper 300 ms later.
     */
    private void maskDigitDelayed(final TextView digit) {

        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        digit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    }
                },
                300);

    }

    private void unmaskDigit(final TextView digit) {

        digit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

    }

}
