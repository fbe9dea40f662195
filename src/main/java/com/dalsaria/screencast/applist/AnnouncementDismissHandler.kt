/*
 * Turns the announcement dialog's own dismiss reason into the announcement layer's reason and
 * passes it to the activity's announcement view model, together with the shown model and the
 * chosen action. The dialog calls it as a plain function.
 */
package com.dalsaria.screencast.applist

import com.dalsaria.screencast.announcement.AnnouncementDismissReason
import com.dalsaria.screencast.announcement.model.AnnouncementAction
import com.dalsaria.screencast.announcement.model.AnnouncementModel
import com.dalsaria.screencast.widget.AnnouncementDialog

/**
 * Forwards the dismissal of the announcement dialog to the announcement view model.
 */
internal class AnnouncementDismissHandler(
    private val activity: AppListActivity
) : (AnnouncementModel, AnnouncementDialog.DismissReason, AnnouncementAction) -> Unit {

    override fun invoke(
        current: AnnouncementModel,
        reason: AnnouncementDialog.DismissReason,
        action: AnnouncementAction
    ) {
        // This is a `when` expression over the dialog's enum, so the compiler requires every
        // constant to be mapped; adding a constant to `DismissReason` stops the build until it is
        // handled here.
        val dismissReason = when (reason) {
            AnnouncementDialog.DismissReason.ACTION -> AnnouncementDismissReason.ACTION
            AnnouncementDialog.DismissReason.AUTO -> AnnouncementDismissReason.AUTO
        }
        activity.announcementViewModel.onAnnouncementDismissed(current, dismissReason, action)
    }
}
