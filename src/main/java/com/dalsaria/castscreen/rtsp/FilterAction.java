/*
 * Seven plain constants: SET, ADD and REMOVE, each with an _INDEX form, plus CLEAR.
 */
package com.dalsaria.castscreen.rtsp;

public enum FilterAction {
    SET,
    SET_INDEX,
    ADD,
    ADD_INDEX,
    CLEAR,
    REMOVE,
    REMOVE_INDEX
}
