/*
 * Pages through a remote user search and turns its hits into F2FBean rows for tagging. fetchData
 * calls fetchResult, which posts the pattern, limit, forum id and offset as JSON with a bearer
 * ticket. On a parsed success, fetchResult stores the reply in searchBean and advances
 * currentOffset. fetchData compares offsets to tell whether new data arrived, then appends mapped
 * hits to the shared list or replaces it with a single placeholder row. Because the object is a
 * singleton, all callers share the offset and list, and clearResult resets both before a new
 * query.
 */
package mobi.quarador.music.standard.util.fan2fan.usertagging

import android.util.Log

import com.google.gson.Gson
import com.squareup.okhttp.MediaType
import com.squareup.okhttp.OkHttpClient
import com.squareup.okhttp.Request
import com.squareup.okhttp.RequestBody

import quarador.android.a601nikitamirzani.R

import java.util.concurrent.TimeUnit

import mobi.quarador.music.api.ApiResultListener
import mobi.quarador.music.api.MembershipApi
import mobi.quarador.music.standard.application.SysApplication
import mobi.quarador.music.standard.environment.EnvironmentManager
import mobi.quarador.music.standard.util.fan2fan.F2FBean

import org.json.JSONObject

object UserTaggingServer : IUserTagging {

    private val TAG = "UserTaggingServer"
    private lateinit var searchBean: ResSearch
    private const val DEFAULT_LIMIT: Int = 20
    private var currentOffset = 0
    private val SEARCH_URL: String = EnvironmentManager.getApiUrl() + "/baboon/v1/search"
    private val searchResult: MutableList<F2FBean> = ArrayList()

    /**
     * Returns the same mutable list on every path. If a page comes back empty while cont is true,
     * nothing is added and earlier pages stay.
     */
    override fun fetchData(name: String, cont: Boolean): List<F2FBean> {
        try {
            val previousOffset = currentOffset
            fetchResult(name)
            // An unchanged offset means the request or the parsing failed. Returning here also
            // avoids reading searchBean, which is lateinit and unset until the first successful
            // parse.
            if (currentOffset == previousOffset) return searchResult
            val results = searchBean.results
            if (results.isEmpty() && !cont) {
                // The placeholder row uses user_id -1 and the localized no-result text, and it
                // replaces any rows gathered so far.
                val f2FBean = F2FBean().apply {
                    user_id = -1
                    account_type = 0
                    nick_name = SysApplication.getContext().getString(R.string.TaggingNoResult)
                    user_icon = ""
                }
                searchResult.clear()
                searchResult.apply {
                    add(f2FBean)
                }
            } else {
                val mappingResult = results.map {
                    F2FBean().apply {
                        user_id = it.userId
                        account_type = 0
                        nick_name = it.displayName
                        user_icon = it.portraitUrl
                    }
                }
                searchResult.addAll(mappingResult)
            }
        } catch (e: Exception) {
            Log.e(TAG, "fetchData - ex: $e")
        }
        return searchResult
    }

    /**
     * Without this reset, the next search would start at the offset left by the previous query and
     * would append to its rows.
     */
    override fun clearResult() {
        currentOffset = 0
        searchResult.clear()
    }

    /**
     * The request is synchronous, so this must run off the Android main thread.
     */
    fun fetchResult(name: String, limit: Int = DEFAULT_LIMIT) {
        val bodyJson = JSONObject().apply {
            try {
                put("pattern", name)
                // Limit and offset go out as strings, not JSON numbers.
                put("limit", limit.toString())
                put("forumId", SysApplication.forumId)
                put("offset", currentOffset.toString())
            } catch (e: org.json.JSONException) {
                Log.e(TAG, "bodyJson JSONException - $e")
            }
        }
        val jwtToken = MembershipApi.getInstance().serviceTicket

        val mediaType = MediaType.parse("application/json; charset=utf-8")
        val requestBody = RequestBody.create(mediaType, bodyJson.toString())

        val request: Request = Request.Builder()
            .header("Authorization", "Bearer $jwtToken")
            .header("Content-Type", "application/json")
            .url(SEARCH_URL)
            .post(requestBody)
            .build()

        val okHttpClient: OkHttpClient = OkHttpClient()
        okHttpClient.setConnectTimeout(30, TimeUnit.SECONDS)
        okHttpClient.setReadTimeout(30, TimeUnit.SECONDS)

        val response = okHttpClient.newCall(request).execute()
        if (response.isSuccessful) {
            val json = response.body().string()
            try {
                val gson = Gson()
                searchBean = gson.fromJson(json, ResSearch::class.java)
                // The offset advances by the requested limit, not by the hit count. For example,
                // offset 20 becomes 40 even if only 5 users came back.
                currentOffset += limit
            } catch (e: Exception) {
                Log.e(TAG, "ex: $e")
            }
        } else {
            Log.e(TAG, "Error - ${response.code()}")
            response.body().close()
            // On 401 the retry runs later from the login callback. By then the calling fetchData
            // has already returned the unchanged list.
            when(response.code()) {
                // Ticket expired: log in again, then repeat the search
                401 -> getNewTicket(name, limit)
                else -> {

                }
            }
        }
    }

    /**
     * The retry reuses the same name and limit. currentOffset did not move on the failed call, so
     * the retry fetches the same page.
     */
    private fun getNewTicket(name: String, limit: Int) {
        MembershipApi.getInstance().startLogin(object : ApiResultListener {
            override fun onSuccess(result: Any) {
                fetchResult(name, limit)
            }

            override fun onError(result: Any) {
                Log.e(TAG, "getNewTicket onError")
            }

        })
    }

    /**
     * Gson fills these fields by matching JSON key names. Of this reply, only results is read.
     */
    data class ResSearch(
        val message: String,
        val numFound: Int,
        val results: List<ResSearchInputResult>,
        val searchQuery: ResSearchInputSearchQuery
    )

    data class ResSearchInputResult(
        val forumId: String,
        val userId: Long,
        val displayName: String,
        val portraitUrl: String,
        val isArtist: Boolean,
        val isSuperfan: Boolean
    )

    data class ResSearchInputSearchQuery(
        val pattern: String,
        val forumId: String,
        val offset: Int,
        val limit: Int
    )
}
