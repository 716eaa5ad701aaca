package unnamed

import android.content.Context
import android.os.Process
import androidx.room.Room
import com.zenralin.chromalauncher.R
import com.zenralin.chromalauncher.database.ChromaDatabase

/** Carries the older version's data over: the apps it hid go to a page of their own. */
object LegacyMigration {
    @JvmStatic
    fun migrateHiddenApps(context: Context) {
        val db = Room.databaseBuilder(context, ChromaDatabase::class.java, "chroma-database")
            .allowMainThreadQueries()
            .build()
        try {
            val keys = db.appsDao().getHiddenList().map { SavedColor.keyOf(it.packageName, it.className, Process.myUserHandle()) }
            if (keys.isNotEmpty()) LauncherState(context).addPage(context.getString(R.string.hidden_apps_page_label), keys)
        } finally {
            db.close()
        }
    }
}
