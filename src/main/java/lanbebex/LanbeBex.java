/*
 * Runs a polling loop off the UI thread over the pending async entries of the JalveTro passed to
 * execute. doInBackground hands that object to OfflineAsync, which advances through its ids every
 * two seconds, runs the offline TLV and queues a notification message on success, then returns
 * "Executed" to onPostExecute.
 */
package lanbebex;

import android.os.AsyncTask;

import jalvetro.JalveTro;

public class LanbeBex extends AsyncTask<JalveTro, Boolean, String>  
{

	JalveTro log;
	/**
	 * Cursor into asyncids, starting at 0; -1 ends the loop, and the value persists between calls.
	 */
	int index = 0;
	String msg = "";

	@Override
	protected void onPreExecute()  
	{}

	@Override  
	protected String doInBackground(JalveTro... lib)  
	{  
		this.log = lib[0];
		this.OfflineAsync(log);

		return "Executed";  
	}  

	@Override  
	protected void onPostExecute(String result)  
	{  
		System.out.println("Image pushed--->" + result);
	}  

	@Override  
	protected void onProgressUpdate(Boolean... imgs)  
	{  
		System.out.println("Single Job Process--->" + imgs[0]);
	}  

	
	public void OfflineAsync(JalveTro obj)
	{

		
		 while(true)
		 {
					System.out.println(" index:"+ index +" asyncinfos:" +obj.asyncinfos +" asyncids" + obj.asyncids );
			 if(index == -1 || obj.asyncinfos == null || obj.asyncids == null )
			 break;
		
					if(index != -1)
					{
					    // The message is read at the current index before advancing, so a
					    // successful run notifies with that entry's message.
					    msg = obj.getAsyncMessage(index);
					    index = obj.getNextAsyncId(obj.asyncids , index);
					    
					    if(index != -1)
					    {
					    	boolean aysnctlvstatus = obj.executeOffLineAsyncTlv();
					    	
					    	System.out.println("off line async status=" + aysnctlvstatus);
					    	
					    	
					    	if (aysnctlvstatus == true)
					    	{
						    	obj.AsyncCount++;
						    	//Notify the msg to the user
								obj.Notification_msgs.add(msg);
							    	System.out.println(" not msg-->" + msg +"  "+ obj.Notification_msgs);
				          
							}
					    	
					    }
					}
					try
					{
				
					   // Two-second pause between polling passes.
					   Thread.sleep(2000);
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}

					System.out.println(" Aysnc count-->" + obj.AsyncCount);

						
		}
		
		
	}

	}
