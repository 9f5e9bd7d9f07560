/*
 * Gson target for the popup reply: "success" plus, under the key "0", an "image" array of items,
 * each with a status and an image URL string.
 */
package com.valrerex.almustafatraders.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class is model class of json array of PopupResponse.
 */
public class PopupResponse {

    public class PopupItem {
        @SerializedName("status")
        public String status;
        @SerializedName("image")
        public String imageUrl;

    }
    public class PopupData{
        @SerializedName("image")
        public List<PopupItem> images;
    }
    @SerializedName("success")
    public String success;

    @SerializedName("0")
    public PopupData data;
}
