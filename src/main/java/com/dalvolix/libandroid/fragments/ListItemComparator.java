package com.dalvolix.libandroid.fragments;

import com.dalvolix.api.Channel;

import java.util.Comparator;

class ListItemComparator
	implements Comparator
	{
	final AbstractLupiListFragment owner;
	ListItemComparator(AbstractLupiListFragment fragment)
		{
		owner = fragment;
		}
	/**
	 * Orders by state, then name, then key, ignoring case. A key missing from the Store sorts
	 * first: missing lhs gives -1 even when rhs is missing too.
	 */
	public int compareItems(String lhs, String rhs)
		{
		// return a negative integer,
		// zero, or a positive integer as the first argument is less than,
		// equal to, or greater than the second
		int result = -1;
		Channel l = (Channel) owner.manager.find(lhs); 
		Channel r = (Channel) owner.manager.find(rhs);
		if (l == null)
			result = -1;
		else if (r == null)
			result = 1;
		else
			{
			int li = l.getState();
			int ri = r.getState();
			// Only state 0 is ranked; it sorts after any other state. Example: states 3 vs 0 give
			// -1, and 0 vs 3 give 1. Differing nonzero states, such as 3 vs 4, fall through to the
			// name.
			if (li != ri)
				{
				if(li == 0)
					result = 1;
				else if(ri != 0)
					result = 0;
				}
			else
				result = 0;
			if(result == 0)
				{
				result = l.getName().compareToIgnoreCase(r.getName());
				if(result == 0)
					result = l.getKey().compareToIgnoreCase(r.getKey());
				}
			}
		return result;
		}
	/**
	 * Compares two subjects
	 * @return a negative integer, zero, or a positive integer
	 *  as the first argument is less than, equal to, or greater than the second
	 */
	@Override
	public int compare(Object lhs, Object rhs)
		{
		return compareItems((String)lhs, (String)rhs);
		}
	}
