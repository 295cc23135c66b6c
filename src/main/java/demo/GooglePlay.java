package demo;

import java.util.Locale;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 谷歌 Play 用户信息类
 * 功能：获取用户国家并将用户信息回传给 JavaScript
 */
public class GooglePlay {
    /** 登录请求码 */
    private static final int SIGN_LOGIN = 901;

    /** 日志标签 */
    private String TAG = "谷歌系统";

    /** Google Play 单例实例 */
    private static GooglePlay _instance;

    /**
     * 获取单例实例
     * @return GooglePlay 单例对象
     */
    public static GooglePlay instance(){
        // Created on first call and reused after that.
        if (_instance == null){
            _instance = new GooglePlay();
        }
        return _instance;
    }

    /**
     * 获取用户所在国家代码
     * @return 国家代码字符串
     */
    private String GetUserCountry(){
        return Locale.getDefault().getCountry();
    }

    /**
     * 将用户信息返回给 JavaScript
     * @param id 用户 ID
     * @param country 用户国家代码
     * @param name 用户名称
     * @param authcode 用户授权码
     */
    private void ReturnUserInfo(String id,String country,String name,String authcode){
        // 回传到游戏中
        StringBuilder sb = new StringBuilder("Platform._gg.SetUserInfo(");
        // Uses the keys id, country, username and authCode. Login.ReturnUserInfo calls the same
        // script function with uid, country, nickName and authCode, so the two payloads differ.
        JSONObject info = new JSONObject();
        try {
            info.put("id",id);
            info.put("country",country);
            info.put("username",name);
            info.put("authCode",authcode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A failed put still sends the keys added before it.
        sb.append(info).append(')');
        ConchJNI.RunJS(sb.toString());
    }
}
