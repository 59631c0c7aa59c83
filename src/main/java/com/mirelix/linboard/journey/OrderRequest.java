/*
 * Request body carrying one trip id, sent as JSON key trip_id.
 */
package com.mirelix.linboard.journey;

import com.google.gson.annotations.SerializedName;

public class OrderRequest {
    @SerializedName("trip_id")
    public String trip_id;
}
