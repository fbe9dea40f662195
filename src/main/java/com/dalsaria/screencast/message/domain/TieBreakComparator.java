/*
 * Compares MessageRecord items with the given ReverseFieldComparator first and, only when that
 * returns 0, by creation time with o2 and o1 swapped. Ties in priority are therefore broken in the
 * reverse of ViewUtils.compare on the two timestamps, and a non-MessageRecord item throws
 * ClassCastException.
 */
package com.dalsaria.screencast.message.domain;

import utils.ViewUtils;

import message.model.MessageRecord;

import java.util.Comparator;

public final class TieBreakComparator<T> implements Comparator<T> {

    public final Comparator<T> fallback;

    public TieBreakComparator(ReverseFieldComparator<T> fallback) {
        this.fallback = fallback;
    }

    @Override
    public final int compare(T o1, T o2) {
        final int result = fallback.compare(o1, o2);
        if (result == 0) {
            return ViewUtils.compare(
                    ((MessageRecord) o2).getCreatedAt(),
                    ((MessageRecord) o1).getCreatedAt());
        }
        return result;
    }
}
