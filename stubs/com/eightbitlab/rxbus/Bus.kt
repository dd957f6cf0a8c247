// Replacement for the RxBus library (com.eightbitlab:rxbus): an event bus on RxJava 1.
package com.eightbitlab.rxbus

import rx.Observable
import rx.Subscription
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subscriptions.CompositeSubscription

object Bus {
    /** Every event sent; observers filter it by type. */
    val bus = SerializedSubject<Any, Any>(PublishSubject.create())
    private val subscriptions = HashMap<Any, CompositeSubscription>()

    fun send(event: Any) = bus.onNext(event)

    inline fun <reified T : Any> observe(): Observable<T> = bus.ofType(T::class.javaObjectType)

    /** Ends every subscription registered for [subscriber]. */
    fun unregister(subscriber: Any) {
        synchronized(subscriptions) { subscriptions.remove(subscriber) }?.unsubscribe()
    }

    internal fun register(subscriber: Any, subscription: Subscription) {
        synchronized(subscriptions) { subscriptions.getOrPut(subscriber) { CompositeSubscription() } }.add(subscription)
    }
}

/** Ties this subscription to [subscriber], so that [Bus.unregister] ends it. */
fun Subscription.registerInBus(subscriber: Any) = Bus.register(subscriber, this)
