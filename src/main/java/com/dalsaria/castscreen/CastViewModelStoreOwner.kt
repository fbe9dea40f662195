/*
 * Provides one process-wide ViewModelStoreOwner whose nullable ViewModelProvider slot is filled
 * once by callers and then reused.
 */
package com.dalsaria.castscreen

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import functions.Factory
import app.unit.createLazy
import kotlin.LazyThreadSafetyMode

class CastViewModelStoreOwner : ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()
    var viewModelProvider: ViewModelProvider? = null

    companion object {
        /**
         * Created on the first read of sharedInstance.value by StoreOwnerInitializer, under the
         * Lazy lock.
         */
        val sharedInstance = createLazy(LazyThreadSafetyMode.SYNCHRONIZED, StoreOwnerInitializer)
    }

    object StoreOwnerInitializer : Factory<CastViewModelStoreOwner> {
        override fun invoke(): CastViewModelStoreOwner = CastViewModelStoreOwner()
    }
}
