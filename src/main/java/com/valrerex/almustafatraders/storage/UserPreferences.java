/*
 * Persists the logged-in user's account and order details in a private SharedPreferences file, one
 * key per value. Save methods open an editor, put their values and commit synchronously. Getters
 * read single keys and, when a key is absent, return a fallback string that mostly repeats the key
 * name. clearPreferences wipes every key, which also returns isLoggedIn to false.
 */
package com.valrerex.almustafatraders.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This class creates Shared Preferences for user data persistence.
 */
public class UserPreferences {

    /**
     * Static, so every instance shares it and each constructor call reassigns it; the methods work
     * only after at least one UserPreferences has been constructed.
     */
    private static SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private Context context;
    private static final String LOGIN_CREDENTIALS = "traders";
    private static final String NAME = "name";
    private static final String USER_ID = "user_id";
    private static final String STATUS = "status";
    private static final String PRODUCT_NAME = "p_name";
    private static final String PRODUCT_DATE = "p_date";
    private static final String PASSWORD = "password";
    /**
     * The key for the login flag is the string "false" itself, written by saveLoginState and read
     * by isLoggedIn.
     */
    private static final String LOGGED_IN = "false";
    private static final String MOBILE = "mobile";
    private static final String ADDRESS = "address";
    private static final String EMAIL = "email";
    private static final String DURATION = "duration";
    /**
     * Installment type is stored under the key "period", not under a key named after it.
     */
    private static final String INSTALLMENT_TYPE = "period";

    public UserPreferences(Context contxt) {
        context = contxt;
        preferences = context.getSharedPreferences(LOGIN_CREDENTIALS, Context.MODE_PRIVATE);
    }

    public void savePassword(String password){
        editor = preferences.edit();
        editor.putString(PASSWORD,password);
        // commit blocks until the value is written to storage before returning.
        editor.commit();
    }

    public void saveUserDetails(String name,String userId,String mobile,String address,String email){
        editor=preferences.edit();
        editor.putString(NAME,name);
        // USER_ID is written both here and by saveLoginState; whichever call commits last wins.
        editor.putString(USER_ID,userId);
        editor.putString(MOBILE,mobile);
        editor.putString(ADDRESS,address);
        editor.putString(EMAIL,email);
        editor.commit();
    }

    /**
     * This method stores the login state.
     *
     * @param logInState is boolean value usually returns true if user is logged in.
     * @param userId     the user id
     * @param password   the password
     */
    public void saveLoginState(boolean logInState,String userId,String password){
        editor=preferences.edit();
        // The flag, user id and password go in one commit, so they are stored together.
        editor.putBoolean(LOGGED_IN,logInState);
        editor.putString(USER_ID,userId);
        editor.putString(PASSWORD,password);
        editor.commit();
    }

    /**
     * This method return the value of loginState.
     *
     * @return the boolean which state whether account is logged in or not
     */
    public boolean isLoggedIn(){
        // Returns false when nothing has been saved, and again after clearPreferences.
        return preferences.getBoolean(LOGGED_IN,false);
    }

    /**
     * Gets name of a particular user.
     *
     * @return the name of user
     */
    public  String getName(){

        // Falls back to the literal "name" when no name is saved, so a caller cannot tell an unset
        // value from a user with that name.
        return preferences.getString(NAME,"name");
    }

    /**
     * This method saves the state of installment of a particuler user.
     *
     * @param status         the state of installment
     * @param productName    the product name
     * @param purchaseDate   the purchase date
     * @param installmentType the installment type
     * @param duration       the duration
     */
    public void saveOrderStatus(String status, String productName, String purchaseDate,String installmentType,String duration) {
        editor = preferences.edit();
        editor.putString(STATUS, status);
        editor.putString(PRODUCT_NAME, productName);
        editor.putString(PRODUCT_DATE, purchaseDate);
        editor.putString(INSTALLMENT_TYPE, installmentType);
        editor.putString(DURATION, duration);
        editor.commit();
    }

    /**
     * Gets type of userId.
     *
     * @return the UserId
     */
    public String getUserId() {
        // An unset id comes back as the string "user_id", not null or empty.
        return preferences.getString(USER_ID,"user_id");
    }

    /**
     * Gets password of user.
     *
     * @return the user's password
     */
    public String getPassword() {
        return preferences.getString(PASSWORD, "password");
    }

    /**
     * Gets state of installment of a particuler user.
     *
     * @return the installment state
     */
    public String getStatus(){
        return preferences.getString(STATUS,"status");
    }

    /**
     * Gets Product Name.
     *
     * @return the product name
     */
    public String getProductName(){
        return preferences.getString(PRODUCT_NAME,"p_name");
    }

    /**
     * Gets Product purchase date.
     *
     * @return the product purchase date
     */
    public String getPurchaseDate(){
        return preferences.getString(PRODUCT_DATE,"p_date");
    }

    /**
     * Gets duration.
     *
     * @return the duration
     */
    public String getDuration(){
        // Unlike the other getters, the fallback here is "0" rather than the key name.
        return  preferences.getString(DURATION,"0");
    }

    public String getMobile(){
        return  preferences.getString(MOBILE,"mobile");
    }

    public String getAddress(){
        return  preferences.getString(ADDRESS,"address");
    }

    public String getEmail(){
        return  preferences.getString(EMAIL,"email");
    }
    public void clearPreferences(){
        editor = preferences.edit();
        // Removes every key in the file, including the login flag and password, not just the user
        // details.
        editor.clear();
        editor.commit();
    }
}
