/*
 * Requests a URL on a background thread through HttpClient2.openStream, closes the stream at once,
 * and prints any failure.
 */
package app.ad.cache;

import java.util.Map;

/**
 * 在后台线程中请求给定地址
 *
 */
class CallbackThread extends Thread{
	final HttpClient2 receiver;
	final String zipUrl;
	
	CallbackThread(HttpClient2 receiver, String key) {
		this.receiver = receiver;
		this.zipUrl = key;
	}
	
	@Override
	public void run(){
		try {
			receiver.openStream(zipUrl, (Map)null).close();
			}
		catch(Exception exp){
			exp.printStackTrace();
		}
	} 
}
