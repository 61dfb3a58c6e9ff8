package com.ixdafen.mybudget.prefs

import com.ixdafen.model.Purchase
import com.ixdafen.model2.Check
import com.ixdafen.model2.CheckCredential
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

interface EventRepository {
    /**
     * Maybe may complete without a Check, so subscribers must handle the empty case.
     */
    fun observeEvent(eventId: Int): Maybe<Check>
    /**
     * budgetId is a String here and in getTags, but an Int in getEventsInRange and findEvent.
     */
    fun countEvents(budgetId: String?): Single<Int>
    fun getEventsInRange(budgetId: Int, startTime: Long, endTime: Long): Observable<List<Check>>
    fun findEvent(title: String, budgetId: Int, timeSlot: String): Single<Check>
    fun getTags(budgetId: String, eventDuration: Long): Single<List<Purchase>>
    fun getEventById(eventId: Int): Single<Check>
    fun deleteEvent(eventId: Int): Completable
    fun isEventActive(eventId: Int): Single<Boolean>
    fun observeSchedules(): Observable<CheckCredential>
    fun saveSchedule(schedule: CheckCredential): Completable
}
