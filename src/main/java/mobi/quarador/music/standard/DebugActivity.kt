/*
 * Shows a read-only list of app, user, device and build values as two-line rows, so they can be
 * read and copied on the device. Each row is a map whose "TITLE" and "SUBTITLE" keys feed the two
 * text views of the platform layout simple_list_item_2 through a SimpleAdapter. All rows are built
 * once in onCreate into the entries list, and both click listeners look up rows in that list by
 * position. A long press copies a row as "title - value" to the clipboard, and a tap on the row
 * titled "deeplink tool" opens DeepLinkTesterActivity.
 */
package mobi.quarador.music.standard

import android.app.ListActivity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.preference.PreferenceManager
import android.widget.SimpleAdapter
import android.widget.Toast
import com.google.firebase.iid.FirebaseInstanceId
import quarador.android.a601nikitamirzani.R
import mobi.quarador.music.standard.application.SysApplication
import mobi.quarador.music.standard.environment.RegionSettings
import mobi.quarador.music.standard.util.UserSession
import mobi.quarador.music.standard.util.extendobject.ToastUtils

class DebugActivity : ListActivity() {

    private lateinit var defaultSharedPrefs: SharedPreferences
    /**
     * The adapter and both listeners share this list, and list view position i maps to entries[i].
     * Rows must therefore keep their order and must not be removed once the adapter is set.
     */
    private val entries = ArrayList<HashMap<String, String>>()

    private object RowFactory {
        // The value goes through toString, so a null value shows as "null" and a Long such as 0L
        // shows as "0".
        fun <T> createRow(title: String, value: T): HashMap<String, String> {
            val temp = HashMap<String, String>()
            temp["TITLE"] = title
            temp["SUBTITLE"] = value.toString()
            return temp
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        defaultSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        entries.add(RowFactory.createRow("packageName", SysApplication.getInstance().getAppPackageName()))
        entries.add(RowFactory.createRow("versionName", "1.9260.0001"))
        entries.add(RowFactory.createRow("buildType", "release_env"))
        // If the "userId" key is missing, the value falls back to 0L, which shows as "0".
        entries.add(RowFactory.createRow("userId", defaultSharedPrefs.getLong("userId", 0L)))
        entries.add(RowFactory.createRow("memberCode", UserSession.getInstance().getMemberCode()))
        entries.add(RowFactory.createRow("deviceUdid", SysApplication.getInstance().getDeviceUdid()))
        entries.add(RowFactory.createRow("displayName", SysApplication.getInstance().getDisplayName()))
        entries.add(RowFactory.createRow("region", RegionSettings.getDisplayRegion()))
        val refreshToken = FirebaseInstanceId.getInstance().getToken()
        entries.add(RowFactory.createRow("FCMToken", refreshToken ?: "null"))
        entries.add(RowFactory.createRow("crystalId", getString(R.string.crystal_id)))
        entries.add(RowFactory.createRow("accountKit", getString(R.string.account_kit_client_token)))
        entries.add(RowFactory.createRow("amplitudeKey", SysApplication.amplitudeKey))
        // This row has an empty subtitle and serves only as a button: the tap listener matches its
        // title to open the deep link tester.
        entries.add(RowFactory.createRow("deeplink tool", ""))

        val adapter = SimpleAdapter(
                this,
                entries,
                android.R.layout.simple_list_item_2,
                arrayOf<String>("TITLE", "SUBTITLE"),
                intArrayOf(android.R.id.text1, android.R.id.text2))
        listView.adapter = adapter
        // Returning true marks the long press as handled.
        listView.setOnItemLongClickListener({ parent, view, i, l ->
            val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val data = entries[i]
            val copy = "${data["TITLE"]} - ${data["SUBTITLE"]}"
            val clip = ClipData.newPlainText("Data", copy)
            clipboardManager.setPrimaryClip(clip)
            ToastUtils.makeText(this@DebugActivity, "Copy to clipboard", Toast.LENGTH_LONG).show()

            true
        })
        listView.setOnItemClickListener({ parent, view, i, l ->
            val data = entries[i]
            // The row is matched by title rather than by index, so it keeps working if rows are
            // added above it.
            if (data["TITLE"] == "deeplink tool") {
                startActivity(Intent().setClass(this, DeepLinkTesterActivity::class.java))
            }
        })

        // This flag on the application instance is set each time the screen is created.
        SysApplication.getInstance().debugActivityOpened = true
    }

    companion object


}
