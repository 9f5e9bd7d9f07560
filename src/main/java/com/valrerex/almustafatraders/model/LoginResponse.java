/*
 * Gson target for the login reply, nested three levels: "login" holds "message", "success" and,
 * under the key "0", an object whose "user_details" array holds UserDetails records. All values,
 * amounts and dates included, arrive as strings, so any arithmetic needs parsing first.
 */
package com.valrerex.almustafatraders.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class is model class of json array of LoginResponse.
 */
public class LoginResponse {

    public class UserDetails {

        @SerializedName("completion_status")
        public String completionStatus;

        @SerializedName("status")
        public String status;

        @SerializedName("name")
        public String name;

        @SerializedName("user_id")
        public String userId;

        @SerializedName("t_amt")
        public String totalAmount;

        @SerializedName("p_name")
        public String productName;

        @SerializedName("purchase_date")
        public String purchaseDate;

        @SerializedName("duration")
        public String duration;

        @SerializedName("mobile")
        public String mobile;

        @SerializedName("address")
        public String address;

        @SerializedName("email")
        public String email;

        @SerializedName("installment_type")
        public String installmentType;

        @SerializedName("remain_amt")
        public String remainingAmount;

        @SerializedName("advance_amt")
        public String advanceAmount;

    }

    public class UserDetailsList { //To get jsonobject having jsonobject

        @SerializedName("user_details")
        public List<UserDetails> userDetails;

    }

    public class LoginData {

        @SerializedName("message")
        public String message;

        /**
         * Reaching a user's fields means walking login, data, then userDetails. Gson leaves a
         * field null when its key is absent, so any level may be null.
         */
        @SerializedName("0")
        public UserDetailsList data;

        @SerializedName("success")
        public String success;

    }
    @SerializedName("login")
    public LoginData login;

}
