/*
 * Downloads one file over HTTP into the app's private files directory on a background thread,
 * shows progress in a status-bar notification and, on success, opens the package installer on the
 * file. GetInstance hands out one shared thread, replaced only after the previous one has
 * terminated; StartDownload starts it, and run drives RunDownload, then either InstallApk or
 * DestroyApkNotification. RunDownload makes attempts in a loop: each asks the server for the total
 * length, resumes the file with a Range request from its current length, and streams chunks into
 * it while updating the notification. m_current_bytes, m_total_bytes and m_retry_times carry
 * progress between attempts, and failures surface as toasts that ErrorNotify posts to the main
 * thread.
 */
package com.talmevio.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.talmevio.common.LogUtil;
import com.talmevio.crazysound80.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadThread extends Thread {
	private static DownloadThread m_instance;
	
	private	Context	mContext;
	private DownloadItem m_download_item;
	/**
	 * Counts consecutive failed attempts; RunDownload resets it at its start and after every chunk
	 * written, so only five failures in a row with no new data end the download.
	 */
	private int m_retry_times;
	private final int MAX_RETRY_TIMES = 5;

	private NotificationManager m_notification_manager;
	private Notification m_notification;
	private PendingIntent m_pending_intent;
	/**
	 * One ID for create, update and cancel, so every update replaces the same status-bar entry.
	 */
	private final int NOTIFICATION_ID = 1;
	
	private final int ERROR_NORMAL	= -1;
	private final int INFO_DUPLICATE= 1;
	private final int INFO_QUEUE	= 2;
	
	/**
	 * Read by ErrorNotify's posted runnable when it runs, not at the moment it is posted.
	 */
	private int m_error_code;
	
	private float m_init_percent;
	private int m_total_bytes;
	private int m_current_bytes;
	
	private static final String EXCHANGE_PACKAGE_FOLDER = "/download/";

 	private DownloadThread(Context context, String Url)
	{
		m_notification_manager = null;
		m_notification = null;
		m_pending_intent = null;
		m_download_item = new DownloadItem();
		mContext = context;
		m_retry_times = 0;
		m_download_item.SetDownloadUrl(Url);
	}
	
 	public static DownloadThread GetInstance(Context context, String url)
 	{
		// While the current thread is new or running, later calls get the same object and their
		// context and url are ignored.
		if(m_instance == null || m_instance.getState() == Thread.State.TERMINATED)
			m_instance = new DownloadThread(context, url);
		
		return m_instance;
 	}
	
 	/**
 	 * Installs only when RunDownload reports a complete file; otherwise the progress notification
 	 * is removed.
 	 */
 	public void run()
 	{
    	boolean ret = RunDownload();
    	if(!ret)
    	{
    		DestroyApkNotification();
    	}
    	if(ret)
   		{
   			InstallApk(m_download_item.GetDownloadPath());
   		}
 	}
 	
 	final int SLEEP_TIMES = 50;
    /**
     * Returns true only when a non-zero length was learned and at least that many bytes reached
     * the file, e.g. total 8192 and current 8192.
     */
    private synchronized boolean RunDownload()
    {
    	m_retry_times = 0;
    	
    	CreateApkNotification();
    	
    	String download_path = CreateDownloadFolder();
    	if(download_path == null)
    	{
    		return false;
    	}
    	// The folder path ends in "/", so the file becomes <filesDir>/download/<package name>.apk.
    	m_download_item.SetDownloadPath(download_path + mContext.getPackageName() + ".apk");
    	
    	while(m_retry_times < MAX_RETRY_TIMES)
    	{
			InputStream input_stream = null;
			// A fresh client each attempt, carrying the 20 s timeouts from HttpClientFactory and
			// shut down at the end of the pass.
			DefaultHttpClient http_client = new HttpClientFactory();
    		RandomAccessFile pkg_file = null;
    		try
    		{
    			// A separate full request only to read Content-Length, repeated every attempt; it
    			// yields 0 when the header is absent.
    			m_total_bytes = GetTotalbyte(http_client, m_download_item.GetDownloadUrl());
    			http_client.getConnectionManager().closeExpiredConnections();
    			
				// Only the first attempt discards a leftover file; retries keep the partial file
				// so the Range request resumes it.
				if(m_retry_times == 0)
				{
					File tmp_file = new File(m_download_item.GetDownloadPath());
					if(tmp_file.exists())
					{
						tmp_file.delete();
					}
				}

				pkg_file = new RandomAccessFile(m_download_item.GetDownloadPath(), "rw");
				
				// Progress restarts from what is already on disk, e.g. 4096 bytes kept from the
				// previous attempt.
				m_current_bytes = (int)pkg_file.length();
				
				// Null only when reading the length or seeking fails, which ends the download at
				// once without retrying.
				String header = GetRequestRange(pkg_file);
				if(header == null)
				{
					ErrorNotify(ERROR_NORMAL);
								
					if(pkg_file != null)
					{
						pkg_file.close();
					}
					return false;
				}
				
				// Must run before setLength: a 200 reply resets m_current_bytes to 0, so the next
				// line truncates the file and the whole body is written from offset 0.
				input_stream = ExcuteDownload(http_client, m_download_item.GetDownloadUrl(), header);
				pkg_file.setLength(m_current_bytes);
				pkg_file.seek(m_current_bytes);
    			// Long division before conversion drops the fraction, e.g. 2048 * 100 / 8192 = 25;
    			// a zero total throws ArithmeticException, which the generic catch handles.
    			m_init_percent = pkg_file.length() * 100 / m_total_bytes;
    			UpdateApkNotification(m_init_percent);
    			
    			byte buffer[] = new byte[20480];
    			for(;;)
    			{
    				int length = input_stream.read(buffer);
    				// End of stream short of the total counts as one failed attempt; the check
    				// after cleanup then starts another pass that resumes from the file length.
    				if(length == -1)
    				{
    					if(m_current_bytes < m_total_bytes)
    					{
    						m_retry_times++;
    						if(m_retry_times >= MAX_RETRY_TIMES)
    						{
	    						LogUtil.i("length smaller than total bytes");
	    						ErrorNotify(ERROR_NORMAL);
    						}
    					}
    					break;
    				}
    				m_current_bytes += length;
    	
    				pkg_file.write(buffer, 0, length);
    				m_retry_times = 0;
    				
    				// Float division keeps the fraction for the notification, e.g. 3000 of 8192
    				// bytes shows 36.62%.
    				float percent = pkg_file.length() * 100f / m_total_bytes;
    				UpdateApkNotification(percent);
    				
    				// A 50 ms pause after each chunk of at most 20480 bytes limits throughput to
    				// about 400 KB per second.
    				sleep(SLEEP_TIMES);
    			}
       		}
    		catch(ConnectTimeoutException e)
    		{
    			// Timeouts only count toward the limit; the error toast appears once, on the fifth
    			// in a row.
    			m_retry_times++;
    			
    			if(m_retry_times >= MAX_RETRY_TIMES)
    			{
    				LogUtil.i("connect timeout");
    				ErrorNotify(ERROR_NORMAL);
    			}
    		}
    		catch (SocketTimeoutException e)
    		{
    			m_retry_times++;

    			if(m_retry_times >= MAX_RETRY_TIMES)
    			{
    				LogUtil.i("socket timeout");
    				ErrorNotify(ERROR_NORMAL);
    			}
    		}
    		catch (Exception e) 
    		{
    			// Any other exception ends the download by forcing the count to the limit, unless
    			// the percentage at the start of the attempt had already reached 100; then the
    			// pass simply ends and the byte counts decide.
    			if(m_init_percent < 100){
    				e.printStackTrace();
    				LogUtil.i("network failed");
					ErrorNotify(ERROR_NORMAL);
    				m_retry_times = MAX_RETRY_TIMES;
    			}
    		}
    		try
    		{
    			if(pkg_file != null)
    				pkg_file.close();
    			if(input_stream != null)
    			input_stream.close();
    		}
    		catch(IOException e)
    		{
    			LogUtil.i("clean failed");
    		}
    		if(http_client != null)
    			http_client.getConnectionManager().shutdown();

    		// Retries while bytes are missing; once the count reaches five the while condition
    		// stops the loop instead. A complete file, or a total of 0, removes the notification
    		// here.
    		if(m_retry_times <= MAX_RETRY_TIMES && m_current_bytes < m_total_bytes)
    		{
    			continue;
    		}
    		else
    		{
    			DestroyApkNotification();
    			break;
    		}
    	}
    	return (m_total_bytes > 0 && m_current_bytes >= m_total_bytes);
    }
	
    private int GetTotalbyte(DefaultHttpClient http_client, String url) throws Exception
	{
		// Only spaces are escaped, as %20; other characters go to HttpGet unchanged.
		String encoded_url = url.replaceAll(" ", "%20");
		HttpGet http_get = new HttpGet(encoded_url);
		http_client.setRedirectHandler(new AppooleRedirectHandler());
		HttpResponse response = http_client.execute(http_get);
		Header header = response.getLastHeader("Location");
		
		if(header != null)
		{
			String redirect = header.getValue().replaceAll(" ", "%20");
			String redirect_url = "http://" + redirect;
			
			HttpGet redirect_get = new HttpGet(redirect_url);
			response = http_client.execute(redirect_get);
		}
		
		header = response.getLastHeader("Content-Length");
		if(header != null)
		{
			// A Content-Length above Integer.MAX_VALUE makes parseInt throw NumberFormatException,
			// which RunDownload's generic catch handles by ending the download.
			return Integer.parseInt(header.getValue());
		}
		return 0;
	}
    
	/**
	 * Returns the body stream only for status 200 or 206; any other status, or a reply without an
	 * entity, gives null.
	 */
	private InputStream ExcuteDownload(DefaultHttpClient http_client, String url, String rangeHeader) throws Exception
	{
		InputStream stream = null;
			String encoded_url = url.replaceAll(" ", "%20");
			HttpGet http_get = new HttpGet(encoded_url);

			http_get.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=GBK");
			http_get.addHeader("Range", rangeHeader);

			http_client.getParams().setParameter("http.protocol.content-charset", "GBK");
			http_client.setRedirectHandler(new AppooleRedirectHandler());
			
			HttpResponse response = http_client.execute(http_get);
			
			Header header = response.getLastHeader("Location");
			String redirect_url;
			HttpGet redirect_get;

			if (header != null) {
				String redirect = header.getValue().replaceAll(" ", "%20");
				redirect_url = "http://" + redirect;
	
				redirect_get = new HttpGet(redirect_url);
	
				response = http_client.execute(redirect_get);
			}
			final int code = response.getStatusLine().getStatusCode();
			if (code == HttpStatus.SC_OK || code == HttpStatus.SC_PARTIAL_CONTENT) {
				// 200 is the whole file, whatever range was asked: it is written from the start.
				if (code == HttpStatus.SC_OK)
					m_current_bytes = 0;

				HttpEntity httpentity = response.getEntity();
				if(httpentity != null)
					stream = httpentity.getContent();
			}
			
		return stream;
	}
	
	/**
	 * Builds an open-ended range from the file length, e.g. 4096 bytes gives "bytes=4096-", and
	 * leaves the file positioned at that offset.
	 */
	private String GetRequestRange(RandomAccessFile ApkFile)
	{
		String Range = "bytes=";
		StringBuilder Buffer = new StringBuilder(Range);
		try
		{
			long length = ApkFile.length();
			Buffer.append(length);
			Buffer.append("-");
			ApkFile.seek(length);
		}
		catch(Exception ex)
		{
			LogUtil.i("Get Apk File Length failed");
			return null;
		}
		
		return Buffer.toString();
	}
	
	public void StartDownload()
	{
		LogUtil.i("积分兑换：开始下载");
		// Thread.start works once per object, so a second call on the same instance throws
		// IllegalThreadStateException; GetInstance supplies a new one only after termination.
		start();
	}
	
	private String CreateDownloadFolder()
	{
		File app_dir = mContext.getFilesDir();
		String download_path = app_dir.getAbsolutePath() + EXCHANGE_PACKAGE_FOLDER;
		File download_dir = new File(download_path);
		if(!download_dir.exists())
		{
			download_dir.mkdirs();
		}
		
		try {
			// A non-zero chmod exit status or any exception shows the error toast and returns
			// null, which stops RunDownload before any request.
			Process process = Runtime.getRuntime().exec("chmod 755 " + download_path);
			int ret = process.waitFor();
			if(ret != 0)
			{
				LogUtil.i("chmod " + download_path + " failed");
				ErrorNotify(ERROR_NORMAL);
				download_path = null;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("chmod " + download_path + " exception");
			ErrorNotify(ERROR_NORMAL);
			download_path = null;
		}
		
		return download_path;
	}
	
	public void InstallApk(final String ApkPath)
	{
		try {
			// A failed chmod is only logged; the install intent is sent regardless.
			Process process = Runtime.getRuntime().exec("chmod 644 " + ApkPath);
			int ret = process.waitFor();
			if(ret != 0)
			{
				LogUtil.i("chmod " + ApkPath + " failed");
			}
		}
		catch (Exception e) {
			e.printStackTrace();
			LogUtil.i("chmod " + ApkPath + " exception");
		}
		
		Intent intent = new Intent(Intent.ACTION_VIEW);  
		// NEW_TASK is needed because startActivity is called with a context that need not be an
		// Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Uri uri = Uri.parse("file://" + ApkPath);
		intent.setDataAndType(uri, "application/vnd.android.package-archive"); 		
		mContext.startActivity(intent);  
	}
	
	/**
	 * Creates the manager, notification and pending intent only when absent, so repeated calls
	 * reuse them, and shows 0.00% at once.
	 */
	private synchronized void CreateApkNotification()
    {
    	if(m_notification_manager == null)
    	{
    		m_notification_manager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    	}
    	
    	if(m_notification == null)
    	{
    		m_notification = new Notification();
    		m_notification.icon = R.drawable.ic_launcher;
    		m_notification.when = System.currentTimeMillis();
    		m_notification.flags &= ~Notification.FLAG_AUTO_CANCEL;
    	}
    	
    	if(m_pending_intent == null)
    	{
    		Intent intent = new Intent();
    		// The request code is the notification timestamp cast to int, and the broadcast intent
    		// is empty.
    		m_pending_intent = PendingIntent.getBroadcast(mContext.getApplicationContext(), (int)m_notification.when, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	}
    	
    	final float percent = 0f;
		final String download_prestring = mContext.getResources().getString(R.string.download_prestring);
    	setLatestEventInfo(mContext, mContext.getString(R.string.app_name), download_prestring + String.format(" %.02f%%", percent), m_pending_intent);
    	m_notification_manager.notify(NOTIFICATION_ID, m_notification);
    }
    
    /**
     * Must follow CreateApkNotification: setLatestEventInfo reads m_notification, and only the
     * notify call is inside the try.
     */
    private synchronized void UpdateApkNotification(final float percent)
    {
		final String download_prestring = mContext.getResources().getString(R.string.download_prestring);
    	setLatestEventInfo(mContext, mContext.getString(R.string.app_name), 
    			download_prestring + String.format(" %.02f%%", percent), m_pending_intent);
    	
    	try
    	{
    		m_notification_manager.notify(NOTIFICATION_ID, m_notification);
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    		LogUtil.i("UpdateApkNotification wait exception");
    	}	
    }
    
    /**
     * May be called repeatedly: a null manager skips the cancel, and the next
     * CreateApkNotification rebuilds all three fields.
     */
    public synchronized void DestroyApkNotification()
    {
    	if(m_notification_manager != null)
    	{
			m_notification_manager.cancel(NOTIFICATION_ID);
    		m_notification_manager = null;
    	}
    	
    	m_notification = null;
    	m_pending_intent = null;
    }
    
    // Notification.setLatestEventInfo is gone from the SDK: the same notification is built anew.
    private void setLatestEventInfo(Context context, CharSequence title, CharSequence text, PendingIntent intent)
    {
    	// Icon, timestamp and flags are copied from the current m_notification, so they stay the
    	// same across updates.
    	Notification notification = new Notification.Builder(context).setSmallIcon(m_notification.icon)
    			.setWhen(m_notification.when).setContentTitle(title).setContentText(text)
    			.setContentIntent(intent).build();
    	notification.flags = m_notification.flags;
    	m_notification = notification;
    }
    
    private void ErrorNotify(final int ErrorId)
    {
    	m_error_code = ErrorId;
    	// Toasts are shown from the main looper, so the message is posted there; only the three
    	// codes above produce a toast.
    	Handler err_handle = new Handler(mContext.getMainLooper());
    	Runnable err_runnable = new Runnable()
    	{
			public void run() 
			{
				if(m_error_code == ERROR_NORMAL)
				{
					Toast.makeText(mContext.getApplicationContext(), R.string.download_error, Toast.LENGTH_LONG).show();
				}
				else if(m_error_code == INFO_DUPLICATE)
				{
					Toast.makeText(mContext.getApplicationContext(), R.string.download_info_duplicate, Toast.LENGTH_LONG).show();
				}
				else if(m_error_code == INFO_QUEUE)
				{
					Toast.makeText(mContext.getApplicationContext(), R.string.download_info_queue, Toast.LENGTH_LONG).show();
				}
			}
    	};
    	err_handle.post(err_runnable);
    }
}
