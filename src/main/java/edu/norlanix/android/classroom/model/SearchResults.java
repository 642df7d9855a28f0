/*
 * Pairs one list of search results with a total count, which is set separately; nothing ties
 * totalCount to the list's size.
 */
package edu.norlanix.android.classroom.model;

import java.util.List;

public final class SearchResults {
	
	private List results;
	private int totalCount;

	public final List getResults() {
		return results;
	}

	public final void setResults(final List val) {
		this.results = val;
	}

	public final int getTotalCount() {
		return totalCount;
	}

	public final void setTotalCount(final int totalCount) {
		this.totalCount = totalCount;
	}

}
