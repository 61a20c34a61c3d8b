/*
 * One required action type with a pass limit and running count; LiveDetectWrapper keeps copies of
 * these in its queue.
 */
package com.landevio.sdk.mplivedetect;

public class ActionState {

	private final int action;

	private final int limit;

	private int count;

	public ActionState(int action, int limit) {
		this.action = action;
		this.limit = limit;
		this.count = 0;
	}

	public boolean isValid() {
		return (action >= 0 && action < 4);
	}

	public boolean hasLimit() {
		return (limit > 0);
	}

	public int getAction() {
		return action;
	}

	public int getLimit() {
		return limit;
	}

	public int getCount() {
		return count;
	}

	/**
	 * With limit 2, the first call returns true and the second returns false.
	 */
	boolean advance() {
		count++;
		return (count < limit);
	}
}
