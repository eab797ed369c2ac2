/*
 * Reverses the ascending title order by comparing right to left, so "b" precedes "a" and lowercase
 * titles come before uppercase ones.
 */
package com.velvevel;

import java.util.Comparator;

final class ItemTitleDescComparator implements Comparator {
	final Activity_DataGroupViewer viewer;

	ItemTitleDescComparator(final Activity_DataGroupViewer viewer) {
		this.viewer = viewer;
	}

	final public int compare(final Object lhs, final Object rhs) {
		final ListItem left = (ListItem) lhs;
		final ListItem right = (ListItem) rhs;
		return right.title.compareTo(left.title);
	}
}
