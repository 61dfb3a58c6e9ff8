/*
 * Wraps the stock RxJava2 call adapter so that errors from calls adapted here reach subscribers as
 * a RetrofitException. get asks the stock factory for its adapter and records which Rx type the
 * method returns. The inner adapter lets the stock adapter build the stream, then attaches an
 * error-resume step for that type that converts the throwable. HTTP status errors, I/O failures
 * and everything else map to the three exception kinds, and I/O failures carry the message given
 * to the constructor.
 */
package com.ixdafen.data.network

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.IOException
import java.lang.reflect.Type

class RxErrorHandlingCallAdapterFactory(private val connectionErrorMessage: String) : CallAdapter.Factory() {

    private val original: RxJava2CallAdapterFactory = RxJava2CallAdapterFactory.create()

    /**
     * An adapter is produced per service method; responseType is delegated unchanged, so body
     * decoding stays as the stock factory sets it.
     */
    override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *> {

        val rawType = getRawType(returnType)
        val isCompletable = rawType == Completable::class.java
        val isFlowable = rawType == Flowable::class.java
        val isSingle = rawType == Single::class.java
        val isMaybe = rawType == Maybe::class.java

        return ErrorHandlingCallAdapter(
                original.get(returnType, annotations, retrofit) as CallAdapter<Any, Any>,
                isMaybe,
                isCompletable,
                isFlowable,
                isSingle
        )
    }

    private inner class ErrorHandlingCallAdapter<R>(
            private val wrapped: CallAdapter<R, Any>,
            private val isMaybe: Boolean,
            private val isCompletable: Boolean,
            private val isFlowable: Boolean,
            private val isSingle: Boolean
    ) : CallAdapter<R, Any> {

        override fun responseType(): Type = wrapped.responseType()

        override fun adapt(call: Call<R>): Any {
            val o = wrapped.adapt(call)

            // Only the error path changes, and values and completion pass through. Anything not
            // Completable, Flowable, Maybe or Single is treated as Observable.
            return when {
                isCompletable -> (o as Completable).onErrorResumeNext(Function { throwable -> Completable.error(toRetrofitException(throwable)) })
                isFlowable ->
                    (o as Flowable<Any>)
                            .onErrorResumeNext(Function { throwable -> Flowable.error<Any>(toRetrofitException(throwable)) })

                isMaybe ->
                    (o as Maybe<Any>)
                            .onErrorResumeNext(Function { throwable -> Maybe.error<Any>(toRetrofitException(throwable)) })

                isSingle ->
                    (o as Single<Any>)
                            .onErrorResumeNext(Function { throwable -> Single.error<Any>(toRetrofitException(throwable)) })

                else ->
                    (o as Observable<Any>)
                            .onErrorResumeNext(Function { throwable -> Observable.error<Any>(toRetrofitException(throwable)) })
            }
        }

        /**
         * An HttpException carries the Response whose error body httpError reads, so a 401 becomes
         * kind HTTP with errorCode 401. A timeout or lost connection is an IOException and gets
         * the fixed connection message.
         */
        private fun toRetrofitException(throwable: Throwable): RetrofitException {
            return when (throwable) {
                is HttpException -> {
                    val response = throwable.response()
                    RetrofitException.httpError(response)
                }
                is IOException -> RetrofitException.networkError(connectionErrorMessage, throwable)
                else -> RetrofitException.unexpectedError(throwable)
            }
        }
    }
}
