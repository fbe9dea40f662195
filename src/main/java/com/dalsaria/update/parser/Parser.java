/*
 * Empty generic base class; UpdateInfoParser extends it with UpdateInfo.
 */
package com.dalsaria.update.parser;

public abstract class Parser<T> {

}
