/*
 * Robolectric test of the wallet balance and the withdrawal record, including a pull-to-refresh of
 * that record.
 */
package com.mirelix.linboard.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.mirelix.linboard.AppTestBase;
import com.mirelix.linboard.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The wallet and its withdrawal record. */
public class WalletJobsTest extends AppTestBase {

    /** Balance (paid 28.00 less withdrawn 15.50); the record lists withdrawals, refresh keeps them. */
    @Test
    public void walletAndWithdrawals() {
        login();
        MyWalletActivity.WalletIntent(anyScreen());
        MyWalletActivity wallet = opened(MyWalletActivity.class);
        // The balance of 12.5 is 28.00 paid less 15.50 withdrawn.
        waitUntil("balance", () -> text(wallet, R.id.all_money).equals("12.5"));
        click(wallet, R.id.record);
        WithdrawalActivity record = opened(WithdrawalActivity.class);
        ListView list = record.findViewById(R.id.withdrawal);
        waitUntil("withdrawals", () -> shows(list, "10.00元") && shows(list, "5.50元"));
        SwipeRefreshLayout refresh = record.findViewById(R.id.list_refresh);
        // The refresh listener is fetched by reflection and called directly, as a swipe would call
        // it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // Idling after refreshing ends lets the reloaded rows reach the adapter before the count
        // is checked.
        waitUntil("refreshed", () -> !refresh.isRefreshing());
        idle();
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(shows(list, "10.00元") && shows(list, "5.50元"));
    }
}
