/*
 * Holds a single trip id, which Gson writes under key trip_id.
 */
package com.mirelix.linboard.journey;

import com.google.gson.annotations.SerializedName;

public class RouteHeadParams {
    @SerializedName("trip_id")
    public String trip_id;
}
