/*
 * Drives a NetworkReceiver by hand with connectivity broadcasts and records, through a main-looper
 * Handler, which message codes it posts and when.
 */
package com.galrovel.android.sdk.api.reqeust.control;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.evrabex.zombietsunami.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class NetworkReceiverTest extends GameTestBase {

    @Test
    public void oneDelayedMessageWhenTheNetworkComesBackAfterTheFirstBroadcast() {
        // Holds message.what values in arrival order.
        final List<Integer> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                messages.add(message.what);
            }
        };
        Context context = RuntimeEnvironment.getApplication();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        NetworkReceiver receiver = new NetworkReceiver(handler);

        // The very first broadcast the receiver gets posts nothing, even after a full second.
        receiver.onReceive(context, change);
        idleFor(1000);
        assertEquals(0, messages.size());

        // Broadcasts at 0, 0 and 400 ms give exactly one message, arriving between 400 and 500 ms,
        // so later broadcasts in the window neither add a second message nor push the first one
        // back.
        receiver.onReceive(context, change);
        receiver.onReceive(context, change);
        idleFor(400);
        receiver.onReceive(context, change);
        assertEquals(0, messages.size());
        idleFor(100);
        assertEquals(List.of(NetworkReceiver.HANDLER_NETWORK_CHANGE), messages);
        idleFor(1000);
        assertEquals(1, messages.size());

        // With no active network a broadcast posts nothing.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        receiver.onReceive(context, change);
        idleFor(1000);
        assertEquals(1, messages.size());
    }
}
