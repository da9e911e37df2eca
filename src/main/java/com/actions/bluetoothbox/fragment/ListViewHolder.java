/*
 * Bundles three text views and an image button as public fields for one row.
 */
package com.actions.bluetoothbox.fragment;

import android.widget.ImageButton;
import android.widget.TextView;

public class ListViewHolder {
	public TextView sName;
	public TextView sArtist;
	public TextView sTime;
	public ImageButton imgState;
}
