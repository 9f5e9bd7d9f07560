package com.valrerex.almustafatraders.network;

import com.valrerex.almustafatraders.model.ForgotPasswordResponse;
import com.valrerex.almustafatraders.model.InstallmentResponse;
import com.valrerex.almustafatraders.model.LoginResponse;
import com.valrerex.almustafatraders.model.PopupResponse;
import com.valrerex.almustafatraders.model.SliderResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
* This interface is used to communicate with server.
 */
public interface ApiService {

    /**
     * Sends login credentials to server for authentication.
     *
     * @param method This parameter is sent as the login query value.
     * @param userId This parameter is userId(username) for login.
     * @param password This parameter is password for login.
     * @return serialized objects of LoginResponse class .
     */
    @GET("login_pass.php")
    Call<LoginResponse> login(@Query("login") String method, @Query("user_id") String userId, @Query("password") String password);

    /**
     * Gets installment details from server of a particular user.
     *
     * @param page This parameter is the page of installments to fetch.
     * @param userId This parameter is userId(username) for fetching installment details.
     * @return serialized objects of Installment Response class.
     */
    @GET("installment_dis.php")
    Call<InstallmentResponse> getInstallmentDetails(@Query("page") String page, @Query("user_id") String userId);

    /**
     * Send request for changing password.
     *
     * @param password This parameter is new password value.
     * @param userId   This parameter is userId(username) for which password will be changed.
     * @return serialized objects of ForgotPassword Response class.
     */
    @GET("password_change.php")
    Call<ForgotPasswordResponse> changePassword(@Query("password") String password, @Query("user_id") String userId);

    /**
     * Gets sliders from server.
     *
     * @return serialized objects of Slider Response class.
     */
    @GET("slider.php")
    Call<SliderResponse> getSliders();

    /**
     * Gets popup images from server.
     *
     * @return serialized objects of Popup Response class.
     */
    @GET("img_popup.php")
    Call<PopupResponse> getPopupImages();
}
