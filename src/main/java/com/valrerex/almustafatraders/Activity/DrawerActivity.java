/*
 * Main signed-in screen: it shows an installment plan summary and a paged RecyclerView of
 * installment records, with a navigation drawer for profile, password change and logout. When the
 * network is up, onCreate starts loadSummary, which repeats the login call to refresh the stored
 * details and amounts, and loadNextPage, which asks for page 1. Later pages are requested from
 * onScrollChange once the last row is visible. The scroll handler and the Retrofit callbacks share
 * isLoading, isLastPage, currentPage and pageLoadState, which keep requests to one at a time and
 * pick which progress bar to show.
 */
package com.valrerex.almustafatraders.Activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.valrerex.almustafatraders.R;
import com.valrerex.almustafatraders.adapter.DetailsAdapter;
import com.valrerex.almustafatraders.model.InstallmentResponse;
import com.valrerex.almustafatraders.model.LoginResponse;
import com.valrerex.almustafatraders.network.ApiService;
import com.valrerex.almustafatraders.network.RetrofitClient;
import com.valrerex.almustafatraders.storage.NetworkUtils;
import com.valrerex.almustafatraders.storage.UserPreferences;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * TargetApi M is needed because View.OnScrollChangeListener and setOnScrollChangeListener belong
 * to API 23.
 */
@TargetApi(Build.VERSION_CODES.M)
public class DrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, View.OnScrollChangeListener{
    private DetailsAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private List<InstallmentResponse.Installment> items;
    /**
     * This is the next page number to request. loadNextPage sends this value and then increments
     * it, so after the first request it holds 2.
     */
    private int currentPage = 1;
    // 0 until the first page has been handled, then 1
    private static int pageLoadState = 0;
    // true while a page request is open, and once a page was refused
    private boolean isLoading, isLastPage;
    private UserPreferences sessionManager;
    ApiService apiService;
    private TextView productText, dateText, totalAmountText, remainAmountText, durationText, statusText, paidAmountText, noRecordText;
    private ProgressBar mainProgress, itemProgress;
    /**
     * Amount strings from the last summary reply. They stay null until loadSummary succeeds, and
     * onNavigationItemSelected passes them to ProfileActivity as extras.
     */
    private String totalAmount, remainAmount, paidAmount, advanceAmount;
    protected Handler handler;

    // Logs the user out after 15 minutes
    CountDownTimer sessionTimer=new CountDownTimer(900000,1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            sessionManager.clearPreferences();
            Intent intent=new Intent(DrawerActivity.this,LoginActivity.class);
            startActivity(intent);
            finish();
        }
    };
    /**
     * Returns true only when the row at the last adapter position is at least partly on screen;
     * with 10 rows, findLastVisibleItemPosition must return 9. An empty list, or -1 when nothing
     * is laid out, gives false. The cast relies on the LinearLayoutManager set in onCreate.
     */
    private boolean isLastItemVisible(RecyclerView rv) {
        final RecyclerView.Adapter adapter = rv.getAdapter();
        if (adapter.getItemCount() == 0) {
            return false;
        }
        int lastVisiblePosition = ((LinearLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();

        if (lastVisiblePosition == -1 || lastVisiblePosition != adapter.getItemCount() - 1) {
            return false;
        }
        return true;
    }
    /**
     * Requests one page for the stored user id. The first request of a screen shows the central
     * progress bar, and later ones show the small bar at the list bottom. isLoading is set before
     * the call, so scroll events cannot start a second request while this one is open.
     */
    private void loadItems(int page) {
        if (pageLoadState == 0)
            mainProgress.setVisibility(View.VISIBLE);
        else
            itemProgress.setVisibility(View.VISIBLE);
        isLoading = true;
        apiService.getInstallmentDetails(String.valueOf(page),sessionManager.getUserId()).enqueue(new Callback<InstallmentResponse>() {
            @Override
            public void onResponse(Call<InstallmentResponse> call, Response<InstallmentResponse> response) {
                isLoading = false;
                if (response.body()!=null) {
                    InstallmentResponse installmentResponse = response.body();
                    String status = installmentResponse.success;
                    String message = installmentResponse.message;
                    // Status "1" appends the page's rows to the shared items list and refreshes
                    // the adapter.
                    if (status.equalsIgnoreCase("1")) {
                        List<InstallmentResponse.Installment> installments = installmentResponse.data.details;
                        items.addAll(installments);
                        adapter.notifyDataSetChanged();
                        if (pageLoadState == 0) {
                            mainProgress.setVisibility(View.INVISIBLE);
                            pageLoadState = 1;
                        } else
                            itemProgress.setVisibility(View.GONE);
                    } else {
                        // Any other status is taken as the end of the data. isLastPage stops
                        // further scroll loads, the no-record text appears if this was the first
                        // page, and the server's message is shown as a toast.
                        isLastPage = true;
                        if (pageLoadState == 0) {
                            noRecordText.setVisibility(View.VISIBLE);
                            mainProgress.setVisibility(View.INVISIBLE);
                            pageLoadState = 1;
                        } else
                            itemProgress.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                    }
                } else
                    onFailure(call, null);
            }

            @Override
            public void onFailure(Call<InstallmentResponse> call, Throwable t) {
                isLoading = false;
                // loadNextPage has already moved currentPage past this page, so setting it back
                // makes the next scroll to the end retry the same page. For example, after page 2
                // fails, currentPage goes from 3 back to 2.
                currentPage = page;
                if (pageLoadState == 0) {
                    mainProgress.setVisibility(View.INVISIBLE);
                    pageLoadState = 1;
                } else
                    itemProgress.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Looks up the summary views and fills the text ones from values cached in UserPreferences.
     * The amount views are filled only by loadSummary from its reply. onCreate calls this to show
     * cached values at once, and loadSummary calls it again after saving fresh values.
     */
    private void bindSummaryViews() {
        productText = (TextView) findViewById(R.id.drawer_product);
        dateText = (TextView) findViewById(R.id.drawer_date);
        totalAmountText = (TextView) findViewById(R.id.drawer_total_amt);
        remainAmountText = (TextView) findViewById(R.id.drawer_remain_amt);
        durationText = (TextView) findViewById(R.id.drawer_duration);
        statusText = (TextView) findViewById(R.id.drawer_status);
        paidAmountText=(TextView) findViewById(R.id.drawer_paid_amount);

        dateText.setText(sessionManager.getPurchaseDate());
        productText.setText(sessionManager.getProductName());
        durationText.setText(sessionManager.getDuration());
        statusText.setText(sessionManager.getStatus());
    }

    private void loadSummary() {
        // Repeats the login call with the stored user id and password to fetch current plan
        // details, using only the first entry of userDetails. The values are saved to
        // UserPreferences before bindSummaryViews reads them back.
        apiService.login("1",sessionManager.getUserId(),sessionManager.getPassword()).enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (response.body()!=null) {
                    LoginResponse.LoginData loginData = response.body().login;
                    if (loginData.success.equalsIgnoreCase("1")) {
                        List<LoginResponse.UserDetails> userDetails = loginData.data.userDetails;
                        String name = userDetails.get(0).name;
                        String userCode = userDetails.get(0).userId;
                        String productName = userDetails.get(0).productName;
                        String purchaseDate = formatDate(userDetails.get(0).purchaseDate);
                        String setupType = userDetails.get(0).installmentType;
                        String status = userDetails.get(0).completionStatus;
                        // A completion flag of "1" becomes "Completed" and any other value becomes
                        // "Not Complete". This display text is what gets stored and shown.
                        if (status.equals("1"))
                            status = "Completed";
                        else
                            status = "Not Complete";
                        String duration = userDetails.get(0).duration;
                        String mobile = userDetails.get(0).mobile;
                        String address = userDetails.get(0).address;
                        String email = userDetails.get(0).email;
                        advanceAmount=userDetails.get(0).advanceAmount;
                        totalAmount = userDetails.get(0).totalAmount;
                        remainAmount = userDetails.get(0).remainingAmount;
                        // The paid amount is total minus remaining, with both parsed as whole
                        // numbers. For example, total 50000 and remaining 20000 give "30000".
                        paidAmount = String.valueOf(Integer.parseInt(totalAmount) - Integer.parseInt(remainAmount));

                        sessionManager.saveUserDetails(name, userCode, mobile, address, email);
                        sessionManager.saveOrderStatus(status, productName, purchaseDate, setupType, duration);
                        bindSummaryViews();
                        totalAmountText.setText(totalAmount);
                        remainAmountText.setText(remainAmount);
                        paidAmountText.setText(paidAmount);
                    }
                }
                else {
                    hideMainProgress();
                    NetworkUtils.showErrorMessage(DrawerActivity.this,"Server Error");
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                hideMainProgress();
            }
        });
    }

    private void hideMainProgress() {
        mainProgress.setVisibility(View.INVISIBLE);
    }

    /**
     * Sends the current page and advances the counter at once, without waiting for the reply. The
     * failure path in loadItems moves it back.
     */
    private void loadNextPage() {
        loadItems(currentPage);
        currentPage++;
    }
    /**
     * Converts a yyyy-MM-dd string to dd-MM-yyyy. A string that does not parse yields null, and
     * loadSummary saves that null as the purchase date.
     */
    public String formatDate(String oldDate) {
        SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            return outputFormat.format(inputFormat.parse(oldDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The profile entry passes the four amounts under the keys t_amt, a_amt, r_amt and p_amt,
     * which are null if the summary has not loaded yet. Logout clears the stored preferences
     * before opening LoginActivity. Every case finishes this activity, and the drawer is closed
     * for any item, including one that no case matches.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()){
            case R.id.nav_profile:
                intent=new Intent(this,ProfileActivity.class);
                intent.putExtra("t_amt",totalAmount);
                intent.putExtra("a_amt",advanceAmount);
                intent.putExtra("r_amt",remainAmount);
                intent.putExtra("p_amt",paidAmount);
                startActivity(intent);
                finish();
                break;
            case R.id.nav_passwprd:
                intent=new Intent(this,ChangePasswordActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.nav_logout:
                sessionManager.clearPreferences();
                intent=new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Only when the drawer is already shut does it leave the
        // activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("ResourceAsColor")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Reset here because the static field may still hold 1 from an earlier screen.
        pageLoadState = 0;
        sessionManager=new UserPreferences(getApplicationContext());
        apiService = RetrofitClient.getClient().create(ApiService.class);
        items = new ArrayList<>();
        handler=new Handler();
        sessionTimer.start();
        recyclerView = (RecyclerView) findViewById(R.id.main_recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Scroll changes on the list drive paging through onScrollChange.
        recyclerView.setOnScrollChangeListener(this);
        mainProgress = (ProgressBar) findViewById(R.id.main_progress);
        itemProgress = (ProgressBar) findViewById(R.id.item_progress_bar);
        // The adapter holds the same items list that loadItems appends to, so notifyDataSetChanged
        // is enough to show new rows.
        adapter = new DetailsAdapter(items);
        recyclerView.setAdapter(adapter);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        TextView navName=(TextView) navigationView.getHeaderView(0).findViewById(R.id.nav_name);
        navName.setText(sessionManager.getName());
        navigationView.setNavigationItemSelectedListener(this);

        noRecordText=(TextView) findViewById(R.id.no_record);

        // With network, both calls start at once and the cached summary values are shown while
        // they are pending. Without network, no request is sent and the summary views stay
        // unfilled.
        if (NetworkUtils.isNetworkAvailable(this)){
            loadSummary();
            loadNextPage();
            bindSummaryViews();
        }
        else
            NetworkUtils.showNoNetworkMessage(this);

    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // Runs on every scroll change. The guards keep only one page request open at a time and
        // stop requests once the server has signalled the end.
        if (!isLoading && !isLastPage && isLastItemVisible(recyclerView)) {
            loadNextPage();
        }

    }


}
