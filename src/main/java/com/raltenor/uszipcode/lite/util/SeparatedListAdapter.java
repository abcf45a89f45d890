/*
 * Flattens sections into one list in which each section takes its row count plus one positions,
 * its header first. getItem, getItemViewType and getView all walk the sections in insertion order.
 * They subtract each section's size from the position until it falls inside one.
 */
package com.raltenor.uszipcode.lite.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.raltenor.uszipcode.lite.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One list of sections, each a header followed by the rows of its own adapter. Headers cannot be
 * picked.
 */
public class SeparatedListAdapter extends BaseAdapter {
	private static final int TYPE_HEADER = 0;
	/**
	 * LinkedHashMap keeps the sections in the order they were added, which matches the header
	 * order in headers.
	 */
	private final Map<String, Adapter> sections = new LinkedHashMap<String, Adapter>();
	private final ArrayAdapter<String> headers;

	public SeparatedListAdapter(Context context) {
		headers = new ArrayAdapter<String>(context, R.layout.list_group_header, R.id.list_header_title);
	}

	public void addSection(String section, Adapter adapter) {
		headers.add(section);
		sections.put(section, adapter);
	}

	@Override
	public Object getItem(int position) {
		for (Map.Entry<String, Adapter> section : sections.entrySet()) {
			int size = section.getValue().getCount() + 1;
			if (position == 0) return section.getKey();
			// With sections of 2 and 3 rows, positions 0 and 3 are headers. Position 5 skips the
			// first section's 3 positions, becomes 2, and returns the second section's item 1.
			if (position < size) return section.getValue().getItem(position - 1);
			position -= size;
		}
		return null;
	}

	@Override
	public int getCount() {
		int total = 0;
		for (Adapter adapter : sections.values()) total += adapter.getCount() + 1;
		return total;
	}

	@Override
	public int getViewTypeCount() {
		int total = 1;
		for (Adapter adapter : sections.values()) total += adapter.getViewTypeCount();
		return total;
	}

	@Override
	public int getItemViewType(int position) {
		// Row types start at 1 and are offset by the type counts of earlier sections, so they
		// never clash with the header's 0 or with each other. getViewTypeCount counts the same
		// way.
		int type = 1;
		for (Adapter adapter : sections.values()) {
			int size = adapter.getCount() + 1;
			if (position == 0) return TYPE_HEADER;
			if (position < size) return type + adapter.getItemViewType(position - 1);
			position -= size;
			type += adapter.getViewTypeCount();
		}
		return -1;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return getItemViewType(position) != TYPE_HEADER;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int sectionIndex = 0;
		for (Adapter adapter : sections.values()) {
			int size = adapter.getCount() + 1;
			// The header view comes from headers at this section's index.
			if (position == 0) return headers.getView(sectionIndex, convertView, parent);
			if (position < size) return adapter.getView(position - 1, convertView, parent);
			position -= size;
			sectionIndex++;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
