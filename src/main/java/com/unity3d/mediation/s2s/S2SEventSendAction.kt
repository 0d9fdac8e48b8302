package com.unity3d.mediation.s2s

import com.unity3d.mediation.s2s.v1.proto.S2SEvents
import com.unity3d.mediation.tracking.EventTracker
import com.unity3d.mediation.tracking.TrackingHub

/** Sends the serialized event through the session's tracker with the supplied callback. */
internal class S2SEventSendAction(
    private val session: S2SSession,
    private val event: S2SEvents.S2SEvent,
    private val eventName: String
) : (TrackingHub.TrackingCallback) -> Unit {

    /**
     * The unchecked cast throws ClassCastException if the session's hub is not an EventTracker;
     * the event is re-serialized on every call.
     */
    override fun invoke(callback: TrackingHub.TrackingCallback) {
        (session.trackingHub as EventTracker).send(event.toByteArray(), eventName, callback)
    }
}
