/*
 * Maps icon names to drawable resources through two parallel arrays, where the name at each index
 * belongs to the drawable at the same index. getIconName turns a position into a name and
 * getIconID turns a stored name back into a drawable.
 */
package org.cyleto.applications.passwordmanager.utilities;

import org.cyleto.applications.passwordmanager.R;

public class IconData {
	private final int[] ICON_IDS = new int[] { R.drawable.aim,
			R.drawable.amazon, R.drawable.american_express, R.drawable.apple,
			R.drawable.ask, R.drawable.bank, R.drawable.bing,
			R.drawable.blogger, R.drawable.chrome, R.drawable.credit_card,
			R.drawable.digg, R.drawable.dribble, R.drawable.dropbox,
			R.drawable.ebay, R.drawable.email, R.drawable.evernote,
			R.drawable.facebook, R.drawable.flickr, R.drawable.github,
			R.drawable.gmail, R.drawable.google_plus, R.drawable.google,
			R.drawable.health, R.drawable.instagram, R.drawable.linkedin,
			R.drawable.mobile, R.drawable.music, R.drawable.myspace,
			R.drawable.no_image, R.drawable.paypal, R.drawable.pinterest,
			R.drawable.rss, R.drawable.skype, R.drawable.stackoverflow,
			R.drawable.stumble, R.drawable.svn_vpn, R.drawable.tech,
			R.drawable.travel, R.drawable.tumblr, R.drawable.twitter,
			R.drawable.visa, R.drawable.website, R.drawable.wifi,
			R.drawable.windows, R.drawable.wordpress, R.drawable.yahoo,
			R.drawable.yammer, R.drawable.yelp, R.drawable.youtube };

	/**
	 * 49 entries, in the same order as ICON_IDS; adding or removing an icon means editing both
	 * arrays at the same index.
	 */
	private final String[] ICON_NAME = new String[] { "AIM", "Amazon", "AMEX",
			"Apple", "Ask", "Bank", "Bing", "Blogger", "Chrome", "Credit Card",
			"Digg", "Dribble", "Dropbox", "Ebay", "Email", "Evernote",
			"Facebook", "Flickr", "Github", "Gmail", "Google+", "Google",
			"Health", "Instagram", "LinkedIn", "Mobile", "Music", "Myspace",
			"No Image", "Paypal", "Pinterest", "Rss", "Skype",
			"Stackoverflow", "Stumble", "SVN/VPN", "Tech Site", "Travel",
			"Tumblr", "Twitter", "Visa Card", "Website", "Wi-Fi", "Windows",
			"Wordpress", "Yahoo!", "Yammer", "Yelp", "Youtube" };

	/**
	 * Positions outside 0 to 48 throw ArrayIndexOutOfBoundsException.
	 */
	public String getIconName(int position) {
		return ICON_NAME[position];
	}

	/**
	 * Matching ignores case but needs the whole name, so "bank" finds index 5 and returns
	 * R.drawable.bank; a null or unknown name returns R.drawable.ic_launcher.
	 */
	public int getIconID(String iconName) {
		for (int i = 0; i < ICON_NAME.length; ++i) {
			if (ICON_NAME[i].equalsIgnoreCase(iconName)) {
				return ICON_IDS[i];
			}
		}
		return R.drawable.ic_launcher;
	}

	/**
	 * Returns the array itself, so a caller writing into it changes later lookups.
	 */
	public String[] getAllIconName() {
		return ICON_NAME;
	}

}
