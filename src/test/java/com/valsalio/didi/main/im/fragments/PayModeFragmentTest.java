/*
 * Checks the pay-account list that PayModeFragment shows as a dialog for an entered total of 5.0.
 * The balances are put into the activity-scoped PayViewModel before the fragment is shown, and the
 * fragment reads them from there. After the activity is recreated, the fragment is looked up again
 * by its tag to check that the rows kept their order and their item types.
 */
package com.valsalio.didi.main.im.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.valsalio.didi.R;
import com.valsalio.didi.main.im.adapter.PayModeAdapter;
import com.valsalio.didi.main.im.message.PayViewModel;
import com.valsalio.didi.model.AccountBalance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

/** The pay-account list: accounts that cover the entered total come first; the system recreating the screen keeps list and total. */
@RunWith(RobolectricTestRunner.class)
public class PayModeFragmentTest {

    /**
     * Builds a balance row with only a name and an amount, given as text because that is how the
     * model stores it.
     */
    private static AccountBalance account(String name, String amount) {
        AccountBalance a = new AccountBalance();
        a.setAccountName(name);
        a.setAmount(amount);
        return a;
    }

    @Test
    public void recreatedListKeepsTheEnteredTotal() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The view model belongs to the host activity, so it outlives recreate.
        new ViewModelProvider(host.get()).get(PayViewModel.class).getAccountBalances()
                .setValue(Arrays.asList(account("Funding", "3"), account("Wallet", "50")));
        // The total goes in through the constructor. The system rebuilds the fragment after
        // recreate, so the total has to come back from saved state, and that is what the
        // assertions check.
        new PayModeFragment(5.0).show(host.get().getSupportFragmentManager(), "PayModeFragment");
        // Runs the show transaction, so the dialog exists before the activity is recreated.
        shadowOf(Looper.getMainLooper()).idle();
        host.recreate(); // a rotation while the list is shown
        shadowOf(Looper.getMainLooper()).idle();
        PayModeFragment shown = (PayModeFragment) host.get().getSupportFragmentManager().findFragmentByTag("PayModeFragment");
        assertNotNull("the list was not restored", shown);
        List<AccountBalance> rows = ((PayModeAdapter) ((RecyclerView) shown.requireView().findViewById(R.id.recyclerView)).getAdapter()).getData();
        // Wallet (50, which covers 5) comes first although it was added second. Item type 1 marks
        // an account that covers the total, and type 2 one that falls short, as Funding does (3 <
        // 5).
        assertEquals("Wallet", rows.get(0).getAccountName());
        assertEquals(1, rows.get(0).getItemType());
        assertEquals("Funding", rows.get(1).getAccountName());
        assertEquals("3 does not cover 5", 2, rows.get(1).getItemType());
    }
}
