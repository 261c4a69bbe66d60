/*
 * Main screen: a toolbar with search, two tabs, and a content area rebuilt as a fresh
 * UsernameAndPasswordList whenever the tab, search text or data changes. Tag names are read from
 * the database on every resume, and the tab position indexes into them. searchText and selectedTab
 * belong to this instance, so a recreated screen starts, as its views do, on the first tab with no
 * search. Dialog results come back through doPositiveClick, which chooses the action from
 * performAction; that field is set just before each DialogBox is shown and is kept in the saved
 * state, so a dialog restored after recreation still does its action. onCreate may also offer a
 * rating prompt.
 */
package org.cyleto.applications.passwordmanager.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import org.cyleto.applications.passwordmanager.MyApplication;
import org.cyleto.applications.passwordmanager.R;
import org.cyleto.applications.passwordmanager.db.DBAdapter;
import org.cyleto.applications.passwordmanager.utilities.ImportExportDatabase;
import org.cyleto.applications.passwordmanager.utilities.SharedPrefManager;
import org.cyleto.applications.passwordmanager.utilities.ToastUtil;

public class Homescreen extends AppCompatActivity implements SearchView.OnQueryTextListener, TabLayout.OnTabSelectedListener {

    /**
     * RATE and IMPORT_DB are the values of performAction; because RATE is 0, it is also the value
     * before any dialog is shown.
     */
    private static final int RATE = 0;
    private static final int IMPORT_DB = 1;
    /**
     * 3 days × 24 h × 60 min × 60 s × 1000 ms = 259,200,000 ms.
     */
    private final long THREE_DAYS_IN_MILLIS = 259200000;

    private int performAction;
    private String[] mTags;
    private SearchView mSearchView;
    private Fragment fragment;
    private DialogBox dialog;
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    private DBAdapter dbAdapter;
    /**
     * The query and the tab shown by this instance, reapplied by selectedItem.
     */
    private String searchText;
    private Toolbar toolbar;
    private int selectedTab;
    /**
     * Set by the first back press and cleared by a delayed task two seconds later.
     */
    private boolean doubleBackToExitPressedOnce;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homescreen);
        if (savedInstanceState != null) {
            performAction = savedInstanceState.getInt("performAction");
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        mDrawerTitle = mTitle = getTitle();

        /**
         * Handling the tab menu
         */

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.all)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.favorite)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Selecting a tab only records its position and rebuilds the list; the first load happens
        // in onResume, not here.
        tabLayout.setOnTabSelectedListener(this);

        showRateDialog();
    }

    /**
     * Checking whether to show the rate the app dialog
     */

    private void showRateDialog() {

        // last_login is rewritten on every call, so the three-day gap is measured between
        // consecutive creations of this screen.
        SharedPrefManager sharedPrefManager = new SharedPrefManager(this);

        long lastLogin = sharedPrefManager.getLong("last_login");
        long currentTime = System.currentTimeMillis();

        if (sharedPrefManager.getBoolean("show_later")) {

            // A lastLogin of 0 means no earlier visit was stored, so the first run never prompts.
            // Example: a previous visit 4 days ago gives 345,600,000 ms, which is at least
            // 259,200,000, so the dialog appears; 2 days gives 172,800,000, so nothing is shown.
            if (lastLogin > 0 && (currentTime - lastLogin) >= THREE_DAYS_IN_MILLIS) {

                /**
                 * showing dialog to the user for rating our app
                 */

                Resources resources = getResources();

                // The null hint makes DialogBox a message dialog with the "never" checkbox, and
                // that checkbox can turn show_later off.
                DialogBox rateDialog = new DialogBox(this, resources.getString(R.string.rate_the_app_message), null, resources.
                        getString(R.string.rate_the_app), resources.getString(R.string.rate_now), resources.
                        getString(R.string.no_thanks));

                // Must be set before the dialog can be confirmed, because doPositiveClick reads it
                // to choose rateApp.
                performAction = RATE;
                rateDialog.show(getSupportFragmentManager(), "rate the app");
            }
        }

        sharedPrefManager.setLong("last_login", currentTime);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("performAction", performAction);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When MyApplication reports that the screen was off, the list is not reloaded and
        // autoLogout takes over.
        if (MyApplication.wasScreenOff) {

            /**
             * Comes here when screen is turned off after unlocking
             */

            MyApplication.autoLogout(this);
        } else {

            toolbar.setTitle(mDrawerTitle);

            /**
             * Retrieving tags from DB
             */

            dbAdapter = new DBAdapter(this);
            // Tags are read again on every resume, so entries added or imported elsewhere appear.
            // selectedItem indexes mTags by tab position, so getTags must return at least two
            // entries for the two tabs.
            dbAdapter.open();
            mTags = dbAdapter.getTags();
            dbAdapter.close();

            selectedItem(selectedTab);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Replacing items in center with respect to the tag chosen
     */

    private void selectedItem(int position) {

        // A new fragment is created each time rather than updated, so it receives the tag and the
        // search text only through its arguments.
        fragment = new UsernameAndPasswordList();
        Bundle args = new Bundle();
        args.putString("type", mTags[position]);
        // Empty queries are left out of the arguments, so in that case the fragment gets no search
        // filter.
        if (searchText != null && !TextUtils.isEmpty(searchText)) {

            args.putString("searchText", searchText);
        }
        fragment.setArguments(args);

        // commitAllowingStateLoss lets the replacement go ahead even after the activity has saved
        // its state, instead of throwing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);

        /**
         * Handling search functionality
         */

        MenuItem searchItem = menu.findItem(R.id.action_search);

        // The action view may be null, so the listener is wired only when it exists.
        mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        if (mSearchView != null) {
            mSearchView.setIconified(true);
            mSearchView.setOnQueryTextListener(this);
        }
        if (searchItem != null) {
            MenuItemCompat.setActionView(searchItem, mSearchView);
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    Log.i(Homescreen.class.getName(), "onMenuItemActionExpand()");
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    Log.i(Homescreen.class.getName(), "onMenuItemActionCollapse()");
                    // Collapsing the search clears the shared query and reloads the current tab
                    // without a filter.
                    searchText = null;
                    selectedItem(selectedTab);
                    return true;
                }
            });
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_settings:

                startActivity(new Intent(this, Settings.class));
                return true;

            case R.id.action_add:

                // "from" is sent as an empty string. Unlike the other cases, this one breaks out
                // and returns through the superclass handler.
                Intent addEntry = new Intent(this, AddUsernameAndPassword.class);
                addEntry.putExtra("from", "");
                startActivity(addEntry);
                break;

            case R.id.action_my_info:

                startActivity(new Intent(this, UserInfo.class));
                return true;

            case R.id.action_share:

                share();
                return true;

            case R.id.action_logout:

                MyApplication.logout(this);
                return true;

            case R.id.action_export:
                /**
                 * Exporting database functionality
                 */

                ToastUtil.showToast(this, getString(R.string.exporting_database_), Toast.LENGTH_SHORT);

                // The export runs synchronously, and the result toast depends only on the boolean
                // it returns.
                ImportExportDatabase importExportDatabase = new ImportExportDatabase(this);

                if (importExportDatabase.exportDatabase()) {

                    ToastUtil.showToast(this, getString(R.string.database_exported_successfully_), Toast.LENGTH_SHORT);
                } else {

                    ToastUtil.showToast(this, getString(R.string.failed_to_export), Toast.LENGTH_LONG);
                }
                return true;

            case R.id.action_import:

                /**
                 * Showing dialog for getting password of the database for importing
                 */

                performAction = IMPORT_DB;
                // The hint passed here is not null, so DialogBox opens in input mode. It later
                // returns the trimmed password to doPositiveClick, which routes it to
                // importDatabase.
                showDialog(getString(R.string.password), getString(R.string.password),
                        getString(R.string.password), getString(R.string.done), getString(R.string.cancel));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String searchText) {
        // Returning false leaves submit handling to the SearchView; filtering already happens on
        // each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String searchText) {

        // Every keystroke stores the query and rebuilds the list fragment.
        this.searchText = searchText;
        if (this.searchText.length() >= 0) {

            selectedItem(selectedTab);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // A second press within two seconds of the first exits through the normal back handling;
        // otherwise a toast asks for another press.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.please_click_back_again_to_exit, Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    /**
     * Called by DialogBox's positive button. text is null for the rate dialog and the trimmed
     * password for the import dialog.
     */
    public void doPositiveClick(String text) {

        switch (performAction) {

            case RATE:

                rateApp();
                break;

            case IMPORT_DB:

                importDatabase(text);
                break;
        }
    }

    /**
     * Using this dialog for different cases
     */

    private void showDialog(String text, String hint, String title, String positive, String negative) {

        dialog = new DialogBox(this, text, hint, title, positive, negative);
        dialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Rating the app
     */

    private void rateApp() {

        // Tries the store app first through the market scheme. If no activity can handle that
        // intent, it opens the store's web page for the same package.
        Uri marketUri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
        try {

            startActivity(intent);
        } catch (ActivityNotFoundException e) {

            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
        }

        SharedPrefManager sharedPrefManager = new SharedPrefManager(this);
        // Turning show_later off keeps showRateDialog from prompting again once the user has gone
        // to rate.
        sharedPrefManager.setBoolean("show_later", false);
    }

    /**
     * Importing database
     */

    private void importDatabase(String password) {

        // The adapter is opened around the import and closed afterwards, whatever the outcome.
        DBAdapter dbAdapter = new DBAdapter(this);
        dbAdapter.open();

        ImportExportDatabase importExportDatabase = new ImportExportDatabase(this);

        // The password is checked first. A mismatch shows a toast and skips the import, but the
        // list is still rebuilt at the end.
        if (importExportDatabase.matchPassword(password)) {

            ToastUtil.showToast(this, getString(R.string.importing_database_), Toast.LENGTH_SHORT);

            if (importExportDatabase.importDatabase()) {

                ToastUtil.showToast(this, getString(R.string.database_imported_successfully), Toast.LENGTH_SHORT);
            } else {

                // Any false result from importDatabase is reported with the file-not-found
                // message.
                ToastUtil.showToast(this, getString(R.string.database_file_not_found_), Toast.LENGTH_SHORT);
            }
        } else {

            ToastUtil.showToast(this, getString(R.string.wrong_password), Toast.LENGTH_LONG);
        }

        dbAdapter.close();

        selectedItem(selectedTab);
    }

    /**
     * Share functionality
     */

    private void share() {

        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_msg));
        // The chooser lets the user pick any app that accepts plain text.
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

        // Stored, so onResume and search changes reload the same tab.
        selectedTab = tab.getPosition();

        selectedItem(selectedTab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
