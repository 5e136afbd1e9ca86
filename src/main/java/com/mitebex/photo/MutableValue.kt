package com.mitebex.photo

typealias MutableValue<T> = androidx.lifecycle.MutableLiveData<T>
