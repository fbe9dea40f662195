package com.dorrolia.datatranshub.callback;

/**
 * Empty marker interface; it declares no methods.
 */
public interface IUploadImp {

}
