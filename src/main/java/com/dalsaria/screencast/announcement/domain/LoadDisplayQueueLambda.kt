/*
 * Builds the list of announcements to show from the stored set. It drops entries that fail isValid
 * at the current time, whose action resolves to Unsupported, or that are dismissed for the current
 * version. The rest are ordered by three nested comparators, each deferring to the next criterion
 * only on a tie.
 */
package com.dalsaria.screencast.announcement.domain

import com.dalsaria.screencast.announcement.model.AnnouncementAction
import com.dalsaria.screencast.announcement.model.AnnouncementModel

class LoadDisplayQueueLambda(private val repository: AnnouncementRepository) {

    suspend fun invoke(): List<AnnouncementModel> {
        // Reading the clock once checks every entry against the same instant.
        val now = repository.nowProvider.invoke()
        return repository.store.getAll()
            .filter { it.isValid(now) }
            .filter { it.resolveAction() != AnnouncementAction.Unsupported }
            .filter { !it.isDismissedForCurrentVersion }
            // Revamp entries first, then by sort value, then by original position
            .sortedWith(
                OriginalIndexComparator(
                    SortComparator(
                        RevampFirstComparator()
                    )
                )
            )
    }

    /**
     * Maps revamp entries to 0 and others to 1, so revamp entries come first and two of the same
     * kind tie.
     */
    class RevampFirstComparator : Comparator<AnnouncementModel> {
        override fun compare(a: AnnouncementModel, b: AnnouncementModel): Int {
            val revampA = if (a.isRevamp) 0 else 1
            val revampB = if (b.isRevamp) 0 else 1
            return compareValues(revampA, revampB)
        }
    }

    /**
     * Asks the wrapped comparator first and compares sort ascending only on a tie; e.g. two
     * non-revamp entries with sort 3 and 1 end up ordered 1, 3.
     */
    class SortComparator(private val comparator: Comparator<AnnouncementModel>) : Comparator<AnnouncementModel> {
        override fun compare(a: AnnouncementModel, b: AnnouncementModel): Int {
            val revampResult = comparator.compare(a, b)
            if (revampResult == 0) {
                return compareValues(a.sort, b.sort)
            }
            return revampResult
        }
    }

    /**
     * Outermost layer: entries still tied on revamp and sort fall back to originalIndex, the
     * position they had in the synced list.
     */
    class OriginalIndexComparator(private val comparator: Comparator<AnnouncementModel>) : Comparator<AnnouncementModel> {
        override fun compare(a: AnnouncementModel, b: AnnouncementModel): Int {
            val sortResult = comparator.compare(a, b)
            if (sortResult == 0) {
                return compareValues(a.originalIndex, b.originalIndex)
            }
            return sortResult
        }
    }
}
