package demo;

import android.util.Log;

import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;

import java.util.Locale;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

public class Login {
    private String TAG = "谷歌系统";// 日志标签

    private static final int SIGN_LOGIN = 901;
    private static Login _instance;
    private GamesSignInClient gamesSignInClient; // 游戏登录客户端
    public boolean isLoginSuccess = false;

    public static Login instance() {
        if (_instance == null) {
            _instance = new Login();
        }
        return _instance;
    }

    /**
     * 用户初始化
     */
    public void Init() { // 初始化游戏登录客户端
        // The client stored here is replaced in GetUserAuthCode; GoogleLogin gets its own.
        gamesSignInClient = PlayGames.getGamesSignInClient(JSBridge.mMainActivity);
        // 登录
        GoogleLogin();
    }

    /**
     * 使用 Play Games SDK 检查登录状态
     * 当登录成功后，获取用户信息并回调
     */
    public void GoogleLogin() {
        PlayGames.getGamesSignInClient(JSBridge.mMainActivity)
                .isAuthenticated().addOnCompleteListener(task -> {
                    // This only checks an existing authentication; no interactive sign-in starts
                    // here.
                    boolean isAuthenticated = task.isSuccessful() &&
                            task.getResult().isAuthenticated();
                    Log.d(TAG, ""+task.isSuccessful() + isAuthenticated);
                    if (isAuthenticated) {
                        // 授权登录成功了
                        PlayGames.getPlayersClient(JSBridge.mMainActivity).getCurrentPlayer().addOnCompleteListener(task1 -> {
                            if (task1.isSuccessful())
                                GetUserAuthCode(task1.getResult().getPlayerId(), GetUserCountry(), task1.getResult().getDisplayName());
                        });
                        // Set as soon as authentication is confirmed, before the player lookup or
                        // auth code request finishes.
                        isLoginSuccess = true;
                    }
                });
    }

    /**
     * 获取用户的所在国家
     *
     * @return 国家代码
     */
    private String GetUserCountry() {
        return Locale.getDefault().getCountry();
    }

    /**
     * 获取用户的 authCode
     * @param id      玩家 ID
     * @param country 国家
     * @param name    玩家名称
     */
    private void GetUserAuthCode(String id, String country, String name) {
        // 请求服务端访问授权码
        gamesSignInClient = PlayGames.getGamesSignInClient(JSBridge.mMainActivity);
        gamesSignInClient.requestServerSideAccess("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com", false)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        String serverAuthCode = task.getResult();
                        ReturnUserInfo(id, country, name, serverAuthCode);
                    } else {
                        Log.d(TAG, "GetUserAuthCode: 获取authcode失败");
                        // Without a code, the payload has no authCode key.
                        ReturnUserInfo(id, country, name, null);
                    }
                });
    }

    /**
     * 将用户的信息回传给 JavaScript
     *
     * @param id         id
     * @param country    国家
     * @param name       名字
     * @param authcode 验证码
     */
    private void ReturnUserInfo(String id, String country, String name, String authcode) {
        // 回传到游戏中
        StringBuilder sb = new StringBuilder("Platform._gg.SetUserInfo(");
        JSONObject info = new JSONObject();
        try {
            // Keys are uid, country, nickName and authCode. GooglePlay.ReturnUserInfo uses
            // different key names for the player for the same script function.
            info.put("uid", id);
            info.put("country", country);
            info.put("nickName", name);
            info.put("authCode", authcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sb.append(info).append(')');
        ConchJNI.RunJS(sb.toString());
    }
}
