/*
 * Orders MessageRecord items by priority with o2 and o1 swapped, giving the reverse of
 * ViewUtils.compare on (o1, o2); a non-MessageRecord item throws ClassCastException.
 */
package com.dalsaria.screencast.message.domain;

import utils.ViewUtils;

import message.model.MessageRecord;

import java.util.Comparator;

public final class ReverseFieldComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T o1, T o2) {
        return ViewUtils.compare(((MessageRecord) o2).getPriority(), ((MessageRecord) o1).getPriority());
    }
}
