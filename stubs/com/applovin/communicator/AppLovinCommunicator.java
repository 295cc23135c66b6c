// Stand-in for AppLovin's communicator: it hands each published message to the subscribers of its
// topic, and to them only.
package com.applovin.communicator;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLovinCommunicator {
    private static AppLovinCommunicator sInstance;
    private final Map<String, List<AppLovinCommunicatorSubscriber>> mSubscribers = new HashMap<>();

    public static AppLovinCommunicator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinCommunicator();
        }
        return sInstance;
    }

    public void subscribe(AppLovinCommunicatorSubscriber subscriber, String topic) {
        List<AppLovinCommunicatorSubscriber> subscribers = mSubscribers.computeIfAbsent(topic, t -> new ArrayList<>());
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unsubscribe(AppLovinCommunicatorSubscriber subscriber, String topic) {
        List<AppLovinCommunicatorSubscriber> subscribers = mSubscribers.get(topic);
        if (subscribers != null) {
            subscribers.remove(subscriber);
        }
    }

    public void publish(AppLovinCommunicatorMessage message) {
        List<AppLovinCommunicatorSubscriber> subscribers = mSubscribers.get(message.getTopic());
        if (subscribers != null) {
            for (AppLovinCommunicatorSubscriber subscriber : new ArrayList<>(subscribers)) {
                subscriber.onMessageReceived(message);
            }
        }
    }
}
