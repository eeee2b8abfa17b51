/*
 * EventBus payload that pairs some data, usually a Meeting, with the integer event type chosen by
 * whoever posts it.
 */
package me.welretor.events;

public class RequestMeetingEvent<T> {
    private final T mData;
    private final int mEventType;

    public RequestMeetingEvent(T data, int eventType) {
        mData = data;
        mEventType = eventType;
    }

    public T getData() {
        return mData;
    }

    public int getEventType() {
        return mEventType;
    }
}
