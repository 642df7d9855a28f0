package edu.norlanix.android.classroom.exception;

/**
 * Base Classroom HTTP exception
 * 
 */
public class ClassroomHttpException extends Exception
{
	private static final long serialVersionUID = 1L;
	private int statusCode;

	/**
	 * Constructs a new Exception with a status code
	 * 
	 * @param statusCode
	 * @param message
	 */
	public ClassroomHttpException(int statusCode, String message)
	{
		super(message);
		this.statusCode = statusCode;
	}

	public final int getStatusCode()
	{
		return this.statusCode;
	}
}
