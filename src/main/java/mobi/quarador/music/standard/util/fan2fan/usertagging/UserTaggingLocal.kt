/*
 * Searches in-memory feed comments, replies and a super-user list for display names whose words
 * begin with a query, and turns the matches into F2FBean rows. updateData loads both lists and
 * appendData adds a later batch of items; fetchData then filters each source, merges the results,
 * drops repeated user_ids and sorts them. All state lives in this singleton, so every caller
 * shares the last loaded lists.
 */
package mobi.quarador.music.standard.util.fan2fan.usertagging

import io.swagger.client.fanfeed.model.FanFeedComment
import io.swagger.client.fanfeed.model.FanFeedReply
import io.swagger.client.feed.model.FeedComment
import io.swagger.client.feed.model.FeedReply
import mobi.quarador.music.standard.domain.SuperStarBean
import mobi.quarador.music.standard.util.fan2fan.F2FBean
import java.security.InvalidParameterException
import java.util.regex.Pattern

object UserTaggingLocal : IUserTagging {
    private const val TAG = "UserTaggingLocal"
    private var itemList: List<Any> = ArrayList<Any>()
    /**
     * Kept from the last updateData so that appendData always rebuilds on it: after
     * updateData([a]), appendData([b]) then appendData([c]) gives itemList [a, c], not [a, b, c].
     */
    private var oriItemList: List<Any> = ArrayList<Any>()
    private var superList: List<SuperStarBean> = ArrayList<SuperStarBean>()

    override fun fetchData(name: String, isContinue: Boolean): List<F2FBean> {
        if (name.isEmpty()) {
            // With an empty query the quoted pattern anchors only the start of each word, so it
            // matches every word. Each super user with a non-empty userName is returned, ordered
            // by user_id, and item users are not consulted.
            return (getLocalSuperUsers(name)).sortedBy { it.user_id }
        }
        // Item users come first, so when the same user_id appears in both sources, the item's name
        // and icon are the ones kept.
        val totalList = getLocalItemUsers(name) + getLocalSuperUsers(name)
        val seen: HashSet<Long> = HashSet()
        val dataList = ArrayList<F2FBean>()
        for (item in totalList) {
            if (seen.add(item.user_id)) {
                dataList.add(item)
            }
        }
        return dataList.sortedBy { it.nick_name }
    }
    override fun clearResult() {}


    fun updateData(itemList: List<Any>, superList: List<SuperStarBean>) {
        this.itemList = itemList
        this.superList = superList
        this.oriItemList = itemList
        clearResult()
    }

    fun appendData(itemList: List<Any>) {
        // 只需要加载到内存、不需要存到本地
        this.itemList = oriItemList + itemList
        clearResult()
    }

    // True when any space-separated word of cleanName starts with name, ignoring case
    private fun findNameInLocal(name: String, cleanName: String?): Boolean {
        if (!cleanName.isNullOrEmpty()) {
            // Quoting makes regex characters in the query literal. For example, query "Jo" against
            // "Mary Jones" tests "mary" and "jones", and "jones" matches.
            val pattern = Pattern.compile("^${Pattern.quote(name.lowercase())}")
            val nameSplit = cleanName.lowercase().split(" ")
            for (n in nameSplit) {
                val matcher = pattern.matcher(n)
                if (matcher.find()) {
                    return true
                }
            }
        }
        return false
    }

    private fun getLocalItemUsers(name: String): List<F2FBean> {
        val dataItems = itemList.filter {
            // Objects of any other type get a null name and fail the match, so the throwing else
            // branch below is not reached for them.
            val displayName = when (it) {
                is FeedComment -> it.author.displayName
                is FanFeedComment -> it.user.displayName
                is FeedReply -> it.author.displayName
                is FanFeedReply -> it.user.displayName
                else -> null
            }
            findNameInLocal(name, displayName)
        }.map {
            val f2FBean = F2FBean()
            when (it) {
                is FeedComment -> {
                    f2FBean.user_id = it.author.userId
                    f2FBean.account_type = 0
                    f2FBean.nick_name = it.author.displayName
                    f2FBean.user_icon = it.author.portraitUrl
                }
                is FanFeedComment -> {
                    // Fan-feed entries use memberAppProfileId as the id, while feed entries use
                    // userId; fetchData removes repeats across both.
                    f2FBean.user_id = it.user.memberAppProfileId
                    f2FBean.account_type = 0
                    f2FBean.nick_name = it.user.displayName
                    f2FBean.user_icon = it.user.userIcon
                }
                is FeedReply -> {
                    f2FBean.user_id = it.author.userId
                    f2FBean.account_type = 0
                    f2FBean.nick_name = it.author.displayName
                    f2FBean.user_icon = it.author.portraitUrl
                }
                is FanFeedReply -> {
                    f2FBean.user_id = it.user.memberAppProfileId
                    f2FBean.account_type = 0
                    f2FBean.nick_name = it.user.displayName
                    f2FBean.user_icon = it.user.userIcon
                }
                else -> {
                    throw InvalidParameterException()
                }
            }
            f2FBean
        }
        return dataItems
    }

    private fun getLocalSuperUsers(name: String): List<F2FBean> {
        val dataSuper = superList.filter {
            findNameInLocal(name, it.userName)
        }.map {
            val f2FBean = F2FBean()
            f2FBean.user_id = it.userId
            f2FBean.account_type = 0
            f2FBean.nick_name = it.userName
            f2FBean.user_icon = it.userIcon
            f2FBean
        }
        return dataSuper
    }
}
