/*
 * Click listener that closes the given AnnouncementDialog through dismissWith, passing its stored
 * announcement, the ACTION reason and its action; the clicked view is not used.
 */
package app.dialog

import android.view.View
import com.dalsaria.screencast.announcement.model.AnnouncementAction
import com.dalsaria.screencast.announcement.model.AnnouncementModel
import com.dalsaria.screencast.widget.AnnouncementDialog

class AnnouncementActionListener(
    private val dialog: AnnouncementDialog,
    private val announcement: AnnouncementModel,
    private val action: AnnouncementAction
) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.dismissWith(announcement, AnnouncementDialog.DismissReason.ACTION, action)
    }

}
