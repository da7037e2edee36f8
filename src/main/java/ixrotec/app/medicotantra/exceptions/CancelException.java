/*
 * Checked exception whose message falls back to the text "Cancel" when none or null is given;
 * getMessage and toString both return that same stored text.
 */
package ixrotec.app.medicotantra.exceptions;

public class CancelException extends Exception{
	private static final long serialVersionUID = 1L;
	private String message;
	public CancelException(String msg){
		if(msg != null)
			message = msg;
		else
			message = "Cancel";
	}
	CancelException(){
		message = "Cancel";
	}
	public String getMessage(){
		return message;
	}
	public String toString(){
		return message;
	}
}
