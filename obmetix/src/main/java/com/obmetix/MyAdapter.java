package com.obmetix;

import android.content.Context;

/**
 * The list of apps: icon, name and description of each.
 */
public class MyAdapter extends ListAdapter {

	public MyAdapter(Context context, int[] icons, String[] names, String[] descs) {
		super(context, names);
		for (int i = 0; i < names.length; i++) {
			this.icons.add(String.valueOf(icons[i]));
			desc.add(descs[i]);
		}
	}
}
