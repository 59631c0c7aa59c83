/*
 * Gson request body holding a package-private driver id, sent under the key driver_id.
 */
package com.mirelix.linboard.wallet;

import com.google.gson.annotations.SerializedName;

public class WithdeawRequest {
    @SerializedName("driver_id")
    String driver_id;
}
