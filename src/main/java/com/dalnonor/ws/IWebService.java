/*
 * Declares a web-service call that returns its parsed JSON response as an array or a single
 * object, or returns the raw response text.
 */
package com.dalnonor.ws;

import com.dalnonor.model.WsModel;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public interface IWebService<T extends WsModel>
{
	abstract Object[] getResponseArray() throws IOException, JsonSyntaxException, IllegalStateException, OpendroidException;

	abstract Object getResponseObject() throws IOException, JsonSyntaxException, IllegalStateException, OpendroidException;

	abstract String getResponseString() throws IOException;
}
