/*
 * Outcome wrapper: the no-argument constructor means success (status 0), the Throwable one means
 * failure (status 1), and isSuccess tests for 0; either kind can carry a value.
 */
package edu.norlanix.android.classroom.model;

public final class OperationResult {

	private Object value;
	private int status;
	private Throwable error;

	public final Object getValue() {
		return value;
	}

	public final void setValue(final Object val) {
		this.value = val;
	}

	public OperationResult(Throwable error) {
		this.status = 1;
		this.error = error;
	}

	public OperationResult() {
		this.status = 0;
	}

	public final boolean isSuccess() {
		return (this.status == 0);
	}

	public final Throwable getError() {
		return this.error;
	}

}
