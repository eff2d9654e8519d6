/*
 * Turns a path, query pairs, headers and an optional body into an OkHttp Call in buildCall, runs
 * it synchronously or on OkHttp's threads, and maps the reply through handleResponse and
 * deserialize into a typed value or an ApiException. call() chains these for one JSON request.
 * Base path, default headers and API key are instance state read on each buildCall, so they must
 * be set before calls are built.
 */
package io.swagger.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

/**
 * Builds, sends and decodes the JSON calls of the generated *Api classes over OkHttp. The API key
 * (the service ticket) goes out as "Authorization: &lt;prefix&gt; &lt;key&gt;" once set.
 */
public class ApiClient {
    /**
     * Used until setBasePath replaces it; buildCall joins it to each path as plain text, so one of
     * the two must supply the slash between them.
     */
    private String basePath = "https://localhost";
    /**
     * Insertion-ordered; each header here is sent on every call unless that call passes its own
     * value for the same name.
     */
    private final Map<String, String> defaultHeaderMap = new LinkedHashMap<>();
    /**
     * Null means no Authorization header is added; with prefix "Bearer" and key "abc" the header
     * reads "Bearer abc".
     */
    private String apiKey;
    private String apiKeyPrefix;
    private OkHttpClient httpClient = new OkHttpClient();
    /**
     * Shared by request bodies and response decoding, so DateTime fields go through
     * DateTimeAdapter in both directions.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapter(DateTime.class, new DateTimeAdapter()).create();

    public String getBasePath() {
        return basePath;
    }

    public ApiClient setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public ApiClient setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
        return this;
    }

    public Gson getGson() {
        return gson;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setApiKeyPrefix(String apiKeyPrefix) {
        this.apiKeyPrefix = apiKeyPrefix;
    }

    public ApiClient addDefaultHeader(String key, String value) {
        defaultHeaderMap.put(key, value);
        return this;
    }

    public String parameterToString(Object param) {
        // Null becomes the empty string, so a null header or form value is still sent, only blank.
        return param == null ? "" : String.valueOf(param);
    }

    /**
     * A collection is sent as one comma separated value ("csv") or, with "multi", as one pair per item.
     */
    public List<Pair> parameterToPairs(String collectionFormat, String name, Object value) {
        List<Pair> params = new ArrayList<>();
        // A null value or a missing name yields no pairs at all, which is how call leaves out null
        // query values.
        if (name == null || name.isEmpty() || value == null) {
            return params;
        }
        if (!(value instanceof Iterable)) {
            params.add(new Pair(name, parameterToString(value)));
            return params;
        }
        StringBuilder joined = new StringBuilder();
        for (Object item : (Iterable<?>) value) {
            if ("multi".equals(collectionFormat)) {
                params.add(new Pair(name, parameterToString(item)));
            } else {
                // For csv or any format other than "multi" the items are joined: a list [1, 2, 3]
                // gives one pair "1,2,3", while "multi" gives three pairs; an empty list gives one
                // blank pair under csv and none under multi.
                joined.append(joined.length() > 0 ? "," : "").append(parameterToString(item));
            }
        }
        if (!"multi".equals(collectionFormat)) {
            params.add(new Pair(name, joined.toString()));
        }
        return params;
    }

    /** JSON is preferred when offered; otherwise all offered types joined, or null for none. */
    public String selectHeaderAccept(String[] accepts) {
        if (accepts.length == 0) {
            return null;
        }
        for (String accept : accepts) {
            if (accept.toLowerCase().startsWith("application/json")) {
                return accept;
            }
        }
        // Example: ["text/plain", "application/xml"] gives "text/plain,application/xml"; an entry
        // such as "application/json; charset=utf-8" would instead be returned as it stands.
        return String.join(",", accepts);
    }

    /**
     * Unlike selectHeaderAccept, an empty array falls back to JSON, and without a JSON type the
     * first offered one wins.
     */
    public String selectHeaderContentType(String[] contentTypes) {
        if (contentTypes.length == 0) {
            return "application/json";
        }
        for (String contentType : contentTypes) {
            if (contentType.toLowerCase().startsWith("application/json")) {
                return contentType;
            }
        }
        return contentTypes[0];
    }

    public String escapeString(String str) {
        try {
            // URLEncoder writes spaces as '+', which the replace turns into %20; a literal '+' was
            // already encoded as %2B, so "a b+c" becomes "a%20b%2Bc".
            return URLEncoder.encode(str, "utf8").replaceAll("\\+", "%20");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /**
     * Nothing is sent here; the returned Call is run by execute or executeAsync. queryParams,
     * headerParams and formParams must not be null, and basePath plus path must parse as an
     * http(s) URL.
     */
    public Call buildCall(String path, String method, List<Pair> queryParams, Object body, Map<String, String> headerParams,
                          Map<String, Object> formParams, String[] authNames, ProgressRequestBody.ProgressRequestListener progressRequestListener) throws ApiException {
        HttpUrl.Builder url = HttpUrl.parse(basePath + path).newBuilder();
        for (Pair pair : queryParams) {
            url.addQueryParameter(pair.getName(), pair.getValue());
        }
        Request.Builder request = new Request.Builder().url(url.build());
        // Per-call headers win over defaults: a default is skipped when the call names the same
        // header, and header() replaces rather than appends.
        for (Map.Entry<String, String> header : defaultHeaderMap.entrySet()) {
            if (!headerParams.containsKey(header.getKey())) {
                request.header(header.getKey(), header.getValue());
            }
        }
        for (Map.Entry<String, String> header : headerParams.entrySet()) {
            request.header(header.getKey(), parameterToString(header.getValue()));
        }
        // A per-call Authorization, as call() passes, takes precedence over the stored API key.
        if (apiKey != null && !headerParams.containsKey("Authorization")) {
            request.header("Authorization", apiKeyPrefix != null ? apiKeyPrefix + " " + apiKey : apiKey);
        }
        String contentType = headerParams.get("Content-Type");
        if (contentType == null) {
            contentType = "application/json";
        }
        RequestBody reqBody = null;
        // GET and HEAD never carry a body, so body and formParams are ignored for them; a String
        // body is sent as it is, anything else goes through the shared Gson.
        if (!"GET".equals(method) && !"HEAD".equals(method)) {
            if ("application/x-www-form-urlencoded".equals(contentType)) {
                FormEncodingBuilder form = new FormEncodingBuilder();
                for (Map.Entry<String, Object> param : formParams.entrySet()) {
                    form.add(param.getKey(), parameterToString(param.getValue()));
                }
                reqBody = form.build();
            } else if (body != null) {
                reqBody = RequestBody.create(MediaType.parse(contentType), body instanceof String ? (String) body : gson.toJson(body));
            } else if (!"DELETE".equals(method)) {
                reqBody = RequestBody.create(MediaType.parse(contentType), "");
            }
        }
        if (reqBody != null && progressRequestListener != null) {
            reqBody = new ProgressRequestBody(reqBody, progressRequestListener);
        }
        return httpClient.newCall(request.method(method, reqBody).build());
    }

    /**
     * One JSON call of the fan feed APIs: method on path with the given Authorization header (left
     * out when null), body and query (name, value, ...; null values left out), decoded as returnType.
     */
    public <T> ApiResponse<T> call(String method, String path, String authorization, Object body, Type returnType,
                                   Object... query) throws ApiException {
        // Query arguments come as name, value pairs, so their count must be even (an odd count
        // throws ArrayIndexOutOfBoundsException); "limit", 20, "tags", a list of "a" and "b" gives
        // limit=20 and tags=a,b.
        List<Pair> queryParams = new ArrayList<>();
        for (int i = 0; i < query.length; i += 2) {
            queryParams.addAll(parameterToPairs("csv", (String) query[i], query[i + 1]));
        }
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Accept", "application/json");
        if (authorization != null) {
            headers.put("Authorization", authorization);
        }
        // call never sets Content-Type, so any body goes out as JSON and the empty form map is
        // never used.
        return execute(buildCall(path, method, queryParams, body, headers, new LinkedHashMap<String, Object>(),
                new String[0], null), returnType);
    }

    public <T> ApiResponse<T> execute(Call call) throws ApiException {
        return execute(call, null);
    }

    /**
     * Blocks the calling thread; a transport failure becomes an ApiException with code 0, while an
     * HTTP error keeps the status set by handleResponse.
     */
    public <T> ApiResponse<T> execute(Call call, Type returnType) throws ApiException {
        try {
            Response response = call.execute();
            T data = handleResponse(response, returnType);
            return new ApiResponse<>(response.code(), response.headers().toMultimap(), data);
        } catch (IOException e) {
            throw new ApiException(e);
        }
    }

    public <T> void executeAsync(Call call, ApiCallback<T> callback) {
        executeAsync(call, null, callback);
    }

    public <T> void executeAsync(Call call, final Type returnType, final ApiCallback<T> callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                // With no response there is no status or headers, so the callback gets 0 and null.
                callback.onFailure(new ApiException(e), 0, null);
            }

            @Override
            public void onResponse(Response response) throws IOException {
                T result;
                try {
                    result = handleResponse(response, returnType);
                } catch (ApiException e) {
                    // An HTTP error or an undecodable body reaches onFailure with the real status
                    // and headers instead of onSuccess.
                    callback.onFailure(e, response.code(), response.headers().toMultimap());
                    return;
                }
                callback.onSuccess(result, response.code(), response.headers().toMultimap());
            }
        });
    }

    /**
     * A 2xx reply is decoded into returnType (null when there is none or no content); any other
     * status becomes an ApiException carrying the code and body.
     */
    public <T> T handleResponse(Response response, Type returnType) throws ApiException {
        if (response.isSuccessful()) {
            // With no type to decode, or a 204, the body is closed unread to release the
            // connection, and null is returned.
            if (returnType == null || response.code() == 204) {
                try {
                    response.body().close();
                } catch (IOException e) {
                    throw new ApiException(response.code(), e.getMessage(), response.headers().toMultimap(), null);
                }
                return null;
            }
            return deserialize(response, returnType);
        }
        // The error body is read as text to carry in the exception; if reading it fails, the
        // exception holds the read error's message and no body.
        String respBody = null;
        try {
            respBody = response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            throw new ApiException(response.code(), e.getMessage(), response.headers().toMultimap(), null);
        }
        throw new ApiException(response.code(), response.message(), response.headers().toMultimap(), respBody);
    }

    @SuppressWarnings("unchecked")
    public <T> T deserialize(Response response, Type returnType) throws ApiException {
        String respBody;
        try {
            respBody = response.body().string();
        } catch (IOException e) {
            throw new ApiException(e);
        }
        // A String return type gets the raw body text with no JSON parsing.
        if (returnType.equals(String.class)) {
            return (T) respBody;
        }
        try {
            // An empty body decodes to null rather than failing; malformed JSON becomes an
            // ApiException holding the status and the raw body.
            return respBody == null || respBody.isEmpty() ? null : (T) gson.fromJson(respBody, returnType);
        } catch (RuntimeException e) {
            throw new ApiException(response.code(), e.getMessage(), response.headers().toMultimap(), respBody);
        }
    }

    /** ISO-8601 text for joda DateTime fields. */
    static final class DateTimeAdapter extends TypeAdapter<DateTime> {
        @Override
        public void write(JsonWriter out, DateTime value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(ISODateTimeFormat.dateTime().print(value));
            }
        }

        @Override
        public DateTime read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // A JSON number is read as milliseconds since the epoch; text goes to joda's parser,
            // which takes date-only as well as full date-time forms.
            if (in.peek() == JsonToken.NUMBER) {
                return new DateTime(in.nextLong());
            }
            return ISODateTimeFormat.dateTimeParser().parseDateTime(in.nextString());
        }
    }
}
