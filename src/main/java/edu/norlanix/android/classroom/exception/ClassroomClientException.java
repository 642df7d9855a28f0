/*
 * Declares a checked exception type that carries only the default constructor and its serial
 * version.
 */
package edu.norlanix.android.classroom.exception;

/**
 * Base Classroom exception
 * 
 */
public class ClassroomClientException extends Exception
{
	private static final long serialVersionUID = 3145316004398726968L;
}
