package com.mitebex.photo

import app.data.repository.ApiRepositoryHolder as ImageRotator
import com.mitebex.ghhb.lloop.BaseViewModel
import com.mitebex.photo.MutableValue

/**
 * View model that exposes a single nullable string value to observers.
 */
class InstallAppViewModel(
    installAppRepository: ImageRotator
) : BaseViewModel() {

    val installAppData = MutableValue<String?>()
}
