/*
 * Turns a video id and a stream code into one link: getRtspUrl downloads the service's whole
 * answer, getFormValue pulls the stream map out of it, and the same helper is reused on each
 * decoded stream entry to match its itag and read its url. Failures to connect or read throw
 * IOException; a missing map or code gives null.
 */
package com.selverix.youtube.videodownloader.http.engine;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * Asks the video-info service for a video's streams. The service answers a form-encoded line whose
 * url_encoded_fmt_stream_map holds the streams, comma-separated, each a form of its format code
 * (itag) and its link (url).
 */
public class GetHDUrl
{
	/** The system property that points the app at another video-info service. */
	public static final String SERVICE_PROPERTY = "videoinfo.url";
	/**
	 * Used when the SERVICE_PROPERTY system property is unset; tests point that property at a
	 * local server.
	 */
	public static final String DEFAULT_SERVICE = "http://www.youtube.com/get_video_info";

	/**
	 * The link of the video's stream whose format code is streamCode, decoded when decodeUrl is
	 * set; null when the service holds no such stream for the video. Throws when the service
	 * cannot be reached or refuses the request.
	 */
	public static String getRtspUrl(String streamCode, boolean decodeUrl, String videoId) throws IOException
	{
		String service = System.getProperty(SERVICE_PROPERTY, DEFAULT_SERVICE);
		URL url = new URL(service + "?video_id=" + URLEncoder.encode(videoId, "UTF-8"));
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		StringBuilder body = new StringBuilder();
		try {
			// Lines are joined without separators, so the whole answer is treated as one form.
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			for (String line = reader.readLine(); line != null; line = reader.readLine())
			{
				body.append(line);
			}
			reader.close();
		} finally {
			connection.disconnect();
		}

		String streamMap = getFormValue(body.toString(), "url_encoded_fmt_stream_map");
		if (streamMap == null)
		{
			return null;
		}
		// One decode turns the map into comma-separated entries such as itag=18&url=..., where the
		// url is still encoded once more.
		for (String stream : URLDecoder.decode(streamMap, "UTF-8").split(","))
		{
			if (streamCode.equals(getFormValue(stream, "itag")))
			{
				String link = getFormValue(stream, "url");
				// When decodeUrl is false the link comes back still percent-encoded.
				return (decodeUrl && link != null) ? URLDecoder.decode(link, "UTF-8") : link;
			}
		}
		return null;
	}

	/** The still-encoded value of name in a form such as a=1&b=2, or null when it has none. */
	private static String getFormValue(String form, String name)
	{
		for (String pair : form.split("&"))
		{
			int eq = pair.indexOf('=');
			// eq > 0 skips pairs with no = or with an empty name; when a name repeats, the first
			// pair wins.
			if (eq > 0 && pair.substring(0, eq).equals(name))
			{
				return pair.substring(eq + 1);
			}
		}
		return null;
	}
}
