/*
 * Keeps HTTP cookies in memory while mirroring them to the ClassroomDatabase so they survive a new
 * instance. The constructor opens the database and loads the saved cookies into the in-memory
 * store. Adding a single cookie writes it through to the database, and clear empties both memory
 * and database. Every public method is synchronized, so memory and database change together under
 * one lock.
 */
package edu.norlanix.android.classroom.http;

import android.content.Context;

import edu.norlanix.android.classroom.db.ClassroomDatabase;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;

/**
 * Persistent cookies, saved through the ClassroomDatabase
 * 
 */
public class PersistentCookieStore extends BasicCookieStore
{
	private Context context;
	private ClassroomDatabase database;
	
	public PersistentCookieStore(Context context)
	{
		this.context = context;
		this.database = new ClassroomDatabase(this.context);
		// Runs after the database field is set, since loading reads from it.
		loadCookies();
	}

	/**
	 * @see org.apache.http.impl.client.BasicCookieStore#addCookie(org.apache.http.cookie.Cookie)
	 */
	@Override
	public synchronized void addCookie(Cookie cookie)
	{
		super.addCookie(cookie);
		this.database.saveCookie(cookie);
	}

	/**
	 * @see org.apache.http.impl.client.BasicCookieStore#addCookies(org.apache.http.cookie.Cookie[])
	 */
	@Override
	public synchronized void addCookies(Cookie[] cookies)
	{
		super.addCookies(cookies);
	}

	/**
	 * @see org.apache.http.impl.client.BasicCookieStore#clear()
	 */
	@Override
	public synchronized void clear()
	{
		super.clear();
		this.database.deleteCookies();
	}

	/**
	 * @see org.apache.http.impl.client.BasicCookieStore#clearExpired(java.util.Date)
	 */
	@Override
	public synchronized boolean clearExpired(Date date)
	{
		return super.clearExpired(date);
	}

	/**
	 * @see org.apache.http.impl.client.BasicCookieStore#getCookies()
	 */
	@Override
	public synchronized List getCookies()
	{
		return super.getCookies();
	}

	/** Method to populate the list with existing cookies from the database. **/
	private void loadCookies()
	{
		List cookies = this.database.loadCookies();

		// A null or empty list leaves the store empty.
		if ((cookies != null && !cookies.isEmpty()))
		{
			for (Iterator iterator = cookies.iterator(); iterator.hasNext();)
			{
				// Calls the superclass directly so that reloaded cookies are not saved to the
				// database a second time.
				super.addCookie((Cookie) iterator.next());
			}
		}
		else
			return;
	}
}
