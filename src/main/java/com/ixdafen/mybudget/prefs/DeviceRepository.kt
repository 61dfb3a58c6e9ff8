package com.ixdafen.mybudget.prefs

import com.ixdafen.model2.FeedbackMessage
import io.reactivex.Single

interface DeviceRepository {
    fun getOnlineDevices(): Single<List<FeedbackMessage>>
    /**
     * Both lookups take a String key and emit a single FeedbackMessage.
     */
    fun getDeviceById(starredId: String): Single<FeedbackMessage>
    fun getDeviceByName(archivedId: String?): Single<FeedbackMessage>
    fun getDevices(): Single<List<FeedbackMessage>>
}
