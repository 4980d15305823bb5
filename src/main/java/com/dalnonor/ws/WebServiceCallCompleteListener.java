package com.dalnonor.ws;

public interface WebServiceCallCompleteListener {
	/**
	 * Called when the request has completed.
	 * 
	 * @param result
	 *            the model object returned from the request
	 */
    void onCallComplete(Object result, int which);

	void onError(String error);
}
