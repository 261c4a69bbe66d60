/*
 * Shows the icon choices in a grid and hands the tapped one back to the calling screen as a
 * result, rather than opening a new screen. IconData maps the tapped grid position to the icon
 * name returned under the icon_name extra.
 */
package org.cyleto.applications.passwordmanager.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import org.cyleto.applications.passwordmanager.MyApplication;
import org.cyleto.applications.passwordmanager.R;
import org.cyleto.applications.passwordmanager.adapters.GridItemAdapter;
import org.cyleto.applications.passwordmanager.utilities.IconData;

/**
 * SelectIcon
 * here user can select the icon for services
 *
 */
public class SelectIcon extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private GridItemAdapter adapter;
    private GridView gridView;
    private Toolbar toolbar;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pick_icon_dialog);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        adapter = new GridItemAdapter(this);
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning here after wasScreenOff was set logs the user out through autoLogout.
        if (MyApplication.wasScreenOff) {
            MyApplication.autoLogout(this);
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
        // This intent only carries result data through setResult; it is never started, so its
        // target class is not opened from here.
        Intent intent = new Intent(this, AddUsernameAndPassword.class);
        intent.putExtra("icon_name", new IconData().getIconName(position));

        try {
            // On Lollipop and later the tapped cell gets a transition name so the return can
            // animate. Any exception is ignored, since the result does not depend on it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                v.setTransitionName(this.getString(R.string.select_icon));
            }
        } catch (Exception e) {
            // the transition name is optional
        }

        setResult(RESULT_OK, intent);

        // finishAfterTransition lets the transition run back before the activity closes; older
        // versions simply finish.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }
}
