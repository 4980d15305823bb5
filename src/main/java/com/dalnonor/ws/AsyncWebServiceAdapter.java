package com.dalnonor.ws;

import android.os.AsyncTask;

/**
 * Runs a web-service request off the main thread and hands its result to the listener on the main
 * thread, under the caller's request code. A failed request is handed on as null.
 */
public class AsyncWebServiceAdapter<T> {

	public void getResponseObject(final IWebService<?> service, final WebServiceCallCompleteListener listener,
			final int requestCode) {
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected Object doInBackground(Void... params) {
				try {
					return service.getResponseObject();
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Object result) {
				listener.onCallComplete(result, requestCode);
			}
		}.execute();
	}
}
