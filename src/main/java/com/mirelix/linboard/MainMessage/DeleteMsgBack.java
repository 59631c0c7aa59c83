/*
 * Response holder with a single errorCode text field.
 */
package com.mirelix.linboard.MainMessage;

/**
 * 删除系统消息返回的对象。
 */
public class DeleteMsgBack {

    private String errorCode;
}
