package com.velribex.vehiclelogbook.services;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class BaseService {
	
	public static final int TEXT_IN140 = 0;
	public static final int TEXT_EMPTY = 1;
	public static final int TEXT_OVER140 = 2;
	public static final int TEXT_MAX = 140;
	
	/**
	 * Milliseconds, so 30 * 1000 = 30000. getHttpClient uses it for the connect, socket-read and
	 * connection-manager waits.
	 */
	public static final int HTTP_TIMEOUT = 30 * 1000;
	
	private static final String TAG = "BaseService";
	private static int K_URL_MIN_LENGTH = 3;
	private static int K_BUFFER_SIZE = 2 * 1024;	
	
	/**
	 * readLine strips line breaks, so a body "a\nb" comes back as "ab". Returns null on any
	 * exception or when the response has no entity.
	 */
	public static String downLoadUrlInBuffer(String urlStr, int timeout){
		BufferedReader in = null;
		String line;
		HttpClient client = null;
		try {
			client = getHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
			HttpConnectionParams.setSoTimeout(client.getParams(), timeout);
		    HttpGet request = new HttpGet();
		    request.setURI(new URI(urlStr));
		    HttpResponse response = client.execute(request);
		    Header[] headers = response.getAllHeaders();
		    // Each header is logged with its name as the log tag.
		    for (Header h : headers)
		    	Log.d(h.getName(),h.getValue());

		    StringBuffer sb = new StringBuffer("");
		    if (response.getEntity() != null) {
		      in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
		      // For Buffered Reader
		      while ((line = in.readLine()) != null) {
		        sb.append(line);
		      }
		      in.close();
		      String result = sb.toString();
		      Log.i(TAG, "result:"+result);
		      return result;
		    }
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			if (in != null) {
		        try {
		        	in.close();
		        } catch (IOException e) {
		        	e.printStackTrace();
		        }
		    }		
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return null;
	}

	/**
	 * Unlike the two-argument form, any failure returns an empty string, never null.
	 */
	public static String downLoadUrlInBuffer(String urlStr){
		Log.d(TAG, "downLoadUrlInBuffer()");
		Log.i(TAG, "URL:"+urlStr);
		String rs="";
		// Decoded once at the end, so that a character split between two reads stays whole.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream is = null;
		try {
			URL url = new URL(urlStr);
			URLConnection conn = url.openConnection();
			conn.connect();
			is = conn.getInputStream();

			//size does not matter because StringBuffer will cover it
			byte[] buf = new byte[10240];	
			while (true) {
				int numread = is.read(buf);
				if (numread <=0)
					break;
				bytes.write(buf, 0, numread);
			}
			rs = bytes.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(is);
		}
		Log.i(TAG, "result:"+rs);
		return rs;		
	}
	
	/**
	 * Returns true on an exception or when urlStr is shorter than K_URL_MIN_LENGTH (3) characters.
	 * Returns false on success, for a null urlStr, or when the file exists and reWrite is false,
	 * which leaves the file untouched. A download that fails partway leaves no file behind.
	 */
	public static boolean downloadFile(String destFile, String urlStr, boolean reWrite){
		File file = null;
		URL url;
		FileOutputStream out = null;
		InputStream is = null;
		boolean flag=false;
		if(urlStr==null)
			return flag;
		if(urlStr.length()<K_URL_MIN_LENGTH){
			flag=true;
			return flag;
		}
		try {
			String downloadFilePath = destFile;
			file = new File(downloadFilePath);
			if(file.exists())
			{
				if(reWrite)
				{
					file.delete();					
					file.createNewFile();
				}else
					return flag;
			}
			else{
				// Parent directories must exist first, or createNewFile throws.
				makeDir(downloadFilePath);
				file.createNewFile();
			}

			out = new FileOutputStream(downloadFilePath);
			url = new URL(urlStr);		
			URLConnection conn = url.openConnection();
			conn.connect();
			is = conn.getInputStream();

			byte[] buf = new byte[K_BUFFER_SIZE];	
			while (true) {
				int numread = is.read(buf);
				if (numread <=0)
					break;
				out.write(buf, 0, numread);
				out.flush();
			}

			flag=false;
		} catch (Exception e) {
			flag=true;
			e.printStackTrace();
		} finally {
			close(is);
			close(out);
		}
		if (flag && file != null) {
			file.delete();
		}
		return flag;
	}

	private static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Creates the parent directories of the file path, not the path itself. A path with no parent
	 * throws inside and is only logged.
	 */
	public static void makeDir(String root){
		try
		{	
			File filename = new File(root); 
			File fp = new File(filename.getParent()); 
			fp.mkdirs();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public static boolean checkEmail(String inputMail){
		String check = "^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+";
		Pattern regex = Pattern.compile(check);
	    Matcher matcher = regex.matcher(inputMail);
	    return matcher.matches();
	}
	
	public static HttpClient getHttpClient() {
		HttpClient httpClient = new DefaultHttpClient();
	    ClientConnectionManager connMgr = httpClient.getConnectionManager();
	    HttpParams params = httpClient.getParams();
	    // These are the important timeout parameters
	    HttpConnectionParams.setConnectionTimeout(params, HTTP_TIMEOUT);
	    HttpConnectionParams.setSoTimeout(params, HTTP_TIMEOUT);
	    ConnManagerParams.setTimeout(params, HTTP_TIMEOUT);
	    // Set the maximum number of connection per route
	    ConnPerRoute connPerRoute = new ConnPerRouteBean(12);
	    ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
	    ConnManagerParams.setMaxTotalConnections(params, 40);
	    // The first client only supplies the params and scheme registry, and its manager is shut
	    // down at once. The returned client uses them with a ThreadSafeClientConnManager capped at
	    // 12 connections per route and 40 in total; the caller shuts its manager down.
	    HttpClient threadSafeClient = new DefaultHttpClient(new ThreadSafeClientConnManager(
	    		params, connMgr.getSchemeRegistry()), params);
	    connMgr.shutdown();

	    return threadSafeClient;
	}

}
