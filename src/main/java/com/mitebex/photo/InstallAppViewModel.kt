/*
 * Exposes a LiveData holding an optional string for observers; its value stays null until some
 * caller sets it.
 */
package com.mitebex.photo

import app.data.repository.ApiRepositoryHolder
import androidx.lifecycle.MutableLiveData
import com.mitebex.ghhb.lloop.BaseViewModel

class InstallAppViewModel(
    installAppRepository: ApiRepositoryHolder
) : BaseViewModel() {

    val installAppData = MutableLiveData<String?>()
}
