/*
 * Lets a signed-in user set a new password. The button runs attemptChangePassword, which checks
 * both fields and the network before requestPasswordChange sends the new password with the stored
 * user id. A reply with success "1" stores the new password in UserPreferences, where
 * DrawerActivity's loadSummary later reads it for its login call, and then returns to
 * DrawerActivity. Any other reply only shows the server's message. Leaving by the back or up
 * button also reopens DrawerActivity, because that activity finishes itself when it opens this
 * screen.
 */
package com.valrerex.almustafatraders.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.valrerex.almustafatraders.R;
import com.valrerex.almustafatraders.model.ForgotPasswordResponse;
import com.valrerex.almustafatraders.network.ApiService;
import com.valrerex.almustafatraders.network.RetrofitClient;
import com.valrerex.almustafatraders.storage.NetworkUtils;
import com.valrerex.almustafatraders.storage.UserPreferences;

public class ChangePasswordActivity extends AppCompatActivity {

    private EditText passwordField,confirmPasswordField;
    private Button changeButton;
    private UserPreferences sessionManager;
    ProgressDialog progressDialog;
    ApiService apiService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ActionBar supportActionBar = getSupportActionBar();
        assert supportActionBar != null;
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        sessionManager=new UserPreferences(getApplicationContext());
        progressDialog=new ProgressDialog(this);
        apiService = RetrofitClient.getClient().create(ApiService.class);

        passwordField = (EditText) findViewById(R.id.pass_pass);
        confirmPasswordField=(EditText) findViewById(R.id.pass_confirm);
        changeButton=(Button) findViewById(R.id.pass_btnchange);

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               attemptChangePassword();
            }
        });
    }
    /**
     * Both fields are trimmed, so a field holding only spaces counts as empty. The checks run in a
     * fixed order and stop at the first problem: empty new password, then empty confirmation, then
     * a mismatch, then no network. A request goes out only when all of them pass, and each error
     * puts focus and an error mark on the field at fault.
     */
    private void attemptChangePassword() {
        String newPassword=passwordField.getText().toString().trim();
        String confirmPassword=confirmPasswordField.getText().toString().trim();
        if (TextUtils.isEmpty(newPassword)){
            passwordField.requestFocus();
            passwordField.setError("Please Enter Password");
        }
        else if (!TextUtils.isEmpty(confirmPassword)){
            if (newPassword.equals(confirmPassword)){
                if (NetworkUtils.isNetworkAvailable(this)){
                    requestPasswordChange();
                }
                else {
                    NetworkUtils.showNoNetworkMessage(this);
                }
            }
            else {
                confirmPasswordField.requestFocus();
                confirmPasswordField.setError("Password not Matched");
            }
        }
        else {
            confirmPasswordField.requestFocus();
            confirmPasswordField.setError("Please Enter Password");
        }
    }

    /**
     * The password is read again from the field here, and the same trimmed text is what gets
     * stored on success.
     */
    private void requestPasswordChange() {
        // Showing the dialog is guarded, so a failure to display it still lets the request go out.
        try{
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }catch (Throwable exception){
            exception.printStackTrace();
        }
        apiService.changePassword(passwordField.getText().toString().trim(),sessionManager.getUserId()).enqueue(new Callback<ForgotPasswordResponse>() {
            @Override
            public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                // The dialog is dismissed first on every outcome, so the screen is never left
                // blocked.
                progressDialog.dismiss();
                // A missing body, as Retrofit gives for a non-2xx reply, is reported as a server
                // error. Only the status string "1" counts as success, compared without regard to
                // case.
                if (response.body()!=null){
                    ForgotPasswordResponse.ForgotPasswordResult result=response.body().getForgotPassword();
                    String status=result.getSuccess();
                    String message=result.getMessage();
                    if (status.equalsIgnoreCase("1")){
                        // DrawerActivity is started before this activity finishes, so the user
                        // lands back on the main screen. The saved password keeps DrawerActivity's
                        // later login call in step with the server.
                        Intent intent=new Intent(ChangePasswordActivity.this,DrawerActivity.class);
                        startActivity(intent);
                        sessionManager.savePassword(passwordField.getText().toString().trim());
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                        finish();
                    }
                    else {
                        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    NetworkUtils.showErrorMessage(ChangePasswordActivity.this,"Server Error");
                }
            }

            @Override
            public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                // A transport failure shows the same message as an empty reply, and the user stays
                // here to try again.
                progressDialog.dismiss();
                NetworkUtils.showErrorMessage(ChangePasswordActivity.this,"Server Error");
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow goes through onBackPressed, so both ways out reopen DrawerActivity in the
        // same way.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity. DrawerActivity is then started with
        // FLAG_ACTIVITY_CLEAR_TOP, so if a copy is already in the task, the activities above it
        // are cleared.
        super.onBackPressed();
        Intent intent=new Intent(this,DrawerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
