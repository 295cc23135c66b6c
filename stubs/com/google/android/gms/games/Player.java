// Stand-in for a Play Games player: the id is the account's name, the display name its part before "@".
package com.google.android.gms.games;

import android.accounts.Account;

public class Player {
    private final String mPlayerId;
    private final String mDisplayName;

    Player(Account account) {
        mPlayerId = account.name;
        mDisplayName = account.name.split("@")[0];
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
