/*
 * Shows the signed-in user's profile and order summary. Contact details, product, purchase date,
 * duration and status come from UserPreferences, while the four amounts come from string extras
 * named t_amt, r_amt, p_amt and a_amt on the launching intent. Every way out (the back key, the
 * action bar up arrow and the back button) ends by starting DrawerActivity and finishing this
 * screen.
 */
package com.valrerex.almustafatraders.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valrerex.almustafatraders.R;
import com.valrerex.almustafatraders.storage.UserPreferences;

public class ProfileActivity extends AppCompatActivity {

    private TextView nameView,mobileView,emailView,addressView,remainAmountView,productView, dateView,totalAmountView,paidAmountView, durationView, statusView, advanceAmountView;
    private Button backButton;
    private UserPreferences session;

    /**
     * After the default back handling, DrawerActivity is started explicitly and this activity is
     * finished, so leaving the profile always lands on the drawer screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(this,DrawerActivity.class);
        startActivity(i);
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // Turning on the up arrow makes the action bar send android.R.id.home, which
        // onOptionsItemSelected routes to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        session = new UserPreferences(getApplicationContext());
        nameView = (TextView) findViewById(R.id.profile_name);
        mobileView = (TextView) findViewById(R.id.profile_mobile);
        emailView = (TextView) findViewById(R.id.profile_email);
        addressView = (TextView) findViewById(R.id.profile_address);
        productView = (TextView) findViewById(R.id.profile_product);
        dateView = (TextView) findViewById(R.id.profile_date);
        totalAmountView = (TextView) findViewById(R.id.profile_total_amt);
        remainAmountView = (TextView) findViewById(R.id.profile_remain_amt);
        durationView = (TextView) findViewById(R.id.profile_duration);
        statusView = (TextView) findViewById(R.id.profile_status);
        paidAmountView = (TextView) findViewById(R.id.profile_paid_amount);
        advanceAmountView = (TextView) findViewById(R.id.profile_advance_amt);
        backButton = (Button) findViewById(R.id.profile_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent i = new Intent(ProfileActivity.this,DrawerActivity.class);
                startActivity(i);
                finish();
            }
        });

        nameView.setText(session.getName());
        mobileView.setText(session.getMobile());
        emailView.setText(session.getEmail());
        addressView.setText(session.getAddress());
        dateView.setText(session.getPurchaseDate());
        productView.setText(session.getProductName());

        // Amounts are read from the intent, not the session. A caller that omits an extra gets
        // null from getStringExtra, and the field then shows no text.
        totalAmountView.setText(getIntent().getStringExtra("t_amt"));
        remainAmountView.setText(getIntent().getStringExtra("r_amt"));
        durationView.setText(session.getDuration());
        statusView.setText(session.getStatus());
        paidAmountView.setText(getIntent().getStringExtra("p_amt"));
        advanceAmountView.setText(getIntent().getStringExtra("a_amt"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow reuses onBackPressed, so both paths share the same navigation to
            // DrawerActivity.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
