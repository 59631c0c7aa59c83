/*
 * Request body carrying one message id, sent under the JSON key inform_id.
 */
package com.mirelix.linboard.MainMessage;

import com.google.gson.annotations.SerializedName;

/**
 * 删除系统消息的请求
 */

public class DeleteMsgRequest {

    @SerializedName("inform_id")
    String inform_id;

}
