/*
 * Gson target for the installment reply: "success" and "message" sit at the top, and under the key
 * "0" an object's "details" array holds one Installment per row. Amount, remark and date are all
 * kept as strings.
 */
package com.valrerex.almustafatraders.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class is model class of json array of InstallmentResponse.
 */
public class InstallmentResponse {

    public static class Installment{

        @SerializedName("amt")
        public String amount;

        @SerializedName("remark")
        public String remark;

        /**
         * Kept as raw text; DetailsAdapter reorders it from yyyy-MM-dd for display.
         */
        @SerializedName("add_date")
        public String addDate;

        public String getRemark() {
            return remark;
        }

        public String getAddDate() {
            return addDate;
        }
    }

    public class InstallmentData{ //To get the jsonobject under jsonarray

        @SerializedName("details")
        public List<Installment> details;

    }

    @SerializedName("0")
    public InstallmentData data;

    @SerializedName("success")
    public String success;

    @SerializedName("message")
    public String message;

}
