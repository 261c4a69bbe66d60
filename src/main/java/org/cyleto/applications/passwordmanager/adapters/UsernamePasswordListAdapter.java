/*
 * Displays the saved accounts as cards, each showing name, username and tags. Each card shows
 * either the chosen site icon or a coloured placeholder with the name's first letter, and its card
 * colour comes from a shared preference. Tapping a card opens Details for that account's id. The
 * options button opens a popup whose delete, edit and favourite actions write through DBAdapter,
 * update the shared list in place, and then call notifyDataSetChanged. The list is the caller's
 * own object, so removals made here are also seen by the caller.
 */
package org.cyleto.applications.passwordmanager.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.cyleto.applications.passwordmanager.R;
import org.cyleto.applications.passwordmanager.activities.AddUsernameAndPassword;
import org.cyleto.applications.passwordmanager.activities.Details;
import org.cyleto.applications.passwordmanager.dao.UsernamePasswordDAO;
import org.cyleto.applications.passwordmanager.db.DBAdapter;
import org.cyleto.applications.passwordmanager.utilities.IconData;
import org.cyleto.applications.passwordmanager.utilities.ImportExportDatabase;
import org.cyleto.applications.passwordmanager.utilities.LoggerUtil;
import org.cyleto.applications.passwordmanager.utilities.SharedPrefManager;

public class UsernamePasswordListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context ctx;
	public ArrayList<Integer> ids;
	private IconData iconData;
	private String[] imageNames;
	private ArrayList<UsernamePasswordDAO> usernamePasswordDAOList;
	private Resources res;
	/**
	 * Measured once in the constructor and applied as the minimum width of every row.
	 */
	private int screenWidth = 0;

	public UsernamePasswordListAdapter(Context ctx,
			ArrayList<UsernamePasswordDAO> usernamePasswordDAOList) {
		this.ctx = ctx;
		inflater = (LayoutInflater) this.ctx
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ids = new ArrayList<Integer>();
		iconData = new IconData();
		imageNames = iconData.getAllIconName();

		// Stores the caller's list reference; delete and favorite mutate it directly.
		this.usernamePasswordDAOList = usernamePasswordDAOList;
		res = this.ctx.getResources();
		screenWidth = getScreenWidth();
	}

	@Override
	public int getCount() {
		return usernamePasswordDAOList.size();
	}

	@Override
	public Object getItem(int position) {
		return usernamePasswordDAOList.get(position);
	}

	@Override
    public long getItemId(int position) {
        // Every row reports id 0; the account id is read from the list entry at the position
        // instead.
        return 0;
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();

		// A new row is inflated on every call. convertView is not reused, and the holder is not
		// attached as a tag.
		View view = inflater.inflate(R.layout.list_item, null);
		RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.relativeLayoutListItem);
		rl.setMinimumWidth(screenWidth);
		
		holder.name = (TextView) view.findViewById(R.id.accountName);
		holder.userName = (TextView) view.findViewById(R.id.userName);
		holder.tags = (TextView) view.findViewById(R.id.tags);
		holder.iconName = (TextView) view.findViewById(R.id.iconName);
		holder.ivOptions = (ImageView) view.findViewById(R.id.ivOptions);
		holder.image = (ImageView) view.findViewById(R.id.icon);
		holder.cardView = (CardView)view.findViewById(R.id.cardView);
		
		UsernamePasswordDAO usernamePasswordDAO = usernamePasswordDAOList.get(position);


		holder.name.setText(usernamePasswordDAO.getName());
		holder.userName.setText(usernamePasswordDAO.getUsername());
		holder.tags.setText(usernamePasswordDAO.getTags());

		LoggerUtil.info(this.getClass().getName(), "Name : "
				+ usernamePasswordDAO.getIconName());

		// A null icon name or the literal "No Image" means no site icon was chosen. In that case
		// the placeholder branch below runs.
		if (usernamePasswordDAO.getIconName() != null
				&& !(usernamePasswordDAO.getIconName().equals("No Image"))) {
			
			// With a real icon, the letter overlay is hidden. If no entry in imageNames matches,
			// the image keeps whatever the layout sets.
			holder.iconName.setVisibility(View.GONE);
			// We have name of the icon for the site. Find it in all images.
			for (String name : imageNames) {
				// Names are compared after trimming and ignoring case, so a stored " Gmail "
				// matches an entry "gmail".
				if ((name.trim()).equalsIgnoreCase((usernamePasswordDAO
						.getIconName().trim()))) {
					holder.image.setImageResource(iconData.getIconID(name));
					break;
				}
			}
		} else {
			// Placeholder backgrounds cycle through seven drawables by position. For example,
			// position 9 gives 9 % 7 = 2, which selects icon_background2.
			int temp = position%7;
			if (temp == 0) {
				holder.image.setImageDrawable(ctx.getResources().getDrawable(
						R.drawable.icon_background0));
			} else if (temp == 1) {
				holder.image.setImageDrawable(ctx.getResources().getDrawable(
						R.drawable.icon_background1));
			} else if (temp == 2) {
				holder.image.setImageDrawable(ctx.getResources().getDrawable(
						R.drawable.icon_background2));
			} else if (temp == 3) {
				holder.image.setImageDrawable(ctx.getResources().getDrawable(
						R.drawable.icon_background3));
			} else if (temp == 4) {
				holder.image.setImageDrawable(ctx.getResources().getDrawable(
						R.drawable.icon_background4));
			} else if (temp == 5) {
				holder.image.setImageDrawable(ctx.getResources().getDrawable(
						R.drawable.icon_background5));
			} else{
				holder.image.setImageDrawable(ctx.getResources().getDrawable(
						R.drawable.icon_background6));
			}
			
			
			// Shows the first character of the account name over the placeholder. An empty or null
			// name leaves the text as the layout defines it.
			if (!TextUtils.isEmpty(usernamePasswordDAO.getName()))
				holder.iconName
						.setText(usernamePasswordDAO.getName().substring(0, 1));
		}

		
		// With show_all_color on, cards use the same seven-step cycle by position. Otherwise even
		// positions are light grey and odd ones white, so position 3 is white.
		if(new SharedPrefManager(ctx).getBoolean("show_all_color")){
			int temp = position%7;
			if (temp == 0) {
				holder.cardView.setCardBackgroundColor(res
						.getColor(R.color.list_item_background_color_0));
			} else if (temp == 1) {
				holder.cardView.setCardBackgroundColor(res
						.getColor(R.color.list_item_background_color_1));
			} else if (temp == 2) {
				holder.cardView.setCardBackgroundColor(res
						.getColor(R.color.list_item_background_color_2));
			} else if (temp == 3) {
				holder.cardView.setCardBackgroundColor(res
						.getColor(R.color.list_item_background_color_3));
			} else if (temp == 4) {
				holder.cardView.setCardBackgroundColor(res
						.getColor(R.color.list_item_background_color_4));
			} else if (temp == 5) {
				holder.cardView.setCardBackgroundColor(res
						.getColor(R.color.list_item_background_color_5));
			} else{
				holder.cardView.setCardBackgroundColor(res
						.getColor(R.color.list_item_background_color_6));
			}
		}else{
			if(position%2 == 0){
				holder.cardView.setCardBackgroundColor(res
						.getColor(R.color.list_item_background_color_light_grey));
			}else{
				holder.cardView.setCardBackgroundColor(res
						.getColor(R.color.list_item_background_color_white));
			}
		}
		
		// The listeners capture the position of this binding and look up the entry in the list
		// only when clicked.
		rl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ctx, Details.class);
				intent.putExtra("id",
						usernamePasswordDAOList.get(position).getId());
				ctx.startActivity(intent);
			}
		});

		holder.ivOptions.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopMenu(v, position);
			}
		});

		return view;
	}

	/**
	 * Rows with id -1 are not deleted from the database or the list, but the view is still
	 * refreshed. After a real delete, the database is exported when the auto_backup preference is
	 * on.
	 */
	private void delete(int position) {
		DBAdapter dbAdapter = new DBAdapter(ctx);
		int id = usernamePasswordDAOList.get(position).getId();
		if (id != -1) {
			dbAdapter.open();
			dbAdapter.deleteSite(id);
			dbAdapter.close();
			// Removing by position shifts every later entry down by one. The notifyDataSetChanged
			// call then rebinds the rows with their new positions.
			usernamePasswordDAOList.remove(position);
			if (new SharedPrefManager(ctx).getBoolean("auto_backup")) {
				ImportExportDatabase importExportDatabase = new ImportExportDatabase(ctx);
				importExportDatabase.exportDatabase();
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the default display's full width in pixels, read from its DisplayMetrics.
	 */
	private int  getScreenWidth(){
		final WindowManager windowManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}
	private void showPopMenu(View view, final int position){
        PopupMenu popupMenu = new PopupMenu(ctx, view);
        popupMenu.getMenuInflater().inflate(R.menu.popup_menu, popupMenu.getMenu());
		
		// Only the item at index 0 has its title replaced, with the add or remove favourite text
		// depending on the entry's current state. Every title is then recoloured with the primary
		// colour; if that throws, the trace is printed and the item keeps its plain title.
		for (int index = 0; index < popupMenu.getMenu().size(); index++) {
	        MenuItem menuItem = popupMenu.getMenu().getItem(index);
	        if(index==0){
	        	if(usernamePasswordDAOList.get(position).isFav()){
	        		menuItem.setTitle(R.string.remove_from_favorite);
	        	}else{
	        		menuItem.setTitle(R.string.add_to_favorite);
	        	}
	        }
	        try {
		        SpannableString spanString = new SpannableString(menuItem.getTitle());
		        spanString.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.primary)), 0, spanString.length(), 0);
		        menuItem.setTitle(spanString);
			} catch (Exception e) {
				e.printStackTrace();
			}
	        
	    }
	        
        
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

	            @Override
	            public boolean onMenuItemClick(MenuItem item) {
	            	
	                // Every click, including an unrecognised item id, returns true and so is
	                // treated as handled.
	                switch (item.getItemId()) {
	                case R.id.delete:
	                	 delete(position);
	                     return true;
	                case R.id.edit:
	                	goToEditScreen(position);
	                    return true;
	                case R.id.favorite:
	                	favorite(position);
	                    return true;
	                default:
	                    return true;
	                }
	            }
	        });

	        popupMenu.show();
	}
	
	/**
	 * Opens AddUsernameAndPassword with "from" set to "details" and the account id as extras.
	 */
	private void goToEditScreen(final int position){
		int id = usernamePasswordDAOList.get(position).getId();
		 Intent intent = new Intent(ctx, AddUsernameAndPassword.class);
		 intent.putExtra("from", "details");
		 intent.putExtra("id", id);
		 ctx.startActivity(intent);
	}
	
	/**
	 * Writes the inverted favourite flag to the database and mirrors it in the list entry, so the
	 * next popup shows the opposite title. For id -1, nothing changes except the refresh.
	 */
	private void favorite(final int position){
		DBAdapter dbAdapter = new DBAdapter(ctx);
		int id = usernamePasswordDAOList.get(position).getId();
		boolean currentState = usernamePasswordDAOList.get(position).isFav();
		if (id != -1) {
			dbAdapter.open();
			dbAdapter.favorite(id, !currentState);
			dbAdapter.close();
			usernamePasswordDAOList.get(position).setFav(!currentState);
		}
		notifyDataSetChanged();
	}

	/**
	 * Groups the row's view lookups for a single getView call; it is not kept between calls.
	 */
	static class ViewHolder {
		TextView name;
		TextView userName;
		TextView tags;
		TextView iconName;
		ImageView ivOptions;
		ImageView image;
		CardView cardView;

	}

}
