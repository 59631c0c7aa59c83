/*
 * Reply with the message list, where each entry has a type code, its text and a creation time kept
 * as a String.
 */
package com.mirelix.linboard.driverInfo;

import java.util.List;

/**
 * 消息中心的消息列表，type 1 温馨提示，2 系统，3 支付，4 活动。
 */
public class MsgCenterBackBean {

    private String errorCode;
    private List<DataBean> data;

    public String getErrorCode() {
        return errorCode;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * An int code, so a switch over 1 to 4 needs a default branch for any other value.
         */
        private int type;
        private String info;
        private String create_time;

        public int getType() {
            return type;
        }

        public String getInfo() {
            return info;
        }

        public String getCreate_time() {
            return create_time;
        }
    }
}
