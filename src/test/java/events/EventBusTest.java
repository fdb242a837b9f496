/*
 * Checks that the three event buses are linked: a post on the `events` bus reaches listeners
 * registered on the `app.event` bus and the `eventbus` bus, and posts on those buses come back
 * across too. setUp clears only the static `instance` of `events.EventBus`, so every test gets a
 * fresh default bus, while the other two buses keep their singletons.
 */
package events;

import static org.junit.Assert.assertEquals;

import app.event.EventDispatcher;
import app.protocol.RawMessage;
import eventbus.Subscriber;
import response.ApiResponse;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class EventBusTest {

    /**
     * Records every delivery in the order it arrives, so the equality check also checks order and
     * count.
     */
    private final List<Object> seen = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Field field = EventBus.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    @Test
    public void socketEventsReachTheListenersOfTheOtherBusesOnce() {
        app.event.EventListener legacy = (type, data) -> seen.add(type + " " + ((ApiResponse) data).body);
        Subscriber purchases = (type, data) -> seen.add(type + " " + ((RawMessage) data).type + ((RawMessage) data).payload);
        EventListener clock = (type, data) -> seen.add(type);
        app.event.EventBus.getInstance().register(legacy, app.event.EventType.API_RESPONSE);
        // The same listener is registered twice for the same type, yet the expected list has only
        // one "API_RESPONSE b", so a duplicate registration gets one delivery.
        app.event.EventBus.getInstance().register(legacy, app.event.EventType.API_RESPONSE);
        eventbus.EventBus.getInstance().register(purchases, eventbus.EventType.MESSAGE_RECEIVED);
        EventBus.getDefault().subscribe(clock, EventType.RESPONSE);

        ApiResponse push = new ApiResponse();
        push.action = "t";
        push.body = "b";
        EventBus.getDefault().post(EventType.TOPIC_MESSAGE, push);
        EventBus.getDefault().post(EventType.GENERIC_MESSAGE, push);
        EventBus.getDefault().post(EventType.MESSAGE, push);
        EventBus.getDefault().post(EventType.CONNECTED, null);
        // Four posts must give exactly these three entries; "MESSAGE_RECEIVED tb" shows the push
        // became a RawMessage with type "t", taken from action, and payload "b", taken from body.
        assertEquals(List.of("API_RESPONSE b", "MESSAGE_RECEIVED tb", EventType.RESPONSE), seen);

        seen.clear();
        app.event.EventBus.getInstance().register((type, data) -> seen.add(data), app.event.EventType.LIFECYCLE);
        app.event.EventBus.getInstance().register((type, data) -> seen.add(type), app.event.EventType.APP_RESUMED);
        // A LIFECYCLE post through EventDispatcher reaches the `app.event` listener with its data
        // unchanged, here Boolean.TRUE.
        EventDispatcher.getInstance().post(app.event.EventType.LIFECYCLE, Boolean.TRUE);
        // ACTIVITY_RESUMED posted on the `eventbus` bus arrives on the `app.event` bus as
        // APP_RESUMED; the index checks require it to arrive after the LIFECYCLE delivery.
        eventbus.EventBus.getInstance().post(eventbus.EventKeys.ACTIVITY_RESUMED, null);
        assertEquals(Boolean.TRUE, seen.get(0));
        assertEquals(app.event.EventType.APP_RESUMED, seen.get(1));
    }
}
