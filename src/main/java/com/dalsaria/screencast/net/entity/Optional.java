/*
 * Serializable contract for a selectable item exposing an id, a name and a selected flag.
 */
package com.dalsaria.screencast.net.entity;

import java.io.Serializable;

public interface Optional extends Serializable {
    String getId();

    String getName();

    boolean isSelected();
}
