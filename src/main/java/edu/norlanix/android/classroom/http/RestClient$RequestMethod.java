package edu.norlanix.android.classroom.http;

/**
 * HTTP Request methods
 */
public enum RestClient$RequestMethod
{
    GET,
    POST
}
