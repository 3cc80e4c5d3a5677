/*
 * Shadows BroadcastReceiver so that onReceive gets the context the receiver was registered on,
 * rather than the one Robolectric passes. It looks through the application's registered receivers
 * for this real receiver, calls the registering context's private getOuterContext, and hands that
 * result on. A receiver that is not found keeps the context it was given.
 */
package com.galriren.pack;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBroadcastReceiver;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Android hands a receiver the context it was registered on (e.g. the activity); Robolectric hands
 * it the sender's. This keeps Android's behaviour, so receivers may start screens as they do there
 * (activities get contexts of their own through robolectric.createActivityContexts).
 */
@Implements(BroadcastReceiver.class)
public class ReceiverContextShadow extends ShadowBroadcastReceiver {

    @RealObject
    private BroadcastReceiver real;

    @Override
    public void onReceive(Context context, Intent intent, AtomicBoolean abort) {
        // If this receiver appears in several registrations, the last match decides the context.
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (w.broadcastReceiver == real) {
                try {
                    // getDeclaredMethod looks only at the context's own class, not its
                    // superclasses. A failure becomes an IllegalStateException, so the broadcast
                    // fails the test instead of running with the wrong context.
                    Method outer = w.context.getClass().getDeclaredMethod("getOuterContext");
                    outer.setAccessible(true);
                    context = (Context) outer.invoke(w.context);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        super.onReceive(context, intent, abort);
    }
}
