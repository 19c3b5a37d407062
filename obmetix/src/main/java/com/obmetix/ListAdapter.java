/*
 * Backs a list view whose rows come from three parallel sources: the items array gives the row
 * count and names, while the public desc and icons lists give each row's description and image.
 */
package com.obmetix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of a list: each shows its icon (a drawable id as a string), its name and its description.
 */
public class ListAdapter extends BaseAdapter {

	/**
	 * Filled by the caller after construction; both lists need at least as many entries as items,
	 * or getView throws for the later rows.
	 */
	public ArrayList<String> desc = new ArrayList<String>();
	public ArrayList<String> icons = new ArrayList<String>();

	private Context context;
	private String[] items;

	public ListAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.length;
	}

	public Object getItem(int position) {
		return items[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		ImageView icon = new ImageView(context);
		icon.setImageResource(Integer.parseInt(icons.get(position)));
		TextView text = new TextView(context);
		text.setPadding(10, 0, 0, 0);
		text.setText(items[position] + "\n" + desc.get(position));
		row.addView(icon);
		row.addView(text);
		return row;
	}
}
