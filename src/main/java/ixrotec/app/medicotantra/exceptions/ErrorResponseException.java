/*
 * Checked exception that carries an error text; getMessage and toString both return it unchanged,
 * so toString has no class-name prefix.
 */
package ixrotec.app.medicotantra.exceptions;

public class ErrorResponseException extends Exception {
	private static final long serialVersionUID = 1L;
	private String message;

	public ErrorResponseException(String error) {
		super(error);
		message = error;
	}

	public String toString() {
		return message;
	}

	@Override
	public String getMessage() {
		return message;
	}
}
