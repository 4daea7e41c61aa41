/*
 * Shows a launch screen that logs a launch event, then displays an agreement notice whose second
 * part is a tappable, underlined link. Both parts are built as separate spannables and appended
 * into one builder set on the text view. After the first frame, a two-second delay on the shared
 * handler opens the main screen and closes this one. onDestroy clears that handler, so leaving
 * early cancels the hand-over.
 */
package com.cyrovio.security.screenlock.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.cyrovio.security.screenlock.R;
import com.cyrovio.security.screenlock.analytics.EventLogger;
import com.cyrovio.security.screenlock.analytics.SettingKeys;

public class LauncherActivity extends AppCompatActivity {

    /**
     * Ends in a newline so the link text below starts on its own line.
     */
    private String agreementText = "By using the functions of the app,you are agreeing to Super App Locker's\n";
    private String policyText = " Terms pf Service and Privacy Policy";
    private TextView messageView;
    /**
     * Created with the activity, so it posts to the main thread. Both the delayed hand-over and
     * the cleanup in onDestroy use this one instance.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        EventLogger.logEvent(this, SettingKeys.ServiceLiveLaunch);

        messageView = findViewById(R.id.text);
        SpannableStringBuilder agreement = new SpannableStringBuilder();
        ForegroundColorSpan grayColor = new ForegroundColorSpan(Color.parseColor("#ff666666"));
        SpannableString spanAgreement = new SpannableString(agreementText);
        // Each span is set on its own SpannableString before appending, so the gray stays with the
        // agreement part and does not spread into the link.
        spanAgreement.setSpan(grayColor, 0, agreementText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreement.append(spanAgreement);
        SpannableString spanString = new SpannableString(policyText);
        ForegroundColorSpan blueColor = new ForegroundColorSpan(Color.parseColor("#3355DD"));
        UnderlineSpan underline = new UnderlineSpan();
        String privacyUrl = "http://203.0.113.10/Policy/Android/SuperAppLocker/PrivacyPolicy.html";
        URLSpan urlSpan = new URLSpan(privacyUrl);
        spanString.setSpan(underline, 0, policyText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Spanning the whole policy string makes all of it a single link, which opens the URL when
        // tapped.
        spanString.setSpan(urlSpan, 0, policyText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanString.setSpan(blueColor, 0, policyText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreement.append(spanString);
        // Without LinkMovementMethod the URLSpan is only drawn and taps on it do nothing; the
        // highlight colour is a translucent form of the link blue, shown while pressed.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
        messageView.setHighlightColor(Color.parseColor("#223355DD"));
        messageView.setText(agreement);

        // Once the first frame is shown, wait two seconds and move on to the main screen.
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The main screen is started before finish(), so this screen leaves the
                        // back stack and Back from the main screen does not return here.
                        openMainActivity();
                        finish();
                    }
                }, 2000);
            }
        });
    }

    /**
     * Delegates to MainActivity.start with this activity as context.
     */
    private void openMainActivity() {
        MainActivity.start(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed during the two seconds (Back): the hand-over does not run.
        handler.removeCallbacksAndMessages(null);
    }
}
