/*
 * Collects a four-digit PIN from an on-screen keypad, stores it in preferences under "PASSWORD",
 * and then opens LockPassWordActivity. Each digit key fills the first empty one of four TextView
 * slots. Delete clears the last filled slot. Filling the fourth slot, or pressing enter, saves the
 * PIN once all four slots hold text. The slots are the only record of what has been typed; there
 * is no separate buffer. On creation, any stored "PASSWORD" is removed when the "LOCKPASSWORD"
 * flag is true.
 */
package com.cyrovio.security.screenlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrovio.security.screenlock.BaseActivity;
import com.cyrovio.security.screenlock.R;

import org.quarivio.appslock.utils.PrefsHelper;

public class CreateLockPassWordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView digitButton0;
    private ImageView digitButton1;
    private ImageView digitButton2;
    private ImageView digitButton3;
    private ImageView digitButton4;
    private ImageView digitButton5;
    private ImageView digitButton6;
    private ImageView digitButton7;
    private ImageView digitButton8;
    private ImageView digitButton9;
    private ImageView deleteButton;
    private ImageView enterButton;
    private FrameLayout backLayout;
    /**
     * Four display slots that also act as the PIN buffer. A slot counts as empty when its text
     * equals the empty string, and slots fill strictly from pinDigit1 to pinDigit4.
     */
    private TextView pinDigit1;
    private TextView pinDigit2;
    private TextView pinDigit3;
    private TextView pinDigit4;

    @Override
    public int getLayoutResId() {
        return R.layout.create_lock_activity_password;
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
    }


    @Override
    protected void onPostInit() {

    }

    @Override
    protected void initData() {
        // All thirteen clickable views share this activity's onClick, which tells them apart by
        // view id.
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
        // The flag is read once per creation, and the old PIN is removed before any digit is
        // typed. Leaving this screen before all four digits are entered therefore leaves no
        // "PASSWORD" entry at all.
        boolean isPasswordSet = PrefsHelper.getInstance().getBoolean("LOCKPASSWORD");
        // if passlock is not set isPasswordSet is false
        if (isPasswordSet) {
            //if set passlock ,need to unset the passlock firstly
            PrefsHelper.getInstance().remove("PASSWORD");
        }
    }


    @Override
    public void onClick(View view) {
        // Every view registered in initData maps to exactly one branch below; any other id falls
        // through and is ignored.
        int id = view.getId();
        if (id == R.id.iv_0) {
            appendDigit("0");
        } else if (id == R.id.iv_1) {
            appendDigit("1");
        } else if (id == R.id.iv_2) {
            appendDigit("2");
        } else if (id == R.id.iv_3) {
            appendDigit("3");
        } else if (id == R.id.iv_4) {
            appendDigit("4");
        } else if (id == R.id.iv_5) {
            appendDigit("5");
        } else if (id == R.id.iv_6) {
            appendDigit("6");
        } else if (id == R.id.iv_7) {
            appendDigit("7");
        } else if (id == R.id.iv_8) {
            appendDigit("8");
        } else if (id == R.id.iv_9) {
            appendDigit("9");
        } else if (id == R.id.iv_delete) {
            deleteDigit();
        } else if (id == R.id.iv_enter) {
            verifyPassword();
        } else if (id == R.id.fl_back) {
            finish();
        }
    }

    /**
     * Scans the slots 1 to 4 and writes the digit into the first empty one. For example, with
     * slots "5","2","","" pressing 7 fills slot 3. When all four slots are already full, no branch
     * matches and the key press does nothing.
     */
    private void appendDigit(String number) {
        if (pinDigit1.getText().toString().equals("")) {
            pinDigit1.setText(number);
            maskDigit(pinDigit1);
        } else if (pinDigit2.getText().toString().equals("")) {
            pinDigit2.setText(number);
            maskDigit(pinDigit2);
        } else if (pinDigit3.getText().toString().equals("")) {
            pinDigit3.setText(number);
            maskDigit(pinDigit3);
        } else if (pinDigit4.getText().toString().equals("")) {
            pinDigit4.setText(number);
            maskDigit(pinDigit4);
            // Filling the last slot submits at once, so the enter key is only needed if this
            // automatic call found a slot still empty.
            verifyPassword();
        }
    }

    /**
     * Scans the slots 4 down to 1 and empties the last filled one, so deletes undo digits in
     * reverse fill order. With every slot empty, nothing happens.
     */
    private void deleteDigit() {
        if (!pinDigit4.getText().toString().equals("")) {
            pinDigit4.setText("");
            revealDigit(pinDigit4);
        } else if (!pinDigit3.getText().toString().equals("")) {
            pinDigit3.setText("");
            revealDigit(pinDigit3);
        } else if (!pinDigit2.getText().toString().equals("")) {
            pinDigit2.setText("");
            revealDigit(pinDigit2);
        } else if (!pinDigit1.getText().toString().equals("")) {
            pinDigit1.setText("");
            revealDigit(pinDigit1);
        }

    }

    /**
     * Does nothing unless all four slots hold text, so pressing enter early is ignored. The stored
     * PIN is the four slot texts joined in order: slots "3","8","0","5" become "3805".
     */
    private void verifyPassword() {
        if (!pinDigit1.getText().toString().equals("") && !pinDigit2.getText().toString().equals("")
                && !pinDigit3.getText().toString().equals("") && !pinDigit4.getText().toString().equals("")) {
            //1.输完数字 2.跳转到解锁界面
            PrefsHelper.getInstance().putString("PASSWORD", pinDigit1.getText().toString()
                    + pinDigit2.getText().toString()
                    + pinDigit3.getText().toString()
                    + pinDigit4.getText().toString());
            // special_path moves from "123" to "1234" only when it holds exactly "123". With the
            // literal on the left, a null value just fails the test. CreatePwdActivity.finishSetup
            // performs the earlier step from "12" to "123".
            String specialPath = PrefsHelper.getInstance().getString("special_path");
            if("123".equals(specialPath))
            {
                PrefsHelper.getInstance().putString("special_path", "1234");

            }


            // Finishing after starting the next screen drops this one from the back stack, so
            // going back from LockPassWordActivity does not return to PIN entry.
            Intent intent = new Intent(this, LockPassWordActivity.class);
            startActivity(intent);
            finish();
        }
    }

    // hides the entered digit after a short delay
    private void maskDigit(final TextView textView) {
        // A new Handler is created per call, bound to the looper of the calling UI thread. Digits
        // typed in quick succession each schedule their own mask.
        Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        };
        // For 300 ms the digit shows as typed; then the slot switches to a text-password input
        // type and the digit is masked.
        handler.postDelayed(runnable, 300);
    }

    /**
     * Resets the emptied slot to the visible-password type, so the next digit written there shows
     * until maskDigit masks it again.
     */
    private void revealDigit(TextView textView) {
        textView.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

}
