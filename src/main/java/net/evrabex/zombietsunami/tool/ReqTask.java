/*
 * Sends one POST of the given parameters to a URL off the main thread and hands the response text
 * to a Delegate.
 */
package net.evrabex.zombietsunami.tool;

import android.os.AsyncTask;

import java.util.Map;

public class ReqTask extends AsyncTask<Void, Void, String>
{
	private static final String TAG = ReqTask.class.getSimpleName();
	
	private Delegate delegate = null;

	private Map<String, String> reqParams = null;
	
	private String reqUrl = null;
	
	public ReqTask(Delegate delegate, Map<String, String> reqParams, String reqUrl)
	{
		this.delegate = delegate; 
		this.reqParams = reqParams;
		this.reqUrl = reqUrl;
	}
	
	@Override
	protected String doInBackground(Void... params) 
	{
		String result = null;
		// Any exception leaves result null, so the delegate receives null instead of an error.
		try 
		{
			result = NetTool.getTextContent(NetTool.sendPostRequest(reqUrl,
					reqParams, "utf-8"), "UTF-8");
		} 
		catch (Exception e) 
		{
		}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) 
	{
		// AsyncTask runs onPostExecute on the UI thread, so the delegate may touch views.
		delegate.execute(result);
	}

	public interface Delegate
	{
		void execute(String result);
	}
}
