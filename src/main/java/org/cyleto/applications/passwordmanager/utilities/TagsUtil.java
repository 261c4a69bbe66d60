/*
 * Builds the full tag list. The default tags from the R.array.tags resource come first, in
 * resource order, followed by custom tags read from the database.
 */
package org.cyleto.applications.passwordmanager.utilities;

import android.content.Context;

import java.util.ArrayList;

import org.cyleto.applications.passwordmanager.R;
import org.cyleto.applications.passwordmanager.db.DBAdapter;

/**
 * A class to get the default and custom tags
 */
public class TagsUtil {

    private Context mContext;

    private DBAdapter mDBAdapter;

    public TagsUtil(Context context){
        this.mContext = context;
        this.mDBAdapter = new DBAdapter(mContext);
    }

    public ArrayList<String> getTags() {
        String[] defaultTags = mContext.getResources().getStringArray(R.array.tags);
        ArrayList<String> allTags = new ArrayList<>();

        for(int i=0; i < defaultTags.length; i++){
            allTags.add(defaultTags[i]);
        }

        // The database is opened only for this read and closed afterwards, so each call opens and
        // closes its own connection.
        mDBAdapter.open();
        String[] customTags = mDBAdapter.getTags();

        for(int i = 0; i < customTags.length; i++){
            // Custom tags that match a tag already in the list are skipped. Duplicates within the
            // default array are kept.
            if(!allTags.contains(customTags[i])){
                allTags.add(customTags[i]);
            }
        }

        mDBAdapter.close();

        return allTags;
    }
}
