/*
 * Lists the current remote config values and the cached ad placements as two-line rows, so they
 * can be read and copied on the device. onCreate reads each config section from AppConfig.instance
 * in a fixed order and turns every value into a TITLE/SUBTITLE map with the companion createRow.
 * It then appends rows for each placement from AdConfigCache, and binds the finished entries list
 * once to a SimpleAdapter over simple_list_item_2. A long press copies the row at that position as
 * "title - value" to the clipboard. Opening the screen sets the application's debugActivityOpened
 * flag.
 */
package mobi.quarador.music.standard

import android.app.ListActivity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.SimpleAdapter
import android.widget.Toast
import mobi.quarador.music.config.AdConfigCache
import mobi.quarador.music.config.AppConfig
import mobi.quarador.music.standard.application.SysApplication
import mobi.quarador.music.standard.util.extendobject.ToastUtils

class DebugSettingActivity : ListActivity() {

    private lateinit var prefs: SharedPreferences
    /**
     * This list backs the adapter and the long-press listener. Its order is the display order, and
     * it is filled only during onCreate.
     */
    private val entries = ArrayList<HashMap<String, String>>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        prefs = PreferenceManager.getDefaultSharedPreferences(this)

        // Each title is prefixed with its section name and " - ". This keeps apart fields that
        // share a name across groups, such as cool_down_time, which appears under both
        // post_interval and comment_interval.
        val misc = AppConfig.instance.getMiscConfig()
        entries.add(createRow("misc - enable_location_permission", misc.getEnableLocationPermission()))
        entries.add(createRow("misc - spotify_client_id", misc.getSpotifyClientId()))
        entries.add(createRow("misc - auto_play_music", misc.getAutoPlayMusic()))
        entries.add(createRow("misc - autoPlayMusicSwitchEndtime", misc.getAutoPlayMusicSwitchEndtime()))
        entries.add(createRow("misc - goLiveEnable", misc.getGoLiveEnable()))
        entries.add(createRow("misc - videoUploadDuration", misc.getVideoUploadDuration()))
        entries.add(createRow("misc - hungama", misc.getHungama()))
        entries.add(createRow("misc - is_show_iap_confirm_dialog", misc.isShowIapConfirmDialog()))

        val fanfeed = AppConfig.instance.getFanfeedConfig()
        entries.add(createRow("fanfeed - video_record_sec", fanfeed.getVideoRecordSec()))
        entries.add(createRow("fanfeed - video_upload_sec", fanfeed.getVideoUploadSec()))

        val postInterval = AppConfig.instance.getPostIntervalConfig()
        entries.add(createRow("post_interval - cool_down_time", postInterval.getCoolDownTime()))
        entries.add(createRow("post_interval - content_limit", postInterval.getContentLimit()))
        entries.add(createRow("post_interval - content_limit_cooling_time", postInterval.getContentLimitCoolingTime()))

        val emoji = AppConfig.instance.getEmojiConfig()
        entries.add(createRow("emoji - is_open", emoji.getIsOpen()))
        entries.add(createRow("emoji - widget_link", emoji.getWidgetLink()))

        val subscription = AppConfig.instance.getSubscriptionConfig()
        entries.add(createRow("subscription - enable", subscription.isEnabled()))
        entries.add(createRow("subscription - subsSku", subscription.getSubsSku()))
        entries.add(createRow("subscription - enable_subscription_button", subscription.isSubscriptionButtonEnabled()))

        val commentInterval = AppConfig.instance.getCommentIntervalConfig()
        entries.add(createRow("comment_interval - cool_down_time", commentInterval.getCoolDownTime()))
        entries.add(createRow("comment_interval - content_limit", commentInterval.getContentLimit()))
        entries.add(createRow("comment_interval - same_content_time", commentInterval.getSameContentTime()))
        entries.add(createRow("comment_interval - content_limit_cooling_time", commentInterval.getContentLimitCoolingTime()))

        // The check_version values sit one level deeper, under the version settings, rather than
        // directly on AppConfig.
        val configVersion = AppConfig.instance.getVersionSettings().getCheckVersion()
        entries.add(createRow("check_version - master", configVersion.getMaster()))
        entries.add(createRow("check_version - newest", configVersion.getNewest()))
        entries.add(createRow("check_version - must", configVersion.getMust()))
        entries.add(createRow("check_version - optional_start_period", configVersion.getOptionalStartPeriod()))
        entries.add(createRow("check_version - optional_max_period", configVersion.getOptionalMaxPeriod()))
        entries.add(createRow("check_version - must_start_period", configVersion.getMustStartPeriod()))
        entries.add(createRow("check_version - must_max_period", configVersion.getMustMaxPeriod()))

        val notification = AppConfig.instance.getNotificationConfig()
        entries.add(createRow("notification - is_pubnub", notification.getIsPubnub()))
        entries.add(createRow("notification - publishKey", notification.getPublishKey()))
        entries.add(createRow("notification - subscribeKey", notification.getSubscribeKey()))

        val promotion = AppConfig.instance.getPromotionConfig()
        entries.add(createRow("promotion - campaign", promotion.getCampaign()))
        entries.add(createRow("promotion - start_time", promotion.getStartTime()))
        entries.add(createRow("promotion - end_time", promotion.getEndTime()))
        entries.add(createRow("promotion - url", promotion.getUrl()))

        // A blank row separates the config rows from the ad placement rows. Long-pressing it
        // copies just " - ".
        entries.add(createRow("", ""))
        //#ad config#
        val adConfigList = AdConfigCache.instance.getPlacements()
        // Each placement adds a header row with its index, then pid, uiid, start, freq and rate,
        // then one row per network and one per type. For example, a placement with two networks
        // and one type adds 1 + 5 + 2 + 1 = 9 rows, so later rows shift with these list lengths.
        // An empty placement list adds nothing after the blank row.
        for (i in 0 until adConfigList.size) {
            entries.add(createRow("Ad Configuration", "placement [$i]"))
            val adConfigData = adConfigList[i]
            entries.add(createRow("pid", adConfigList[i].getPid()))
            entries.add(createRow("uiid", adConfigList[i].getUiid()))
            entries.add(createRow("start", adConfigList[i].getStart()))
            entries.add(createRow("freq", adConfigList[i].getFreq()))
            entries.add(createRow("rate", adConfigData.getRate()))
            // Each network and type element is shown through its toString.
            for (networks in adConfigData.getNetworks()) {
                entries.add(createRow("network", networks))
            }
            for (types in adConfigData.getTypes()) {
                entries.add(createRow("type", types))
            }
        }

        val adapter = SimpleAdapter(
                this,
                entries,
                android.R.layout.simple_list_item_2,
                arrayOf<String>("TITLE", "SUBTITLE"),
                intArrayOf(android.R.id.text1, android.R.id.text2))
        listView.adapter = adapter
        // Position i indexes entries directly. This holds because the adapter was built from this
        // same list and nothing changes the list afterward.
        listView.setOnItemLongClickListener({ parent, view, i, l ->
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val data = entries[i]
            val copy = "${data["TITLE"]} - ${data["SUBTITLE"]}"
            val clip = ClipData.newPlainText("Data", copy)
            clipboardManager.setPrimaryClip(clip)
            ToastUtils.makeText(this@DebugSettingActivity, "Copy to clipboard", Toast.LENGTH_LONG).show()

            true
        })

        // The same application flag is set by DebugActivity, so opening either debug screen turns
        // it on.
        SysApplication.getInstance().debugActivityOpened = true
    }

    companion object
    {
        // createRow lives in the companion, so it needs no activity instance. Values go through
        // toString, which shows Booleans as "true" or "false" and null as "null".
        private fun <T> createRow(key: String, value: T): HashMap<String, String> {
            val temp = HashMap<String, String>()
            temp["TITLE"] = key
            temp["SUBTITLE"] = value.toString()
            return temp
        }
    }
}
