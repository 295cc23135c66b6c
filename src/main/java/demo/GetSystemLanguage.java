/*
 * Reads the default locale's language and country codes, logs them, and passes them to the game
 * script as one JSON object through a single ConchJNI.RunJS call to
 * Platform.GetLanguage.SetLanguage.
 */
package demo;

import android.util.Log;

import java.util.Locale;

import layaair.game.browser.ConchJNI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取系统语言工具类
 * 功能：获取系统默认语言和国家信息
 * 说明：返回语言代码（如 zh、en）和国家代码（如 CN、US）
 */
public class GetSystemLanguage {
    private static String TAG = "谷歌系统";

    /**
     * 获取系统语言信息
     * 通过 JNI 调用 JavaScript 回调，返回语言和国家代码
     */
    public static void GetSystemLanguage() {
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        Log.d(TAG, "GetSystemLanguage: "+language+"-"+country);
        // The script text is the function name, the JSON object and a closing parenthesis; for zh
        // and CN it reads like Platform.GetLanguage.SetLanguage({"language":"zh","country":"CN"}).
        StringBuilder jsBuilder = new StringBuilder("Platform.GetLanguage.SetLanguage(");
        JSONObject languageInfo = new JSONObject();
        try {
            languageInfo.put("language", language);
            languageInfo.put("country", country);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsBuilder.append(languageInfo).append(')');
        ConchJNI.RunJS(jsBuilder.toString());
    }
}
