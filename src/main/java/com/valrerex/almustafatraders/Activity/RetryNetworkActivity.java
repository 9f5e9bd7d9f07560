/*
 * Offers a recovery screen when no network is present. The "Wi-Fi" and "cellular mobile data"
 * phrases in the error text become links to the matching system settings pages. The retry button
 * checks connectivity again, then continues to LoginActivity or reopens this screen.
 */
package com.valrerex.almustafatraders.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrerex.almustafatraders.R;
import com.valrerex.almustafatraders.storage.NetworkUtils;

public class RetryNetworkActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retry_network);

        TextView errorText = (TextView) findViewById(R.id.tv_error);
        Button retry = (Button) findViewById(R.id.btn_retry);
        retry.setOnClickListener(this);

        ClickableSpan wifiSettingsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        };
        ClickableSpan mobileDataSettingsSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS));
            }
        };

        // The two arrays are paired by index, so each phrase must stay at the same position as its
        // span.
        ClickableSpan[] clickableArray = {wifiSettingsSpan,mobileDataSettingsSpan};
        String[] clickableTextArray = {"Wi-Fi","cellular mobile data"};
        setClickableSpans(errorText,clickableTextArray,clickableArray);
    }

    private void setClickableSpans(TextView text, String[] clickableTextArray, ClickableSpan[] clickableArray) {
        SpannableString ss = new SpannableString(text.getText());
        int count = clickableTextArray.length;
        for (int i = 0; i < count; i++) {
            ClickableSpan clickable = clickableArray[i];
            String clickableText = clickableTextArray[i];

            // indexOf finds only the first occurrence. If a phrase is absent it returns -1 and
            // setSpan throws, so the layout text must contain each phrase exactly as written.
            int startIndexOfLink = text.getText().toString().indexOf(clickableText);
            ss.setSpan(clickable, startIndexOfLink, startIndexOfLink + clickableText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod is what routes touches on the text to the ClickableSpans; without it
        // the spans would not respond.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setText(ss, TextView.BufferType.SPANNABLE);
    }

    @Override
    public void onClick(View view) {

        if (NetworkUtils.isNetworkAvailable(this)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else {
            // When still offline, a fresh copy of this screen is started; finish below removes the
            // current one either way, so copies do not pile up on the back stack.
            startActivity(new Intent(this, RetryNetworkActivity.class));
        }

        finish();
    }
}
