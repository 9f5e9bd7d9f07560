/*
 * Gson target for the password-change reply, whose top-level "forgot_password" object holds
 * "success" and "message" strings read through the getters.
 */
package com.valrerex.almustafatraders.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This class is model class of json object of ForgotPassword.
 */
public class ForgotPasswordResponse {

    public class ForgotPasswordResult{

        @SerializedName("success")
        private String success;

        /**
         * Expose matters only when Gson is set to skip fields without it; the plain
         * GsonConverterFactory in RetrofitClient is not, so success is read as well.
         */
        @Expose
        @SerializedName("message")
        private String message;

        public String getSuccess() {
            return success;
        }

        public String getMessage() {
            return message;
        }
    }

    @Expose
    @SerializedName("forgot_password")
    private ForgotPasswordResult forgotPassword;

    public ForgotPasswordResult getForgotPassword() {
        return forgotPassword;
    }
}
