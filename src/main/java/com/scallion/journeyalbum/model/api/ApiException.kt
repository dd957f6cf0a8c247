package com.scallion.journeyalbum.model.api

/**
 * A failed server call, carrying what made it fail.
 */
class ApiException(cause: Throwable?) : Exception(cause)
