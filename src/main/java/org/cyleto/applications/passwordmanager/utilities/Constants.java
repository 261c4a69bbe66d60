/*
 * Holds the fixed string keys shared across the app: column and extra names for stored records,
 * shared-preference keys, table and database names, plus the DEBUG switch that gates LoggerUtil.
 * Changing any value changes the key used to read data already stored under the old one.
 */
package org.cyleto.applications.passwordmanager.utilities;

public class Constants {
	/**
	 * While false, every LoggerUtil method skips its Log call, so nothing is written to the
	 * Android log.
	 */
	public static final boolean DEBUG = false;

	public static final String FINGERPRINT_AUTHENTICATION_ENABLED = "FingerPrintAuthenticationEnabled";
	// variables related to database
	public static final String USERNAME = "username";
	public static final String MOBILE_NUMBER = "mobile_number";
	public static final String PASSWORD = "password";
	public static final String SECONDARY_PASSWORD = "secondary_password";
	public static final String ICON_NAME = "icon_name";
	public static final String SECRET_QUESTION = "secret_question";
	public static final String SECRET_QUESTION_ID = "secret_question_id";
	public static final String SECRET_ANSWER = "secret_answer";
	public static final String TAGS = "tags";
	public static final String FAVORITE = "favorite";
	public static final String NOTES = "notes";
	public static final String URL = "url";
	public static final String LAST_LOGIN = "last_login";
	public static final String AUTO_LOGOUT = "auto_logout";
	public static final String AUTO_BACKUP = "auto_backup";
	public static final String EXPIRY = "expiry";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String HINT = "hint";
	public static final String SEPARATOR = "%&@#!$";

	// variables related to shared preference
	public static final String ACCOUNT_NAME = "account_name";
	/**
	 * Read by BitmapManager as the preference key for the stored wallpaper file path; the text
	 * must stay exactly as written to find entries already saved under it.
	 */
	public static final String WALLPAPER_PATH = "waallpaper_path";
	public static final String ACCOUNT_COUNT = "account_count";
	public static final String FIRST_RUN = "first_run";
	public static final String SHOW_LATER = "show_later";
	public static final String SHOW_ALL_COLOR = "show_all_color";

	// other
	public static final String DATABASE_NAME = "password_manager";
	public static final String ALL = "All";
	public static final String SITES_TABLE = "sites_info";
	public static final String FAVORITE_TAG = "Favorite";

	/**
	 * Several values share one string, such as USERINFO and FROM_USERINFO, SECRET_QUESTION and
	 * SECRET_QUESTION_TABLE, or DATABASE_NAME and SHARED_PREF, so a check by value cannot tell
	 * which of the pair was used.
	 */
	public static final String USERINFO = "userinfo";
	public static final String SIGN_UP = "signup";
	public static final String FROM = "from";
	public static final String FROM_DETAILS = "details";
	public static final String SHARED_PREF = "password_manager";

	public static final String SECRET_QUESTION_TABLE = "secret_question";
	public static final String USERINFO_TABLE = "user_info";

	public static final String SMS = "sms";
	public static final String SMS_TABLE = "sms_table";
	public static final String SEARCH_TEXT = "searchText";
	public static final String POSITION = "position";
	public static final String FROM_USERINFO = "userinfo";

}
