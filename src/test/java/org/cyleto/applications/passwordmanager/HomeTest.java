/*
 * Checks the home screen: the sorted list with an all tab and a favourites tab, search over name,
 * username and tags, the share chooser, the timed rate prompt and its never option, and the
 * back-twice exit. Each test seeds entries or preferences and then opens a fresh home screen.
 */
package org.cyleto.applications.passwordmanager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.widget.CheckBox;

import java.time.Duration;

import org.cyleto.applications.passwordmanager.activities.Homescreen;
import org.cyleto.applications.passwordmanager.utilities.SharedPrefManager;
import org.junit.Test;

public class HomeTest extends AppTest {

    /**
     * 86,400,000 ms, used to move the stored last login back by whole days.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void listIsSortedByNameWithAllAndFavoriteTabs() {
        addEntry("beta", "b", "", false);
        addEntry("Alpha", "a", "", false);
        addEntry("gamma", "g", "", true);
        Homescreen home = home();
        assertEquals(asList("Alpha", "beta", "gamma"), names(home));

        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        idle();
        assertEquals(asList("gamma"), names(home));

        Homescreen reopened = home();
        // A new home screen starts again on the all tab and does not keep the earlier tab choice.
        assertEquals(0, ((TabLayout) reopened.findViewById(R.id.tabs)).getSelectedTabPosition());
        assertEquals(asList("Alpha", "beta", "gamma"), names(reopened));
    }

    @Test
    public void searchMatchesNameUsernameOrTag() {
        addEntry("Gmail", "ann@mail", "Email, Work", false);
        addEntry("Bank", "bob", "Finance", false);
        Homescreen home = home();
        SearchView search = (SearchView) ((Toolbar) home.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();

        // "GMA" finds "Gmail", so matching ignores case.
        search.setQuery("GMA", false);
        idle();
        assertEquals(asList("Gmail"), names(home));
        search.setQuery("bob", false);
        idle();
        assertEquals(asList("Bank"), names(home));
        // "work" finds the entry only through its tag "Work".
        search.setQuery("work", false);
        idle();
        assertEquals(asList("Gmail"), names(home));
        // A new home screen starts with no query and lists every entry.
        assertEquals(asList("Bank", "Gmail"), names(home()));
    }

    @Test
    public void shareOffersTheShareMessage() {
        Homescreen home = home();
        menu(home, R.id.action_share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(app.getString(R.string.share_msg), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void ratePromptAfterThreeDaysOpensTheMarketAndNeverStopsIt() {
        SharedPrefManager prefs = new SharedPrefManager(app);
        // Two days since the last login is too soon for the prompt, while four days shows it.
        prefs.setLong("last_login", System.currentTimeMillis() - 2 * DAY);
        assertNull(rateDialog(home()));

        prefs.setLong("last_login", System.currentTimeMillis() - 4 * DAY);
        Homescreen home = home();
        rateDialog(home).findViewById(R.id.btn2).performClick();
        assertEquals("market://details?id=" + app.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());

        prefs.setBoolean("show_later", true);
        prefs.setLong("last_login", System.currentTimeMillis() - 4 * DAY);
        ((CheckBox) rateDialog(home()).findViewById(R.id.cbNever)).setChecked(true);
        assertFalse(prefs.getBoolean("show_later"));
        prefs.setLong("last_login", System.currentTimeMillis() - 4 * DAY);
        assertNull(rateDialog(home()));
    }

    private Dialog rateDialog(Homescreen home) {
        DialogFragment fragment = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("rate the app");
        return fragment == null ? null : fragment.getDialog();
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        Homescreen home = home();
        home.onBackPressed();
        assertEquals(app.getString(R.string.please_click_back_again_to_exit), toast());
        // 2,100 ms passes the two-second window, so the next back press only warns again and the
        // one after it finishes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
