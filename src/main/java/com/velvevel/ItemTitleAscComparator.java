/*
 * Orders ListItem rows by title in ascending, case-sensitive order, so "Bank" comes before "apple"
 * because uppercase letters sort first.
 */
package com.velvevel;

import java.util.Comparator;

final class ItemTitleAscComparator implements Comparator {
	final Activity_DataGroupViewer viewer;

	ItemTitleAscComparator(final Activity_DataGroupViewer viewer) {
		this.viewer = viewer;
	}

	final public int compare(final Object lhs, final Object rhs) {
		final ListItem left = (ListItem) lhs;
		final ListItem right = (ListItem) rhs;
		return left.title.compareTo(right.title);
	}
}
