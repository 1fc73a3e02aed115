/*
 * Copies every key of the UTF-8 assets file config.properties into SharedPreferUtil's string store
 * under the same name; if opening or parsing fails, it logs the error and writes nothing.
 */
package com.cyvanex.utils;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/** 把assets里的配置文件读进SharedPreferences：接口地址和分享平台参数 */
public class PropertiesUtil {
    private static final String FILE_NAME = "config.properties";

    public static void loadAllProperties2SP(Context context) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open(FILE_NAME);
            properties.load(new InputStreamReader(in, "UTF-8"));
            in.close();
        } catch (Exception e) {
            LogUtils.e("读取配置失败:" + e.getMessage());
            return;
        }
        for (String key : properties.stringPropertyNames()) {
            // Keys in the file overwrite stored values, and stored keys that are not in the file
            // stay as they are.
            SharedPreferUtil.getInstance().setString(key, properties.getProperty(key));
        }
    }
}
