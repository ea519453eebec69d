/*
 * Holds the download URL, session ID and local file path for one download as mutable strings, each
 * starting empty rather than null; setters store whatever they are given, null included, and
 * getters return it unchanged.
 */
package com.talmevio.download;

public class DownloadItem {
	private String m_download_url;
	private String m_session_id;
	private String m_download_path;
	
	public DownloadItem()
	{
		m_download_url = "";
		m_session_id = "";
		m_download_path = "";
	}
	
	public String GetDownloadUrl()
	{
		return m_download_url;
	}
	
	public void SetDownloadUrl(final String DownloadUrl)
	{
		m_download_url = DownloadUrl;
	}
	
	public String GetSessionID()
	{			
		return m_session_id;
	}
	
	public void SetSessionID(final String SessionID)
	{
		m_session_id = SessionID; 
	}
	
	public String GetDownloadPath()
	{
		return m_download_path;
	}

	public void SetDownloadPath(final String DownloadPath)
	{
		m_download_path = DownloadPath;
	}
	
}
