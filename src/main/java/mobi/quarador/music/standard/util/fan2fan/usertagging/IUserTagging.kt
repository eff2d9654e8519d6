/*
 * Defines the search contract for user-tagging sources, plus a helper that loads more results off
 * the main thread and then swaps them into a ListView's F2FAdapter.
 */
package mobi.quarador.music.standard.util.fan2fan.usertagging

import android.widget.ListView
import mobi.quarador.music.standard.util.fan2fan.F2FAdapter
import mobi.quarador.music.standard.util.fan2fan.F2FBean
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

interface IUserTagging {
    fun fetchData(name: String, isContinue: Boolean): List<F2FBean>
    fun clearResult()

    companion object {
        fun continueFetchData(queryText: String, byServer: Boolean, view: ListView) {
            doAsync {
                val source: IUserTagging = if (byServer) UserTaggingServer else UserTaggingLocal
                val newData = source.fetchData(queryText, true)
                uiThread {
                    // Empty results leave the list as it is; otherwise the adapter's items are
                    // replaced and redrawn on the UI thread.
                    if (newData.isNotEmpty()) {
                        (view.adapter as F2FAdapter).setItems(newData)
                        (view.adapter as F2FAdapter).notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
