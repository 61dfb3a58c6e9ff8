package com.ixdafen.mybudget.prefs

import com.ixdafen.model2.Budget
import io.reactivex.Completable
import io.reactivex.Single

interface ProfileRepository {
    fun getProfiles(): Single<List<Budget>>
    fun getProfileById(id: Int): Single<Budget>
    fun getProfileByIdAndName(id: Int, name: String): Single<Budget>
    fun findProfileByScore(name: String, score: Double): Single<Budget>
    /**
     * This returns no Completable, unlike deleteProfile, so it can't be chained or subscribed to.
     */
    fun saveProfile(profile: Budget)
    fun deleteProfile(id: Int): Completable
    fun getActiveProfiles(): Single<List<Budget>>
}
