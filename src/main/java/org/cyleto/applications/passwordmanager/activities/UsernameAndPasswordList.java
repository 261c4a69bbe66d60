/*
 * Builds the account list screen from the database. It reads the rows that DBAdapter returns for
 * the optional type argument and decrypts each account name and username. When search text is
 * present, it keeps only the rows whose name, username or tags contain that text, ignoring case.
 * It then sorts what remains and hands it to UsernamePasswordListAdapter. The database is opened
 * before the query and closed only after every row has been copied out of the cursor.
 */
package org.cyleto.applications.passwordmanager.activities;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.cyleto.applications.passwordmanager.R;
import org.cyleto.applications.passwordmanager.adapters.UsernamePasswordListAdapter;
import org.cyleto.applications.passwordmanager.dao.UsernamePasswordDAO;
import org.cyleto.applications.passwordmanager.db.DBAdapter;
import org.cyleto.applications.passwordmanager.utilities.DecryptData;
import org.cyleto.applications.passwordmanager.utilities.IconData;
import org.cyleto.applications.passwordmanager.utilities.LoggerUtil;

public class UsernameAndPasswordList extends Fragment {

	private DecryptData decryptData;
	private ListView lvUsernamePassword;
	private String[] imageNames;
	private Cursor usernameAndPasswordCursor;
	private DBAdapter dbAdapter;
	private ImageButton addNew;
	private String searchText;
	private UsernamePasswordListAdapter adapter;
	public ArrayList<Integer> ids;
	private IconData iconData;
	private String argsType;
	/**
	 * Bundle key whose value is passed to getUsernamePassword to choose which rows are loaded.
	 */
	public static final String ARGS_TYPE = "type";
	private ArrayList<UsernamePasswordDAO> usernamePasswordDAOList;

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.activity_username_password, null);
		lvUsernamePassword = (ListView) v.findViewById(R.id.listView);
		// Without arguments, searchText and argsType stay null, so every row is listed and the
		// query receives a null type.
		Bundle args = getArguments();
		if (args != null) {
			searchText = args.getString("searchText");
			argsType = args.getString(ARGS_TYPE);
		}
		LoggerUtil.info(UsernameAndPasswordList.class.getName(),
				"onCreateView : " + searchText);
		dbAdapter = new DBAdapter(getActivity());
		decryptData = new DecryptData();
		// The adapter must be open before getUsernamePassword runs, and the cursor is fully read
		// before the close calls further down.
		dbAdapter.open();
		usernameAndPasswordCursor = dbAdapter.getUsernamePassword(argsType);
		ids = new ArrayList<Integer>();
		iconData = new IconData();
		imageNames = iconData.getAllIconName();
		usernamePasswordDAOList = new ArrayList<UsernamePasswordDAO>();
		if (usernameAndPasswordCursor != null
				&& usernameAndPasswordCursor.getCount() > 0
				) {
			// The cursor is positioned on the first row, then advanced once at the end of each
			// pass, so the loop visits each of the getCount rows exactly once.
			usernameAndPasswordCursor.moveToFirst();
			for (int counter = 0; counter < usernameAndPasswordCursor
					.getCount(); counter++) {
				UsernamePasswordDAO usernamePasswordDAO = new UsernamePasswordDAO();
				String name = null;
				String username = null;
				String tags = null;
				String iconName = null;
				boolean fav = false;
				// These defaults survive if decryption throws. An id of -1 makes the list adapter
				// skip its delete and favourite database writes.
				int id = -1;
				// Only the account name and username go through decrypt. Tags and the icon name
				// are read as stored.
				try {
					name = decryptData
							.decrypt(usernameAndPasswordCursor.getString(usernameAndPasswordCursor
									.getColumnIndex("account_name")));
					username = decryptData
							.decrypt(usernameAndPasswordCursor.getString(usernameAndPasswordCursor
									.getColumnIndex("username")));
					tags = usernameAndPasswordCursor
							.getString(usernameAndPasswordCursor
									.getColumnIndex("tags"));
					iconName = usernameAndPasswordCursor
							.getString(usernameAndPasswordCursor
									.getColumnIndex("icon_name"));
					id = Integer.parseInt(usernameAndPasswordCursor
							.getString(usernameAndPasswordCursor
									.getColumnIndex("id")));
					// Both id and favorite are read as strings and parsed. Favorite is true only
					// for a stored 1, so a stored "0" gives false.
					fav = Integer.parseInt(usernameAndPasswordCursor
							.getString(usernameAndPasswordCursor
									.getColumnIndex("favorite"))) == 1;
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// A null or empty search shows every row. Otherwise both sides are lower-cased and
				// matched as substrings, so a search for "Mail" keeps an account named "gmail".
				if (searchText != null && !(searchText.equals(""))) {
					LoggerUtil.info(UsernameAndPasswordList.class.getName(),
							"Search String : " + searchText);
					if (name.toLowerCase().contains(
							searchText.toLowerCase())
							|| username.toLowerCase().contains(
									searchText.toLowerCase())
							|| tags.toLowerCase().contains(
									searchText.toLowerCase())) {
						usernamePasswordDAO.setName(name);
						usernamePasswordDAO.setUsername(username);
						usernamePasswordDAO.setTags(tags);
						usernamePasswordDAO.setIconName(iconName);
						usernamePasswordDAO.setId(id);
						usernamePasswordDAO.setFav(fav);
						usernamePasswordDAOList.add(usernamePasswordDAO);
					}
				} else {
					usernamePasswordDAO.setName(name);
					usernamePasswordDAO.setUsername(username);
					usernamePasswordDAO.setTags(tags);
					usernamePasswordDAO.setIconName(iconName);
					usernamePasswordDAO.setId(id);
					usernamePasswordDAO.setFav(fav);
					usernamePasswordDAOList.add(usernamePasswordDAO);
				}
				usernameAndPasswordCursor.moveToNext();
			}
		}
		usernameAndPasswordCursor.close();
		dbAdapter.close();
		// Ordering comes from UsernamePasswordDAO's natural ordering, so the class must implement
		// Comparable.
		Collections.sort(usernamePasswordDAOList);
		// The adapter keeps this same list object, so deletions made from the list's popup menu
		// remove entries from it directly.
		adapter = new UsernamePasswordListAdapter(getActivity(),
				usernamePasswordDAOList);
		lvUsernamePassword.setAdapter(adapter);
		return v;
	}

}
