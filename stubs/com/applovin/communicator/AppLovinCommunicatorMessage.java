// Stand-in for a message of AppLovin's communicator: a topic and its data.
package com.applovin.communicator;

import android.os.Bundle;

public class AppLovinCommunicatorMessage {
    private final Bundle mData;
    private final String mTopic;

    public AppLovinCommunicatorMessage(Bundle data, String topic) {
        mData = data;
        mTopic = topic;
    }

    public String getTopic() {
        return mTopic;
    }

    public Bundle getMessageData() {
        return mData;
    }
}
