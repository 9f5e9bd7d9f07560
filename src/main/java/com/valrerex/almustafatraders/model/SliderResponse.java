/*
 * Gson target for the slider reply: "success" plus, under the key "0", a "slider" array of items,
 * each with a status and an image URL string.
 */
package com.valrerex.almustafatraders.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This class is model class of json array of SliderResponse.
 */
public class SliderResponse {

    public class SliderItem {
        @SerializedName("status")
        public String status;
        @SerializedName("image")
        public String imageUrl;

    }
    public class SliderData{
        @SerializedName("slider")
        public List<SliderItem> sliders;
    }
    @SerializedName("success")
    public String success;

    @SerializedName("0")
    public SliderData data;
}
