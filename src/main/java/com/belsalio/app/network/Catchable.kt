package com.belsalio.app.network

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget

/*
* USE THIS TO ENABLE CATCH IN SPECIFIC METHODS*/
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class Catchable()
