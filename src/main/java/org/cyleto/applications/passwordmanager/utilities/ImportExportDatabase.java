/*
 * Copies the app's SQLite database file to a "Password Manager" folder on external storage and
 * reads that backup back in. exportDatabase writes the backup file, and the three readers open the
 * same backup path read-only and query it through Android cursors. matchPassword checks an entered
 * password against the backup's user-info rows. importDatabase merges site rows into the local
 * database through DBAdapter. importCompleteDatabase restores a user-info row, then calls
 * importDatabase, so a restore brings back both the account and its entries.
 */
package org.cyleto.applications.passwordmanager.utilities;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.cyleto.applications.passwordmanager.dao.UserInfoDAO;
import org.cyleto.applications.passwordmanager.dao.UsernamePasswordDAO;
import org.cyleto.applications.passwordmanager.db.DBAdapter;

public class ImportExportDatabase { 
	
	/**
	 * Used only to resolve the path of the local database file in exportDatabase.
	 */
	private Context mCtx;
	/**
	 * Opened and closed inside each import call rather than held open between calls.
	 */
	private DBAdapter dbAdapter;

	public ImportExportDatabase(Context mCtx) {
		this.mCtx = mCtx;
		dbAdapter = new DBAdapter(this.mCtx);
	}

	/**
	 * Returns true only when the folder exists or was just created and the byte copy finished
	 * without an exception.
	 */
	public boolean exportDatabase() {
		boolean isDatabaseExported = true;
		try {
			File folder = new File(Environment.getExternalStorageDirectory()
					+ "/Password Manager");
			boolean success = true;
			if (!folder.exists()) {
				// If the folder cannot be created, no copy is tried and the method returns false.
				success = folder.mkdir();
			}
			isDatabaseExported = success;
			if (success) {

				InputStream myInput;
				
				File myFile = mCtx.getDatabasePath(Constants.DATABASE_NAME);
				
				myInput = new FileInputStream(myFile);
				String outFileName = Environment.getExternalStorageDirectory()
						+ "/Password Manager/" + Constants.DATABASE_NAME
						+ ".db";
				OutputStream myOutput = new FileOutputStream(outFileName);
				byte[] buffer = new byte[1024];
				int length;
				// read returns -1 at end of stream, so the loop stops there; each pass writes only
				// the length actually read, so a 2,500-byte file is written as 1024 + 1024 + 452
				// bytes.
				while ((length = myInput.read(buffer)) > 0) {
					myOutput.write(buffer, 0, length);
				}
				myOutput.flush();
				myOutput.close();
				myInput.close();
			}

		} catch (FileNotFoundException f) {
			// Any failure to open or copy is reported as false to the caller rather than thrown.
			isDatabaseExported = false;
			f.printStackTrace();
		} catch (Exception e) {
			isDatabaseExported = false;
			e.printStackTrace();
		}

		return isDatabaseExported;
	}

	/**
	 * Adds each backup site row whose account name is not already in the local table. It returns
	 * false only when the backup file is absent. A backup with no site rows still returns true.
	 */
	public boolean importDatabase() {
		boolean isDatabaseImported = true;

		File myDBToBeCopied = new File(
				Environment.getExternalStorageDirectory()
						+ "/Password Manager/" + Constants.DATABASE_NAME
						+ ".db");
		
		if (myDBToBeCopied == null || !myDBToBeCopied.exists()) {
            return false; 
		}
		// Read-only, so the import never changes the backup file.
		SQLiteDatabase dbToBeCopied = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory()
						+ "/Password Manager/" + Constants.DATABASE_NAME
						+ ".db", null, SQLiteDatabase.OPEN_READONLY);

		LoggerUtil.info(getClass().getName(), "file exists :: "+myDBToBeCopied.exists());
		if (dbToBeCopied != null) {
			LoggerUtil.info(getClass().getName(), "db!=null");
			dbAdapter.open();
		
			Cursor dbToBeCopiedCursor = dbToBeCopied.query(
					Constants.SITES_TABLE, null, null, null, null, null, null);
			// The local rows are read once, before any insert, and every backup row is compared
			// against this same snapshot.
			Cursor originalDBCursor = dbAdapter.getSiteDetails(-1);
			if (dbToBeCopiedCursor != null) {
				LoggerUtil.info(getClass().getName(), "dbToBeCopiedCursor!=null");
				UsernamePasswordDAO userModel = null;
				dbToBeCopiedCursor.moveToFirst();
				for (int i = 0; i < dbToBeCopiedCursor.getCount(); ++i) {
					String accountName = getColumnData(dbToBeCopiedCursor, Constants.ACCOUNT_NAME);

					LoggerUtil.info(getClass().getName(), "originalDBCursor.getCount() :: " + originalDBCursor.getCount());
					originalDBCursor.moveToFirst();
					// With an empty local table the inner loop does not run, so every backup row
					// is taken as it is.
					if (originalDBCursor.getCount() == 0) {
						userModel = fillDAO(dbToBeCopiedCursor);
					}
					// skip accounts that already exist in the local database
					for (int j = 0; j < originalDBCursor.getCount(); ++j) {
						LoggerUtil.info(getClass().getName(), "j :: " + j);
						String accountName2 = getColumnData(originalDBCursor,
								Constants.ACCOUNT_NAME);
						// The compared names are the stored column values, read the same way from
						// both databases.
						if (accountName2.equals(accountName)) {
							userModel = null;
							break;
						} else {
							// Holding a filled model after a non-matching row is undone if a later
							// local row matches, so a row is inserted only when no local row
							// matches.
							userModel = fillDAO(dbToBeCopiedCursor); 
						}
						originalDBCursor.moveToNext();
					}
					// Example: with local names {A, B} and backup names {B, C}, B meets its match
					// and stays null, while C passes every local row and is inserted.
					if (userModel != null) {
						dbAdapter.insertSiteDetails(userModel);
					}
					dbToBeCopiedCursor.moveToNext();
				}
				dbToBeCopiedCursor.close();
				originalDBCursor.close();
				dbToBeCopied.close();
				dbAdapter.close();
				return isDatabaseImported;
			} else { 
				LoggerUtil.info(getClass().getName(), "dbToBeCopiedCursor == null");
			}   
		}
		dbAdapter.close();
			
		return isDatabaseImported;
	}

	private String getColumnData(Cursor cursor, String columnName) {
		return cursor.getString(cursor.getColumnIndex(columnName));

	}

	/**
	 * Copies one cursor row into a model. Only the string "1" in the favorite column marks the
	 * entry as a favourite, and any other value leaves it unmarked.
	 */
	private UsernamePasswordDAO fillDAO(Cursor userInfoCursor) {
		UsernamePasswordDAO model = new UsernamePasswordDAO();
		model.setName(getColumnData(userInfoCursor, Constants.ACCOUNT_NAME));
		model.setUsername(getColumnData(userInfoCursor, Constants.USERNAME));
		model.setPassword(getColumnData(userInfoCursor, Constants.PASSWORD));
		model.setSecondaryPassword(getColumnData(userInfoCursor, Constants.SECONDARY_PASSWORD));
		model.setIconName(getColumnData(userInfoCursor, Constants.ICON_NAME));
		model.setSecretQuestion(getColumnData(userInfoCursor,	Constants.SECRET_QUESTION));
		model.setSecretAnswer(getColumnData(userInfoCursor, Constants.SECRET_ANSWER));
		model.setTags(getColumnData(userInfoCursor, Constants.TAGS));
		model.setUrl(getColumnData(userInfoCursor, Constants.URL));
		model.setNotes(getColumnData(userInfoCursor,	Constants.NOTES));
		String isFav = getColumnData(userInfoCursor, Constants.FAVORITE);
		if(isFav.equals("1")) {
			model.setFav(true);
		} else {
			model.setFav(false);
		}
		return model;
	}
	
	/**
	 * Returns true as soon as any user-info row in the backup decrypts to exactly the entered
	 * text. It returns false when there is no backup file, when no row matches, or when decrypting
	 * raises the encoding exception.
	 */
	public boolean matchPassword(final String enteredPassword) {
		boolean passwordMatched = false;
		File myDBToBeCopied = new File(
				Environment.getExternalStorageDirectory()
						+ "/Password Manager/" + Constants.DATABASE_NAME
						+ ".db");
		if (myDBToBeCopied == null || !myDBToBeCopied.exists()) {
            return false; 
		}
		SQLiteDatabase dbToBeCopied = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory()
						+ "/Password Manager/" + Constants.DATABASE_NAME
						+ ".db", null, SQLiteDatabase.OPEN_READONLY);

		LoggerUtil.info(getClass().getName(), "file exists :: "+myDBToBeCopied.exists());
		if (dbToBeCopied != null) {
			LoggerUtil.info(getClass().getName(), "db!=null");
			Cursor dbToBeCopiedCursor = dbToBeCopied.query(Constants.USERINFO_TABLE, null, null, null, null, null, null);
					
			if (dbToBeCopiedCursor != null) {
				LoggerUtil.info(getClass().getName(), "dbToBeQueriedCursor!=null");
				dbToBeCopiedCursor.moveToFirst();
				for (int i = 0; i < dbToBeCopiedCursor.getCount(); ++i) {
					String encryptedPassword = getColumnData(dbToBeCopiedCursor, Constants.PASSWORD);
					DecryptData decryptData = new DecryptData();
					try {
						String decryptedPassword = decryptData.decrypt(encryptedPassword);
						if(decryptedPassword.equals(enteredPassword)) {
							passwordMatched = true;
							break;
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						return false;
					}
					dbToBeCopiedCursor.moveToNext();
				}
				dbToBeCopiedCursor.close();
			} else { 
				LoggerUtil.info(getClass().getName(), "dbToBeCopiedCursor == null");
			}   
			dbToBeCopied.close();
		}
		
		return passwordMatched;
	}
	/**
	 * Restores the account from the backup and then its entries.
	 */
	public boolean importCompleteDatabase() {
		File myDBToBeCopied = new File(
				Environment.getExternalStorageDirectory()
						+ "/Password Manager/" + Constants.DATABASE_NAME
						+ ".db");
		if (myDBToBeCopied == null || !myDBToBeCopied.exists()) {
            return false; 
		}
		SQLiteDatabase dbToBeCopied = SQLiteDatabase.openDatabase(
				Environment.getExternalStorageDirectory()
						+ "/Password Manager/" + Constants.DATABASE_NAME
						+ ".db", null, SQLiteDatabase.OPEN_READONLY);

		LoggerUtil.info(getClass().getName(), "file exists :: "+myDBToBeCopied.exists());
		if (dbToBeCopied != null) {
			LoggerUtil.info(getClass().getName(), "db!=null");
			Cursor dbToBeCopiedCursor = dbToBeCopied.query(Constants.USERINFO_TABLE, null, null, null, null, null, null);
					
			if (dbToBeCopiedCursor != null) {
				LoggerUtil.info(getClass().getName(), "dbToBeQueriedCursor!=null");
				UserInfoDAO userModel = null;
				dbToBeCopiedCursor.moveToFirst();
				// Each pass overwrites userModel, so with three user-info rows only the third is
				// kept.
				for (int i = 0; i < dbToBeCopiedCursor.getCount(); ++i) {
					userModel = fillUserModel(dbToBeCopiedCursor);
					dbToBeCopiedCursor.moveToNext();
				}
				dbToBeCopiedCursor.close();
				dbToBeCopied.close();
				if(userModel != null) {
					dbAdapter.open();
					// The backup database is closed before writing, so only the local database is
					// open while the row is inserted.
					dbAdapter.insertUserInfo(userModel);
					dbAdapter.close();
					// The result of the entry import is not used, so true is returned once the
					// account row is inserted.
					importDatabase();
					return true;
				} else {
					return false;
				}
			} else { 
				LoggerUtil.info(getClass().getName(), "dbToBeCopiedCursor == null");
				return false;
			}   
		} else {
			return false;
		}
	}
	
	/**
	 * The id column is parsed to an int, so the restored account keeps the id it had in the
	 * backup.
	 */
	private UserInfoDAO fillUserModel(Cursor userInfoCursor) {
		UserInfoDAO model = new UserInfoDAO();
		model.setFullName(getColumnData(userInfoCursor, Constants.NAME));
		model.setUsername(getColumnData(userInfoCursor, Constants.USERNAME));
		model.setPassword(getColumnData(userInfoCursor, Constants.PASSWORD));
		model.setHint(getColumnData(userInfoCursor, Constants.HINT));
		model.setSecretQuestion(getColumnData(userInfoCursor, Constants.SECRET_QUESTION));
		model.setSecretAnswer(getColumnData(userInfoCursor, Constants.SECRET_ANSWER));
		model.setMobileNumber(getColumnData(userInfoCursor, Constants.MOBILE_NUMBER));
		model.setId(Integer.parseInt(getColumnData(userInfoCursor, Constants.ID)));
	
		return model;
	}	
}
