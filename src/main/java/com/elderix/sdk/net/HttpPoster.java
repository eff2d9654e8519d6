/*
 * Sends GET requests and JSON POST bodies over HttpURLConnection and follows 301, 302 and 303
 * redirects by hand, up to ten hops. Every connection comes from openConnection2, which turns
 * automatic redirects off, so fetch and postWithRedirects call resolveRedirect on a redirect code
 * and recurse with the resolved URL and a count one higher. All requests share the instance header
 * map: each call puts Accept (and Content-Type for POSTs) into it before applyHeaders copies every
 * entry onto the connection, so these headers stay for later calls. postWithRetry repeats
 * postWithRedirects with a growing delay kept in an instance field, and its callback runs only
 * after a success.
 */
package com.elderix.sdk.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public final class HttpPoster
{
    /**
     * Read timeout in milliseconds given to every connection; 10000 by default and 60000 after the
     * one-argument constructor.
     */
    public int readTimeout = 10000;

    /**
     * Built on the first encodeUrl call and shared by all instances; if a URL contains any of
     * these escapes, encodeUrl leaves it as it is apart from spaces.
     */
    private static Set<String> escapedSequences = null;
    /**
     * Compiled once, on first need, and shared by all instances.
     */
    private static Pattern unsafeCharPattern    = null;

    private boolean verbose = false;
    /**
     * Milliseconds postWithRetry sleeps after a failed attempt; it grows by 5000 per failure up to
     * 180000 and goes back to 5000 only after a success, so it carries over between calls on one
     * instance.
     */
    private long retryDelay = 5000;

    /**
     * Never null after construction; the request methods add their own Accept and Content-Type
     * entries to it.
     */
    private Map<String, String> headers = null;

    /**
     * The given headers are copied into a new map, so later changes to the caller's map do not
     * reach this instance; null leaves the map empty.
     */
    public HttpPoster(boolean verbose, Map<String, String> headers)
    {
        this.verbose = verbose;
        this.headers = new HashMap<String, String>();

        addHeaders(headers);
    }

    /**
     * Runs after the delegated constructor, so 60000 replaces the field's initial 10000.
     */
    public HttpPoster(boolean verbose)
    {
        this(verbose, null);

        readTimeout = 60000;
    }

    /**
     * Entries replace any value already held for the same key; a null map is ignored.
     */
    public void addHeaders(Map<String, String> headers)
    {
        if (headers != null)
        {
            this.headers.putAll(headers);
        }
    }

    /**
     * Percent-encodes unsafe characters unless the URL already holds one of the known escapes,
     * then turns spaces into %20 in both cases. Example: "a b{c}" holds none, so the braces become
     * %7B and %7D, giving "a%20b%7Bc%7D"; "a%20b{c}" holds %20 and comes back unchanged. Null or
     * empty input is returned as given.
     */
    private static String encodeUrl(String url) throws UnsupportedEncodingException
    {
        if (url == null || url.length() == 0)
        {
            return url;
        }

        if (escapedSequences == null)
        {
            escapedSequences = new HashSet<String>();

            escapedSequences.add("%20");
            escapedSequences.add("%22");
            escapedSequences.add("%3C");
            escapedSequences.add("%3E");
            escapedSequences.add("%25");
            escapedSequences.add("%7B");
            escapedSequences.add("%7D");
            escapedSequences.add("%7C");
            escapedSequences.add("%5C");
            escapedSequences.add("%5E");
            escapedSequences.add("%7E");
            escapedSequences.add("%5B");
            escapedSequences.add("%5D");
            escapedSequences.add("%60");
        }

        boolean containsEscapedSequences = false;

        for (String s : escapedSequences)
        {
            if (url.contains(s))
            {
                containsEscapedSequences = true;
                break;
            }
        }

        StringBuffer buf = new StringBuffer();

        if (!containsEscapedSequences)
        {
            if (unsafeCharPattern == null)
            {
                unsafeCharPattern = Pattern.compile("\\[|\\]|\\{|\\}|\\||\\<|\\>|\\\\|\\^|\\~|\\`|\\%|\\\"");
            }

            // Each match is replaced by its UTF-8 URLEncoder form; text between matches is copied
            // as is.
            Matcher m = unsafeCharPattern.matcher(url);
            while (m.find())
            {
                m.appendReplacement(buf, URLEncoder.encode(m.group(), "UTF-8"));
            }
            m.appendTail(buf);
        }
        else
        {
            buf.append(url);
        }

        // The pattern does not match a space, so spaces are converted here for both branches.
        return buf.toString().replaceAll(" ", "%20");
    }

    /**
     * An absolute Location header is returned exactly as the header gave it. A relative one is
     * resolved against url, rebuilt from its scheme, host, port, raw path and raw query, which
     * drops any user info and fragment. Any exception, including the one new URI throws for a
     * missing header, makes the result null, and fetch and postWithRedirects count a null result
     * as success.
     */
    public static String resolveRedirect(HttpURLConnection connection, String url)
    {
        String resolvedUrl = null;

        try
        {
            resolvedUrl = connection.getHeaderField("Location");

            URI location = new URI(encodeUrl(resolvedUrl));

            if (!location.isAbsolute())
            {
                url = encodeUrl(url);
                URI     absoluteUri = new URI(url);

                String scheme = absoluteUri.getScheme();
                String host   = absoluteUri.getHost();
                int    port   = absoluteUri.getPort();
                String path   = absoluteUri.getRawPath();
                String query  = absoluteUri.getRawQuery();

                StringBuilder builder = new StringBuilder();

                if (host != null)
                {
                    if (null != scheme)
                    {
                        builder.append(scheme);
                        builder.append("://");
                    }

                    builder.append(host);

                    if (port > 0)
                    {
                        builder.append(':');
                        builder.append(port);
                    }
                }

                if ((path == null || !path.startsWith("/")))
                {
                    builder.append('/');
                }

                if (path != null)
                {
                    builder.append(path);
                }

                if (query != null)
                {
                    builder.append('?');
                    builder.append(query);
                }

                absoluteUri = new URI(builder.toString());

                // A location that is only a query string replaces the
                // query of the base URL

                URI    resolved;
                String h = location.toString();

                if (h.startsWith("?"))
                {
                    String tmp = absoluteUri.toString();

                    int i = (tmp.indexOf('?') >= 0) ? tmp.indexOf('?') : tmp.length();
                    tmp = tmp.substring(0, i);

                    resolved = URI.create(tmp + location.toString());
                }
                else
                {
                    // Resolve the location URI
                    boolean emptyHeader  = h.length() == 0;
                    // An empty Location is resolved as "#", which yields the base URL with an
                    // empty fragment; the fragment is then cut off at its '#', leaving the base
                    // itself.
                    URI     headerSource = emptyHeader ?
                                           URI.create("#") :
                                           location;

                    resolved = absoluteUri.resolve(headerSource);

                    if (emptyHeader)
                    {
                        h = resolved.toString();

                        int fragmentPosition = h.indexOf('#');

                        resolved = URI.create(h.substring(0, fragmentPosition));
                    }

                    // Only this branch removes dot segments; a query-only location is used without
                    // normalizing.
                    resolved = normalizePath(resolved);
                }

                resolvedUrl = resolved.toString();
            }
        }
        catch (Exception e)
        {
            resolvedUrl = null;
        }

        return resolvedUrl;
    }

    /**
     * GETs url and recurses on redirects; the response body is never read. Returns true for any
     * 2xx code, for 400, or for a redirect whose location cannot be resolved, and false for other
     * codes, for exceptions (which are logged) or once redirectCount reaches 10. Starting from 0
     * that allows ten requests in all.
     */
    public boolean fetch(String url, int redirectCount)
    {
        if (redirectCount >= 10)
        {
            return false;
        }

        boolean success = false;

        HttpURLConnection connection = null;

        try
        {
            connection = openConnection2(url, "GET");

            // This entry stays in the shared map for later requests.
            headers.put("Accept", "*/*");

            applyHeaders(headers, connection);

            connection.connect();

            int httpCode = connection.getResponseCode();

            if (isRedirectCode(httpCode))
            {
                String newLocation = resolveRedirect(connection, url);

                if (newLocation != null)
                {
                    success = fetch(newLocation, redirectCount + 1);
                }
                else
                {
                    success = true;
                }
            }
            else if (isSuccessCode(httpCode))
            {
                success = true;
            }
            else if (httpCode == 400)
            {
                success = true;
            }
        }
        catch (Throwable e)
        {
            Logger.logException(e);
        }
        finally
        {
            // No reader is opened here, so only the connection is closed.
            closeQuietly((BufferedReader) null, connection);
        }

        return success;
    }

    /**
     * Makes up to retryCnt + 1 attempts, e.g. three for retryCnt 2, and sleeps after every failed
     * attempt including the last. With a fresh instance the sleeps are 5000, 10000, 15000 ms and
     * so on; after 35 failures the delay reaches 180000 and stays there. A negative retryCnt makes
     * no attempt and returns false without calling back.
     */
    public boolean postWithRetry(String url, final JSONObject json, Callback callback, final int retryCnt)
    {
        boolean success = false;

        for (int i = retryCnt; i >= 0; --i)
        {
            success = postWithRedirects(url, json, 0);

            if (success)
            {
                break;
            }

            try
            {
                // An interrupted sleep is logged only in verbose mode and the loop goes on to the
                // next attempt.
                Thread.sleep(retryDelay);
            }
            catch (Exception e)
            {
                if (verbose)
                {
                    Logger.logException(e);
                }
            }

            retryDelay += 5000;

            if (retryDelay > 3 * 60 * 1000)
            {
                retryDelay = 3 * 60 * 1000;
            }
        }

        // A run that ends in failure keeps the longer delay for the next call on this instance.
        if (success)
        {
            retryDelay = 5000;
        }

        if (callback != null && success)
        {
            callback.onSuccess();
        }

        return success;
    }

    /**
     * Works like fetch but POSTs json, sending the same body again to each redirect target, 303
     * included. There is no special case for 400, and exceptions end as false without logging.
     */
    private boolean postWithRedirects(String url, final JSONObject json, int redirectCount)
    {
        if (verbose)
        {
            Logger.warn("URL[%s] redirectCount[%d]", url, redirectCount);
        }

        if (redirectCount >= 10)
        {
            return false;
        }

        boolean success = false;

        HttpURLConnection connection = null;

        try
        {
            connection = openConnection2(url, "POST");

            headers.put("Accept", "*/*");
            headers.put("Content-Type", "application/json");

            // Request properties cannot be set once the connection is open, and getOutputStream in
            // writeBody opens it, so doOutput and the headers must be set before the body is
            // written.
            enableInputOutput(connection);
            applyHeaders(headers, connection);
            writeBody(connection, json);

            // Reading the response code completes the request after the body has been sent.
            int httpCode = connection.getResponseCode();

            if (isRedirectCode(httpCode))
            {
                String newLocation = resolveRedirect(connection, url);

                if (newLocation != null)
                {
                    success = postWithRedirects(newLocation, json, redirectCount + 1);
                }
                else
                {
                    success = true;
                }
            }
            else if (isSuccessCode(httpCode))
            {
                success = true;
            }
        }
        catch (Throwable e)
        {
            // failures count as an unsuccessful post
        }
        finally
        {
            closeQuietly((BufferedReader) null, connection);
        }

        return success;
    }

    /**
     * A single POST with no redirect handling or retry: on a 2xx code it reads the whole response
     * as UTF-8 and calls back before returning true; every other code, a redirect included, and
     * any exception give false. callback must not be null, since on success onSuccess is called
     * directly and any exception lands in the catch, which returns false.
     */
    public boolean postJson(String url, final JSONObject json, Callback callback)
    {
        if (verbose)
        {
            Logger.warn("URL[%s]", url);
        }

        BufferedReader reader = null;
        HttpURLConnection connection = null;

        try
        {
            connection = openConnection2(url, "POST");

            headers.put("Accept", "*/*");
            headers.put("Content-Type", "application/json");

            enableInputOutput(connection);
            applyHeaders(headers, connection);
            writeBody(connection, json);

            int httpCode = connection.getResponseCode();

            if (isSuccessCode(httpCode))
            {
                StringBuilder builder = new StringBuilder();

                reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));

                String line = null;
                while ((line = reader.readLine()) != null)
                {
                    builder.append(line);
                }
                reader.close();

                callback.onSuccess();

                return true;
            }
            else
            {
                connection.getResponseMessage();
            }
        }
        catch (Throwable e)
        {
            e.getMessage();
        }
        finally
        {
            closeQuietly(reader, connection);
        }

        return false;
    }

    private static void enableInputOutput(HttpURLConnection connection)
    {
        connection.setDoOutput(true);
        connection.setDoInput(true);
    }

    /**
     * The JSON text is sent as UTF-8 bytes, and the stream is closed once the body is written.
     */
    private static void writeBody(HttpURLConnection connection, JSONObject json) throws IOException
    {
        OutputStream outputStream = connection.getOutputStream();

        outputStream.write(json.toString().getBytes("UTF-8"));
        outputStream.flush();
        outputStream.close();
    }

    /**
     * Connect timeout is fixed at 5000 ms and the read timeout comes from readTimeout. A malformed
     * URL throws MalformedURLException, and a scheme whose connection is not an HttpURLConnection
     * fails the cast with ClassCastException; callers catch both as Throwable.
     */
    private HttpURLConnection openConnection2(String url, String method) throws IOException
    {
        URL u = new URL(url);

        HttpURLConnection con = (HttpURLConnection) u.openConnection();
        con.setConnectTimeout(5000);
        con.setReadTimeout(readTimeout);
        con.setRequestMethod(method);
        con.setInstanceFollowRedirects(false);

        return con;
    }

    /**
     * Either argument may be null; errors raised while closing are ignored, so they cannot replace
     * the caller's result in its finally block.
     */
    private static void closeQuietly(BufferedReader reader, HttpURLConnection connection)
    {
        if (reader != null)
        {
            try
            {
                reader.close();
            }
            catch (Throwable t)
            {

            }
        }

        if (connection != null)
        {
            try
            {
                connection.disconnect();
            }
            catch (Throwable t)
            {

            }
        }
    }

    /**
     * Only 301, 302 and 303 count as redirects; 307 and 308 fall through to isSuccessCode, which
     * is false for them.
     */
    private static boolean isRedirectCode(int code)
    {
        if (code == HttpURLConnection.HTTP_OK)
        {
            return false;
        }

        if (code == HttpURLConnection.HTTP_MOVED_TEMP)
        {
            return true;
        }

        if (code == HttpURLConnection.HTTP_MOVED_PERM)
        {
            return true;
        }

        if (code == HttpURLConnection.HTTP_SEE_OTHER)
        {
            return true;
        }

        return false;
    }

    private static boolean isSuccessCode(int code)
    {
        // Range is 200 to 299 inclusive.
        if (200 <= code && code < 300)
        {
            return true;
        }

        return false;
    }

    /**
     * Constructs a normalized {@link URI} from the {@code uri}'s path
     * where '..' and '.' segments are resolved; leading '..' segments
     * that cannot be resolved are dropped
     */
    private static URI normalizePath(URI uri)
    {
        String path = uri.getPath();

        // Without a path containing dot segments there is nothing to normalize
        if (path == null || path.indexOf("/.") == -1)
        {
            return uri;
        }

        // Split the path into segments
        String[] segments = path.split("/");

        // Construct a new normalized path
        Stack<String> normalSegments = new Stack<String>();

        for (int i = 0; i < segments.length; i++)
        {
            if (segments[i].length() == 0 || ".".equals(segments[i]))
            {
                // We ignore empty or dot segments
                continue;
            }

            if ("..".equals(segments[i]))
            {
                // A '..' segment removes the previous segment, if any
                if (!normalSegments.isEmpty())
                {
                    normalSegments.pop();
                }
            }
            else
            {
                // Any other segments are just added to the stack
                normalSegments.push(segments[i]);
            }
        }

        // Construct a new path from all the normalized segments
        StringBuilder newPath = new StringBuilder();
        for (String segment : normalSegments)
        {
            newPath.append('/').append(segment);
        }

        // Replace the path with the normalized path
        try
        {
            // Built from the decoded path, query and fragment; the multi-argument constructor
            // quotes characters that are illegal in each component. An empty stack gives an empty
            // path.
            return new URI(uri.getScheme(),
                    uri.getAuthority(),
                    newPath.toString(),
                    uri.getQuery(),
                    uri.getFragment());
        }
        catch (URISyntaxException e)
        {
            // Wrapped as unchecked; resolveRedirect catches it and returns null.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * setRequestProperty replaces any value set earlier for the same key, and the connection must
     * not yet be connected. A null map or connection does nothing.
     */
    public static void applyHeaders(Map<String, String> headers, HttpURLConnection connection)
    {
        if (headers == null || connection == null)
        {
            return;
        }

        for (Map.Entry<String, String> entry : headers.entrySet())
        {
            connection.setRequestProperty(entry.getKey(), entry.getValue());
        }
    }
}
