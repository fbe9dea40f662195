package listener

import android.content.Intent
import android.view.View
import com.dalsaria.screencast.settings.RenameActivity
import com.dalsaria.screencast.settings.SettingsActivity

/**
 * The rename row of the settings screen: a click opens RenameActivity. [action] is the row's code
 * (1 for the rename row); every code opens the same screen.
 */
class RenameClickListener(private val activity: SettingsActivity, private val action: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        activity.startActivity(Intent(activity, RenameActivity::class.java))
    }
}
