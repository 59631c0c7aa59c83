/*
 * Robolectric tests of the fare receipt screen reached after taking and arriving at an order. The
 * first test runs the happy path: the shown route and price, editing the price, confirming the
 * bill, the passenger's payment push, and the return to the order list. The second test makes the
 * server refuse the confirmation and checks that the bill stays unconfirmed.
 */
package com.mirelix.linboard.receipt;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.mirelix.linboard.JobSteps;
import com.mirelix.linboard.R;
import com.mirelix.linboard.calllist.VehicleListActivity;
import com.mirelix.linboard.stub.server.ServerState;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ReceiptJobsTest extends JobSteps {

    /** From, to, price; price edit; 确认 -> receivables, waiting; PAYTRIP -> 支付完成; next tap -> order list. */
    @Test
    public void receiptCollectsPaymentThenReturnsToOrderList() {
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, arrive(takeOrder())).setup().get();
        assertEquals("起点：天津站", text(receipt, R.id.tour_price_startinfo));
        assertEquals("终点：天津大学", text(receipt, R.id.tour_price_endinfo));
        // The shown price must match the server's payment figure for t4001, here "8.0".
        assertEquals(String.valueOf(payment("t4001")), text(receipt, R.id.tour_price_text));
        assertEquals("8.0", text(receipt, R.id.tour_price_text));

        click(receipt, R.id.head_right_img);
        // Confirming the price dialog with the field left empty gives the amount-error toast and
        // leaves the price unchanged.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("输入金额有误！请重新输出");
        click(receipt, R.id.head_right_img);
        ((EditText) dialog().findViewById(R.id.price_editTx)).setText("25");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // An entered 25 is shown as "25元".
        assertEquals("25元", text(receipt, R.id.tour_price_text));

        click(receipt, R.id.tour_price_ready_bt);
        // Waits for both the trip state 4 on the server and the button's "继续接单" label, since the
        // label changes only after the request returns.
        waitUntil("receivables", () -> state("t4001") == 4 && text(receipt, R.id.tour_price_ready_bt).equals("继续接单"));
        assertEquals("继续接单", text(receipt, R.id.tour_price_ready_bt));
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.wait_pay).getVisibility());
        assertEquals("等待乘客支付", text(receipt, R.id.wait_pay));
        // The PAYTRIP push turns the waiting label into "支付完成" without any further request.
        push("PAYTRIP", "money", "8.0");
        assertEquals("支付完成", text(receipt, R.id.wait_pay));
        click(receipt, R.id.tour_price_ready_bt);
        nextStarted(VehicleListActivity.class);
    }

    /** 确认 refused by the backend (error code, then HTTP 500): a toast each time, and the bill stays to confirm. */
    @Test
    public void refusedConfirmationIsReported() {
        ReceiptActivity receipt = Robolectric.buildActivity(ReceiptActivity.class, arrive(takeOrder())).setup().get();
        // Status 200 with error code 1 gives "账单确认失败", while status 500 is reported as a network
        // failure.
        ServerState.refuse("receivables", 200);
        click(receipt, R.id.tour_price_ready_bt);
        waitForToast("账单确认失败");
        ServerState.refuse("receivables", 500);
        click(receipt, R.id.tour_price_ready_bt);
        waitForToast("网络加载异常");
        // After both refusals the button still reads "确认" and the trip keeps state 3.
        assertEquals("确认", text(receipt, R.id.tour_price_ready_bt));
        assertEquals(3, state("t4001"));
    }
}
