/*
 * Gson request body for the feedback call; each field maps to the JSON key of the same name.
 */
package com.mirelix.linboard.person;

import com.google.gson.annotations.SerializedName;

public class FeedBackRequest {
    @SerializedName("userId")
    public String userId;
    @SerializedName("content")
    public String content;
    @SerializedName("contactWay")
    public String contactWay;
}
