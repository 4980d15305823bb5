/*
 * Performs one HTTP or HTTPS request built from the fields set through a constructor and setters,
 * then returns the response body either as raw text or parsed by Gson into the mapper class. Each
 * getResponse method calls fetchStreamSecurely when the URL starts with "https" and fetchStream
 * otherwise. Both fetchers build the request from the shared fields: GET sends the JSON-encoded
 * header, params, paging and thumbnail as query parameters, and every other type POSTs a JSON
 * body. Both pass the connection to a fetchResponse overload that returns the body stream only for
 * status 200. All configuration must be done before a getResponse call, because the fetchers read
 * the fields at that moment.
 */
package com.dalnonor.ws;

import android.os.Environment;
import android.util.Log;

import com.dalnonor.model.WsModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpStatus;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.client.utils.URLEncodedUtils;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class WebService<T extends WsModel> implements IWebService<T>
{
	static final String TAG = "WebService";
	/**
	 * Names of the query parameters that carry the JSON-encoded header, params and paging maps and
	 * the thumbnail string on GET requests.
	 */
	private static final String REQUEST_HEADER = "request_header";
	private static final String REQUEST_BODY = "request_body";
	private static final String REQUEST_PAGING = "request_paging";
	private static final String REQUEST_THUMBNAIL = "thumbnail";
	/**
	 * On by default, so responses are fully buffered in memory and logged, and request parts are
	 * logged, unless setDebug(false) is called first.
	 */
	private boolean debug = true;

	/**
	 * Only TYPE_GET selects the query-string path; any other value, not just TYPE_POST, takes the
	 * POST branch.
	 */
	int type = TYPE_GET;
	public static final int TYPE_GET = 0;
	public static final int TYPE_POST = 1;
	/**
	 * As a POST body, modelList wins over model, and model wins over params.
	 */
	private WsModel model = null;
	private List modelList;
	private Map<String, String> requestHeader;

	private String url;
	/**
	 * Gson target type; getResponseArray casts the parsed result to an array, so there it must be
	 * an array class such as X[].class.
	 */
	private Class<?> mapper;

	/**
	 * Held by reference as given to setParams or a constructor, so addParam writes into the
	 * caller's map.
	 */
	private Map<String, Object> params;
	private Map<String, String> paging;
	private boolean auth;
	private String username;
	private String password;
	private boolean cleanUrl;
	private boolean pagingEnabled;
	private boolean hasImageAttachment;
	/**
	 * Sent verbatim as the thumbnail query parameter when hasImageAttachment is set; it is not
	 * encoded beyond the query-string URL encoding.
	 */
	private String imageBytes;

	/**
	 * When true, HTTPS GET connections use the socket factory from getSSLContext instead of the
	 * default one.
	 */
	private boolean isUAT;

	/**
	 * Every constructor sets type, so the field default is always overwritten; constructors
	 * without a type argument use TYPE_POST.
	 */
	public WebService(WsModel model, String url, Class<?> mapper, int type)
	{
		this.model = model;
		this.url = url;
		this.mapper = mapper;
		this.type = type;
	}

	public WebService(String url, Class<?> mapper)
	{
		this.url = url;
		this.mapper = mapper;
		this.type = TYPE_POST;
	}

	public WebService(String url, Class<?> mapper, int type)
	{
		this.url = url;
		this.mapper = mapper;
		this.type = type;
	}

	public WebService(List modelList, String url, Class<?> mapper, int type)
	{
		this.modelList = modelList;
		this.url = url;
		this.mapper = mapper;
		this.type = type;
	}

	public WebService(Map<String, Object> params, String url, Class<?> mapper)
	{
		setParams(params);
		this.url = url;
		this.mapper = mapper;
		this.type = TYPE_POST;
	}

	public WebService(Map<String, Object> params, String url, Class<?> mapper, int type)
	{
		setParams(params);
		this.url = url;
		this.mapper = mapper;
		this.type = type;
	}

	/**
	 * The paging constructors set pagingEnabled, so request_paging is always added, even when
	 * paging is null, in which case Gson writes the text null.
	 */
	public WebService(Map<String, Object> params, Map<String, String> paging, String url, Class<?> mapper)
	{
		setParams(params);
		this.paging = paging;
		this.url = url;
		this.mapper = mapper;
		this.type = TYPE_POST;
		this.pagingEnabled = true;
	}

	public WebService(Map<String, Object> params, Map<String, String> paging, String url, Class<?> mapper, int type)
	{
		setParams(params);
		this.paging = paging;
		this.url = url;
		this.mapper = mapper;
		this.type = type;
		this.pagingEnabled = true;
	}

	public WebService(Map<String, Object> params, Map<String, String> paging, String imageBytes, String url, Class<?> mapper)
	{
		setParams(params);
		this.paging = paging;
		this.url = url;
		this.mapper = mapper;
		this.type = TYPE_POST;
		this.pagingEnabled = true;
		this.hasImageAttachment = true;
		this.imageBytes = imageBytes;
	}

	/**
	 * Fetches the body, optionally logs it, and parses it leniently; a JsonSyntaxException is
	 * logged and swallowed, so the caller gets null instead of the exception.
	 */
	@Override
	public T[] getResponseArray() throws IOException, JsonSyntaxException, IllegalStateException, OpendroidException
	{
		BufferedInputStream bis = null;
		// The scheme test is case-sensitive, so a URL beginning with "HTTPS" takes the plain path;
		// either fetcher returns null for a non-200 status or a failure, and that null is wrapped
		// as is.
		if (url.startsWith("https"))
		{
			bis = new BufferedInputStream(fetchStreamSecurely(url));
		}
		else
		{
			bis = new BufferedInputStream(fetchStream(url));
		}

		if (isDebug())
		{
			bis = new BufferedInputStream(bis);
			// Drains the whole network stream into memory; both this decode and getBytes below use
			// the platform default charset, so the bytes survive the round trip only for text that
			// charset can hold.
			String debugText = readInputStreamAsString(bis);
			Log.d(TAG, "DEBUG : " + debugText);
			// the stream was consumed by the debug log, re-read it from the text read
			bis = new BufferedInputStream(new ByteArrayInputStream(debugText.getBytes()));
		}
		Gson gson = new Gson();

		InputStreamReader inputStreamReader = new InputStreamReader(bis);
		JsonReader jsonReader = new JsonReader(inputStreamReader);
		// Lenient mode lets Gson accept relaxed JSON such as unquoted names or single-quoted
		// strings.
		jsonReader.setLenient(true);
		T[] response = null;
		try
		{
			// Gson returns an instance of mapper, and the assignment casts it to an array of the
			// model type.
			response = gson.fromJson(jsonReader, mapper);
		}
		catch (JsonSyntaxException e)
		{
			Log.e(TAG, "JSE : " + e.getMessage());
			Log.e(TAG, "CAUSE : " + e.getCause());
			Log.e(TAG, "CLASS : " + e.getClass());
		}
		Log.d("TAG", "Response:  " + response);
		return response;
	}

	/**
	 * Runs the same fetch, log and lenient parse as getResponseArray, but parse errors propagate
	 * to the caller and mapper must be a single model class.
	 */
	@Override
	public T getResponseObject() throws IOException, JsonSyntaxException, IllegalStateException
	{
		BufferedInputStream bis = null;

		if (url.startsWith("https"))
		{
			bis = new BufferedInputStream(fetchStreamSecurely(url));
		}
		else
		{
			bis = new BufferedInputStream(fetchStream(url));
		}

		if (isDebug())
		{
			bis = new BufferedInputStream(bis);
			String debugText = readInputStreamAsString(bis);
			Log.d(TAG, "DEBUG : " + debugText);
			bis = new BufferedInputStream(new ByteArrayInputStream(debugText.getBytes()));
		}
		Gson gson = new Gson();

		InputStreamReader inputStreamReader = new InputStreamReader(bis);
		JsonReader jsonReader = new JsonReader(inputStreamReader);
		jsonReader.setLenient(true);
		T response = gson.fromJson(jsonReader, mapper);
		return response;
	}

	@Override
	public String getResponseString() throws IOException
	{
		InputStream is = null;
		if (url.startsWith("https"))
		{
			is = fetchStreamSecurely(url);
		}
		else
		{
			is = fetchStream(url);
		}
		// Reads the stream to the end without closing it; with debug on, the full text is logged.
		String response = readInputStreamAsString(is);
		if (isDebug())
		{
			Log.d(TAG, response);
		}
		return response;
	}

	/**
	 * Reads the whole InputStream and returns its content as a String.
	 *
	 * @param in the stream to read
	 * @return String
	 * @throws IOException
	 */
	public static String readInputStreamAsString(InputStream in) throws IOException
	{
		// Copies one byte per read call until read returns -1, so an empty stream yields an empty
		// string; toString decodes with the platform default charset, and the input stream is left
		// open.
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int result;
		BufferedInputStream bis = new BufferedInputStream(in);
		result = bis.read();
		while (result != -1)
		{
			byte b = (byte) result;
			buf.write(b);
			result = bis.read();
		}
		return buf.toString();
	}

	private InputStream fetchStream(String baseUrl)
	{

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		// The query parameters are built only when params is non-null; with null params a GET goes
		// to baseUrl followed by a bare "?".
		if (getParams() != null)
		{
			boolean urlEncode = cleanUrl;
			if (debug)
			{
				Log.d(TAG, "DEBUG : REQUEST_HEADER: " + ConvertJsonToObject.toJSON(requestHeader));
				if (getParams() != null)
				{
					Log.d(TAG, "DEBUG : REQUEST_BODY: " + ConvertJsonToObject.toJSON(getParams()));
				}
			}

			// Each map is JSON-encoded by Gson before URL encoding; with params {a=1} and no
			// header, the query becomes request_header=null&request_body=%7B%22a%22%3A1%7D.
			nameValuePair.add(new BasicNameValuePair(REQUEST_HEADER, "" + ConvertJsonToObject.toJSON(requestHeader)));
			nameValuePair.add(new BasicNameValuePair(REQUEST_BODY, "" + ConvertJsonToObject.toJSON(getParams())));
			if (pagingEnabled)
			{
				nameValuePair.add(new BasicNameValuePair(REQUEST_PAGING, "" + ConvertJsonToObject.toJSON(paging)));
			}

			if (hasImageAttachment)
			{
				nameValuePair.add(new BasicNameValuePair(REQUEST_THUMBNAIL, "" + imageBytes));
			}

		}

		if (type == TYPE_GET)
		{
			Log.d(TAG, "IN GET");
			// The pair list is used only in this branch; the POST branch sends model, modelList or
			// params as a JSON body instead.
			String urlParams = URLEncodedUtils.format(nameValuePair, "UTF-8");
			baseUrl = baseUrl + "?" + urlParams;
			try
			{
				URL url_obj = new URL(baseUrl);
				HttpURLConnection conn = (HttpURLConnection) url_obj.openConnection();
				conn.connect();
				// Resolves to the HttpURLConnection overload, which returns the body only on
				// status 200; that overload and the catches below give null on any other status or
				// I/O failure.
				return fetchResponse(conn);
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return null;
		}
		else
		{
			Log.d(TAG, "IN POST");
			try
			{
				String post_data_js = "";
				// Serialised twice, once for the log and once for the body; if modelList, model
				// and params are all null, the body is the text null.
				if(modelList!=null){
					Log.d(TAG, new Gson().toJson(modelList));
					post_data_js = new Gson().toJson(modelList);
				} else {
					Log.d(TAG, new Gson().toJson(model != null ? model : getParams()));
					post_data_js = new Gson().toJson(model != null ? model : getParams());
				}
				URL url_obj = new URL(baseUrl);

				HttpURLConnection conn = (HttpURLConnection) url_obj.openConnection();
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setDoInput(true);
				conn.setDoOutput(true);


				// The body is written and the writer closed before fetchResponse reads the
				// response code, which sends the request; the writer encodes with the platform
				// default charset.
				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

				wr.write(post_data_js);
				wr.flush();
				wr.close();

				return fetchResponse(conn);
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}
	}

	private SSLContext getSSLContext()
	{
		// Builds a TLS context whose trust store holds the single X.509 certificate read from
		// AppServiceCert.cer in the Download folder of external storage; any failure along the way
		// is printed and null is returned.
		SSLContext sslContext = null;
		CertificateFactory cf = null;
		InputStream caInput = null;
		try
		{
			cf = CertificateFactory.getInstance("X.509");
			File sdCard = Environment.getExternalStorageDirectory();
			File dir = new File(sdCard + "/Download");
			File file = new File(dir, "AppServiceCert.cer");
			caInput = new BufferedInputStream(new FileInputStream(file));
			Certificate ca = cf.generateCertificate(caInput);
			System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
			// Create a KeyStore containing our trusted CAs
			String keyStoreType = KeyStore.getDefaultType();
			KeyStore keyStore = KeyStore.getInstance(keyStoreType);
			// load(null, null) initialises an empty key store so that the certificate entry can be
			// added.
			keyStore.load(null, null);
			keyStore.setCertificateEntry("ca", ca);
			// Create a TrustManager that trusts the CAs in our KeyStore
			String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
			tmf.init(keyStore);
			// Create an SSLContext that uses our TrustManager
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, tmf.getTrustManagers(), null);
			sslContext = context;

		}
		catch (CertificateException e)
		{
			e.printStackTrace();
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch (KeyStoreException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (KeyManagementException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Closes the certificate file whether or not parsing succeeded.
			if (caInput != null)
			{
				try
				{
					caInput.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return sslContext;
	}

	private InputStream fetchStreamSecurely(String baseUrl)
	{
		// Mirrors fetchStream but always builds the parameter list, so a GET with null params
		// still sends request_body=null; the casts to HttpsURLConnection rely on the callers
		// passing only URLs that start with "https".
		if (debug)
		{
			Log.d(TAG, "DEBUG : REQUEST_HEADER: " + ConvertJsonToObject.toJSON(requestHeader));
			if (getParams() != null)
			{
				Log.d(TAG, "DEBUG : REQUEST_BODY: " + ConvertJsonToObject.toJSON(getParams()));
			}
		}
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		nameValuePair.add(new BasicNameValuePair(REQUEST_HEADER, "" + ConvertJsonToObject.toJSON(requestHeader)));
		nameValuePair.add(new BasicNameValuePair(REQUEST_BODY, "" + ConvertJsonToObject.toJSON(getParams())));
		if (pagingEnabled)
		{
			nameValuePair.add(new BasicNameValuePair(REQUEST_PAGING, "" + ConvertJsonToObject.toJSON(paging)));
		}

		if (hasImageAttachment)
		{
			nameValuePair.add(new BasicNameValuePair(REQUEST_THUMBNAIL, "" + imageBytes));
		}

		if (type == TYPE_GET)
		{
			Log.d(TAG, "IN GET");
			String urlParams = URLEncodedUtils.format(nameValuePair, "UTF-8");
			baseUrl = baseUrl + "?" + urlParams;
			try
			{
				URL url_obj = new URL(baseUrl);
				HttpsURLConnection conn = (HttpsURLConnection) url_obj.openConnection();
				if (isUAT)
				{
					// Calls getSocketFactory on whatever getSSLContext returns, so this path needs
					// that method to have built a context.
					conn.setSSLSocketFactory(getSSLContext().getSocketFactory());
				}
				conn.connect();

				// Resolves to the HttpsURLConnection overload of fetchResponse because conn has
				// that static type.
				return fetchResponse(conn);
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			return null;
		}
		else
		{
			Log.d(TAG, "IN POST");
			try
			{

				String post_data_js = "";
				if(modelList!=null){
					Log.d(TAG, new Gson().toJson(modelList));
					post_data_js = new Gson().toJson(modelList);
				} else {
					Log.d(TAG, new Gson().toJson(model != null ? model : getParams()));
					post_data_js = new Gson().toJson(model != null ? model : getParams());
				}
				URL url_obj = new URL(baseUrl);

				HttpsURLConnection conn = (HttpsURLConnection) url_obj.openConnection();
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json");
				conn.setDoInput(true);
				conn.setDoOutput(true);


				OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());

				wr.write(post_data_js);
				wr.flush();
				wr.close();

				return fetchResponse(conn);
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e){
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Apache-client variant that accepts status 201 as well as 200, aborts the request on I/O
	 * failure, and returns null for any other status.
	 */
	private InputStream fetchResponse(HttpUriRequest request, DefaultHttpClient httpClient)
	{

		try
		{
			Log.d(TAG, "executing request " + request.getRequestLine());
			HttpResponse response = httpClient.execute(request);
			final int statusCode = response.getStatusLine().getStatusCode();
			if (statusCode == HttpStatus.SC_CREATED || statusCode == HttpStatus.SC_OK)
			{
				return response.getEntity().getContent();
			}
			else
			{
				Log.d(getClass().getSimpleName(), "Error " + statusCode + " for URL " + request.getURI());
				return null;
			}
		}
		catch (IOException e)
		{
			request.abort();
		}
		return null;
	}

	private InputStream fetchResponse(HttpURLConnection conn)
	{
		try
		{
			Log.d(getClass().getSimpleName(), "Status " + conn.getResponseCode() + " for URL " + conn.getURL());
			// Only status 200 yields the body stream; any other code, including 201, returns null
			// without reading the error body, as does an I/O failure.
			if (conn.getResponseCode() == HttpStatus.SC_OK)
			{
				return conn.getInputStream();
			}
			else
			{
				return null;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private InputStream fetchResponse(HttpsURLConnection conn)
	{
		try
		{
			// Same status rule as the HttpURLConnection overload; chosen when the argument's
			// static type is HttpsURLConnection.
			Log.d(getClass().getSimpleName(), "Status " + conn.getResponseCode() + " for URL " + conn.getURL());
			if (conn.getResponseCode() == HttpStatus.SC_OK)
			{
				return conn.getInputStream();
			}
			else
			{
				return null;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public boolean isAuth()
	{
		return auth;
	}

	public void needsAuth(boolean auth)
	{
		this.auth = auth;
	}

	public void setAuthCredentials(String username, String password)
	{
		this.username = username;
		this.password = password;
	}

	public boolean isDebug()
	{
		return debug;
	}

	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	public boolean isCleanUrl()
	{
		return cleanUrl;
	}

	public void setCleanUrl(boolean cleanUrl)
	{
		this.cleanUrl = cleanUrl;
	}

	public static class ConvertJsonToObject
	{
		/**
		 * One static Gson instance is shared for serialising the request maps; toJSON(null) yields
		 * the text null.
		 */
		private static Gson gson = new GsonBuilder().create();

		public static final <T> String toJSON(T object)
		{
			return gson.toJson(object);
		}

	}

	public Map<String, Object> getParams()
	{
		return params;
	}

	public void setParams(Map<String, Object> params)
	{
		this.params = params;
	}

	public void addParam(String key, String value)
	{
		// Creates a HashMap on first use; a repeated key overwrites the earlier value, and after
		// setParams the put lands in the caller's map.
		if (params == null)
		{
			params = new HashMap<String, Object>();
		}
		params.put(key, value);
	}

}
