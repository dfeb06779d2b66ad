package com.belnedor.sdk.login;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The dropdown list of the login screen's saved accounts (and of LoginWindow's phone areas):
 * one TextView a line, its text the item, so that the item listeners read the text back.
 */
public class AccountListAdapter extends BaseAdapter {
	private final Context context;
	private final float textSize;
	private final ArrayList items;

	public AccountListAdapter(Context context, float textSize, ArrayList items) {
		this.context = context;
		this.textSize = textSize;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView item = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		item.setText(String.valueOf(items.get(position)));
		item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		item.setTextColor(Color.BLACK);
		item.setSingleLine(true);
		item.setPadding((int) (textSize / 2), (int) (textSize / 2), 0, (int) (textSize / 2));
		return item;
	}
}
