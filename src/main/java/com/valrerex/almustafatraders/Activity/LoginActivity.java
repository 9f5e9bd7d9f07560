/*
 * Drives the login screen. On creation it sends two independent asynchronous requests: one fills
 * an auto-advancing image slider with page-indicator dots, and the other may show a popup dialog.
 * A tap on the login button copies the trimmed username and password into fields and passes them
 * to validateInputs. When a network is present, login posts them and, for an active account,
 * stores the returned profile in UserPreferences before opening DrawerActivity and closing this
 * screen. The slider Timer is the only resource held after creation, and onDestroy cancels it.
 */
package com.valrerex.almustafatraders.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.valrerex.almustafatraders.R;
import com.valrerex.almustafatraders.adapter.ImagePagerAdapter;
import com.valrerex.almustafatraders.model.LoginResponse;
import com.valrerex.almustafatraders.model.PopupResponse;
import com.valrerex.almustafatraders.model.SliderResponse;
import com.valrerex.almustafatraders.network.ApiService;
import com.valrerex.almustafatraders.network.RetrofitClient;
import com.valrerex.almustafatraders.storage.NetworkUtils;
import com.valrerex.almustafatraders.storage.UserPreferences;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Registers itself as the click listener, so the login button's taps arrive in onClick below.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener{

    private EditText usernameInput;
    private EditText passwordInput;
    private Button loginButton;
    private ApiService apiService;
    private String popupImageUrl;
    private ImageView popupImage, popupCancelButton;
    private Dialog popupDialog;
    private UserPreferences session;
    /**
     * Filled from the input fields on each button tap and read later by validateInputs and login,
     * so the click handler must set them before validation runs.
     */
    String username,password;
    ProgressDialog progressDialog;
    /**
     * Holds one indicator image per slider page, created in the slider callback; dotCount holds
     * its length and stays zero until the slider response arrives.
     */
    ImageView[] dots;
    int dotCount;
    ViewPager viewPager;
    LinearLayout sliderDots;
    /**
     * Created only after a successful slider response, so it can still be null when the activity
     * is destroyed.
     */
    Timer sliderTimer;

    /**
     * Index of the next page the timer will show; it wraps to zero once it reaches the number of
     * slider images.
     */
    int slideIndex = 0;
    /**
     * Milliseconds before the first automatic slide, and between later ones.
     */
    final long initialDelay = 500, slidePeriod = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        progressDialog = new ProgressDialog(this);
        // Created before loadSlider runs, since both the slider and popup requests use this
        // service.
        apiService = RetrofitClient.getClient().create(ApiService.class);
        session = new UserPreferences(getApplicationContext());
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        sliderDots = (LinearLayout) findViewById(R.id.SliderDots);

        // loadSlider only queues the request; its callback runs later and adds dots to the
        // sliderDots layout found just above.
        loadSlider();
        bindViews();
        setListeners();

        //popup dialog show
        popupDialog = new Dialog(this);
        // The dialog is built and its views looked up here, before loadPopupImage, so the callback
        // can load into popupImage and show the dialog.
        popupDialog.setContentView(R.layout.custom_dialog);
        popupCancelButton = (ImageView) popupDialog.findViewById(R.id.cancel_btn);
        popupImage = (ImageView) popupDialog.findViewById(R.id.popup_img);
        popupCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupDialog.dismiss();
            }
        });
        // Without a network the popup request is skipped and only a message is shown, while the
        // slider request above has already been sent regardless.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadPopupImage();
        } else {
            NetworkUtils.showNoNetworkMessage(this);
        }
    }

    /**
     * Method to call popup image api
     */
    private void loadPopupImage() {

        // execute the API call
        apiService.getPopupImages().enqueue(new Callback<PopupResponse>() {
            @Override
            public void onResponse(Call<PopupResponse> call, Response<PopupResponse> response) {
                if (response.body() != null) {
                    PopupResponse result = response.body();
                    // The popup is shown only when the server reports success "1", at least one
                    // image exists and the first image's status is "0"; later images in the list
                    // are ignored.
                    if (result.success.equalsIgnoreCase("1") && !result.data.images.isEmpty() && result.data.images.get(0).status.equals("0")) {
                        List<PopupResponse.PopupItem> popupItems = result.data.images;
                        popupImageUrl = popupItems.get(0).imageUrl;

                        // Picasso loads the image asynchronously, so the dialog can appear before
                        // the picture is drawn.
                        Picasso.get().load(popupImageUrl).into(popupImage);
                        popupDialog.show();
                    }
                } else {
                    NetworkUtils.showErrorMessage(LoginActivity.this, "Server Error");
                }
            }

            // A failed request leaves the screen without a popup and tells the user nothing.
            @Override
            public void onFailure(Call<PopupResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Method to bind views
     */
    private void bindViews() {
        usernameInput = (EditText) findViewById(R.id.login_user_name);
        passwordInput = (EditText) findViewById(R.id.login_Password);
        loginButton = (Button) findViewById(R.id.login_btnLogin);
    }

    /**
     * Method to set listeners on views
     */
    private void setListeners() {
        loginButton.setOnClickListener(this);
    }

    /**
     * Method to validate inputs
     */
    private void validateInputs() {
        // Only the first empty field is flagged: an empty username ends the check before the
        // password is looked at. Whitespace-only input counts as empty because the click handler
        // trims it first.
        if (TextUtils.isEmpty(username)) {
            usernameInput.requestFocus();
            usernameInput.setError("Please Enter Username");
        } else if (TextUtils.isEmpty(password)) {
            passwordInput.requestFocus();
            passwordInput.setError("Please Enter Password");
        } else {
            // Successfully validated, call API
            if (NetworkUtils.isNetworkAvailable(this)) {
                // Make the API call
                login();
            } else
                NetworkUtils.showNoNetworkMessage(this);
        }
    }

    /**
     * Method to call slider api
     */

    private void loadSlider() {
        // execute the API call
        apiService.getSliders().enqueue(new Callback<SliderResponse>() {
            @Override
            public void onResponse(Call<SliderResponse> call, Response<SliderResponse> response) {
                // A null body, as Retrofit gives for a non-2xx reply, shows "Server Error"; a body
                // whose success is not "1" does nothing.
                if (response.body() != null) {
                    SliderResponse result = response.body();
                    if (result.success.equalsIgnoreCase("1")) {
                        List<SliderResponse.SliderItem> sliderItems = result.data.sliders;
                        ArrayList<String> imageUrls = new ArrayList<>();
                        final ViewPager pager = (ViewPager) findViewById(R.id.viewPager);

                        // Only items whose status is "0" become pages, so the adapter may receive
                        // fewer URLs than the server sent, or none.
                        for (SliderResponse.SliderItem item : sliderItems) {
                            if (item.status.equalsIgnoreCase("0")) {
                                imageUrls.add(item.imageUrl);
                            }
                        }

                        ImagePagerAdapter adapter = new ImagePagerAdapter(LoginActivity.this, imageUrls);
                        pager.setAdapter(adapter);

                        // The dot count comes from the adapter, so the indicators match the pages
                        // rather than the raw server items.
                        dotCount = adapter.getCount();
                        dots = new ImageView[dotCount];

                        for (int i = 0; i < dotCount; i++) {
                            dots[i] = new ImageView(LoginActivity.this);

                            dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                            );

                            // Margins are in pixels: 8 on the left and right of each dot, none
                            // above or below.
                            params.setMargins(8, 0, 8, 0);

                            sliderDots.addView(dots[i], params);
                        }

                        // The guard keeps an empty slider from indexing into a zero-length array;
                        // otherwise the first page starts highlighted.
                        if (dotCount >= 1) {
                            dots[0].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
                        }

                        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // Every dot is reset to inactive before the selected one is lit,
                                // so exactly one dot is active after each page change.
                                for (int i = 0; i < dotCount; i++) {
                                    dots[i].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.non_active_dot));
                                }

                                dots[position].setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.active_dot));
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });


                        // The Handler is created inside the Retrofit callback, which runs on
                        // Android's main thread. Runnables posted to it therefore touch the
                        // ViewPager on that thread, even though the Timer fires on its own thread.
                        final Handler handler = new Handler();
                        final Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // With three images, slideIndex runs 0, 1, 2; at 3 it is reset, so
                                // the post-increment below shows page 0 and leaves slideIndex at
                                // 1.
                                if (slideIndex == imageUrls.size()) {
                                    slideIndex = 0;
                                }

                                pager.setCurrentItem(slideIndex++, true);
                            }
                        };

                        sliderTimer = new Timer();

                        // The first tick comes after initialDelay (500 ms), then one every
                        // slidePeriod (3000 ms) until onDestroy cancels the timer.
                        sliderTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(runnable);
                            }
                        }, initialDelay, slidePeriod);

                    }
                } else {
                    NetworkUtils.showErrorMessage(LoginActivity.this, "Server Error");
                }
            }

            @Override
            public void onFailure(Call<SliderResponse> call, Throwable t) {
            }
        });
    }

    /**
     * method to call login api
     */
    private void login() {
        // Showing the dialog is wrapped so that a failure to display it does not stop the login
        // request from being sent.
        try {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Sends the literal "1" followed by the username and password captured in onClick.
        apiService.login("1",username, password).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // The dialog is dismissed first, on every response path.
                progressDialog.dismiss();

                if (response.body() != null) {
                    LoginResponse.LoginData result = response.body().login;
                    String responseCode = result.success;
                    String responseMessage = result.message;

                    // A success code other than "1" shows the server's own message and stays on
                    // this screen.
                    if (responseCode.equalsIgnoreCase("1")) {
                        List<LoginResponse.UserDetails> userDetails = result.data.userDetails;

                        // Only the first user record is read: a status of "0" lets the login
                        // proceed, and anything else shows "User Deactivate" and keeps this screen
                        // open.
                        if(userDetails.get(0).status.equals("0")){
                            String name = userDetails.get(0).name;
                            String customer_id = userDetails.get(0).userId;
                            String product = userDetails.get(0).productName;
                            String purchaseDate = userDetails.get(0).purchaseDate;
                            String date = null;
                            // Rewrites the purchase date from year-month-day to day-month-year
                            // order; if parsing fails the trace is printed and date stays null,
                            // and null is what gets saved.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy");
                            try {
                                date = sdf1.format(sdf.parse(purchaseDate));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            String moneyMode = userDetails.get(0).installmentType;
                            // Any completion status other than "1", including an unexpected value,
                            // is stored as "Not Complete".
                            String installmentStatus = userDetails.get(0).completionStatus.equals("1") ? "Completed" : "Not Complete";
                            String duration = userDetails.get(0).duration;
                            String mobile = userDetails.get(0).mobile;
                            String address = userDetails.get(0).address;
                            String email = userDetails.get(0).email;

                            // save to session
                            Intent in = new Intent(LoginActivity.this, DrawerActivity.class);

                            // The three session writes run after the new activity is requested but
                            // before finish; ProfileActivity later reads these values back through
                            // UserPreferences getters.
                            startActivity(in);
                            session.saveLoginState(true, name, password);
                            session.saveUserDetails(name, customer_id, mobile, address, email);
                            session.saveOrderStatus(installmentStatus, product, date, moneyMode, duration);

                            Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_LONG).show();
                            // Finishing removes the login screen, so pressing back from
                            // DrawerActivity does not return here.
                            finish();
                        }
                        else {
                            Toast.makeText(getApplicationContext(), "User Deactivate", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), responseMessage, Toast.LENGTH_LONG).show();
                    }

                } else {
                    NetworkUtils.showErrorMessage(LoginActivity.this, "Server Error");
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                progressDialog.dismiss();
                // Network and conversion failures get the same "Server Error" message as an empty
                // body.
                NetworkUtils.showErrorMessage(LoginActivity.this, "Server Error");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the login button is registered with this listener, so this is the only case
            // handled.
            case R.id.login_btnLogin:

                username = usernameInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                validateInputs();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from posting page changes after the activity is gone; the
        // null check covers a slider response that never arrived or was rejected.
        if (sliderTimer != null)
            sliderTimer.cancel();
    }

}
