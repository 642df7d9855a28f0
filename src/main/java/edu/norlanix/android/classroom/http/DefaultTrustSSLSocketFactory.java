package edu.norlanix.android.classroom.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * This DefaultTrustSSLSocketFactory accepts https sites whose certificate and host name
 * are validated by the platform's default trust managers and hostname verifier
 * 
 */
public class DefaultTrustSSLSocketFactory extends SSLSocketFactory
{
	
	private javax.net.ssl.SSLSocketFactory delegate;
	
	/**
	 * DefaultTrustSSLSocketFactory Constructor
	 * 
	 * @throws KeyManagementException
	 * @throws KeyStoreException
	 * @throws NoSuchAlgorithmException
	 * @throws UnrecoverableKeyException
	 */
	public DefaultTrustSSLSocketFactory()
	    throws KeyManagementException, KeyStoreException,
	    NoSuchAlgorithmException, UnrecoverableKeyException
	{
		super((KeyStore) null);
		
		try
		{
			SSLContext sslcontext = SSLContext.getInstance("TLS");
			// Initialize with the platform's default trust managers
			sslcontext.init(null, null, null);
			
			// Getting socket factory from a delegate SSLSocketFactory
			this.delegate = sslcontext.getSocketFactory();
		}
		catch (Exception e)
		{
			
		}
	}
	
	public static SocketFactory getDefault()
	    throws KeyManagementException, KeyStoreException,
	    NoSuchAlgorithmException, UnrecoverableKeyException
	{
		return new DefaultTrustSSLSocketFactory();
	}
	
	/**
	 * @see org.apache.http.conn.scheme.SocketFactory#createSocket()
	 */
	@Override
	public Socket createSocket() throws IOException
	{
		return this.delegate.createSocket();
	}
	
	/**
	 * @see org.apache.http.conn.ssl.SSLSocketFactory#createSocket(java.net.Socket, java.lang.String, int,
	 *      boolean)
	 */
	@Override
	public Socket createSocket(Socket socket,
	    String host,
	    int port,
	    boolean autoClose)
	    throws IOException
	{
		SSLSocket sslSocket = (SSLSocket) this.delegate.createSocket(socket,
		    host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}
	
	/**
	 * @see org.apache.http.conn.scheme.LayeredSocketFactory#createSocket(java.net.InetAddress, int,
	 *      java.net.InetAddress, int)
	 */
	public Socket createSocket(InetAddress address,
	    int port,
	    InetAddress localAddress,
	    int localPort)
	    throws IOException
	{
		return this.delegate.createSocket(address, port, localAddress,
		    localPort);
	}
	
	/**
	 * @see org.apache.http.conn.scheme.LayeredSocketFactory#createSocket(java.net.InetAddress, int)
	 */
	public Socket createSocket(InetAddress address, int port)
	    throws IOException
	{
		return this.delegate.createSocket(address, port);
	}
	
	/**
	 * @see javax.net.SocketFactory#createSocket(java.lang.String, int,
	 *      java.net.InetAddress, int)
	 */
	public Socket createSocket(String host,
	    int port,
	    InetAddress localAddress,
	    int localPort)
	    throws IOException
	{
		return this.delegate.createSocket(host, port, localAddress, localPort);
	}
	
	/**
	 * @see javax.net.SocketFactory#createSocket(java.lang.String, int)
	 */
	public Socket createSocket(String host, int port)
	    throws IOException
	{
		return this.delegate.createSocket(host, port);
	}
	
	public String[] getDefaultCipherSuites()
	{
		return this.delegate.getDefaultCipherSuites();
	}
	
	public String[] getSupportedCipherSuites()
	{
		return this.delegate.getSupportedCipherSuites();
	}
	
}
