/*
 * Caches a list row's child views and the title's original text color for reuse.
 */
package com.dalvolix.libandroid.fragments;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

class ListItemViewHolder
	{
	TextView titleView;
	TextView addressView;
	ImageView iconView;
	ProgressBar progressBar;
	int defaultTextColor;
	}
