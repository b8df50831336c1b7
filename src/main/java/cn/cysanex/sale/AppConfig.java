/*
 * Keeps app settings in two stores: static helpers read the default SharedPreferences, while one
 * shared instance reads and writes a Properties file named config inside the private app directory
 * also named config. Every instance read loads that file afresh from disk. Every write loads it,
 * applies the change to the whole set and stores the whole set back, so no copy is held in memory
 * between calls. A missing or unreadable file acts as an empty set, so lookups then return null.
 */
package cn.cysanex.sale;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

/**
 * 应用程序配置类：用于保存用户相关信息及设置
 */
@SuppressLint("NewApi")
public class AppConfig {

    public final static String SAVE_IMAGE_PATH = "save_image_path";
    /**
     * Built once when the class loads: the external storage root, then MyBill, ending with a
     * separator so a file name can be appended directly.
     */
    @SuppressLint("NewApi")
    public final static String DEFAULT_SAVE_IMAGE_PATH = Environment
            .getExternalStorageDirectory() + File.separator + "MyBill"
            + File.separator;

    /**
     * Keys shared with callers; the image key is read from SharedPreferences by isLoadImage, while
     * the cookie key is read from the properties file by getCookie.
     */
    public final static String CONF_VOICE = "perf_voice";
    public final static String CONF_LOAD_IMAGE = "perf_loadimage";
    public final static String CONF_CHECKUP = "perf_checkup";
    public final static String CONF_ANSWERPWD = "perf_answerPwd";
    public final static String CONF_AccessNet = "perf_accessNet";
    public final static String CONF_PWDLIMITTIME = "perf_pwdLimitTime";
    public final static String CONF_SHOPCARTNUM = "perf_shopcartnum";
    public final static String CONF_UPDATELIMITTIME = "perf_updateLimitTime";
    public final static String CONF_OPENPWD = "perf_openPwd";
    public final static String CONF_APP_UNIQUEID = "APP_UNIQUEID";
    public final static String CONF_COOKIE = "cookie";
    // 服务器地址：设置后所有请求发往该地址(保留路径与参数)
    public final static String CONF_API_SERVER = "perf_apiServer";
    private final static String APP_CONFIG = "config";
    private Context mContext;

    private static AppConfig appConfig;

    /**
     * Creates the instance on the first call only; later calls return it with the first Context
     * kept, and their own argument is ignored.
     */
    public static AppConfig getAppConfig(Context context) {
        if (appConfig == null) {
            appConfig = new AppConfig();
            appConfig.mContext = context;
        }
        return appConfig;
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // 是否加载图片
    public static boolean isLoadImage(Context context) {
        // Defaults to true while the user has not stored this preference.
        return AppConfig.getSharedPreferences(context).getBoolean(CONF_LOAD_IMAGE, true);
    }

    public String getCookie() {
        return get(CONF_COOKIE);
    }

    /**
     * 获取配置文件中的值
     */
    public String get(String key) {
        Properties props = get();
        return (props != null) ? props.getProperty(key) : null;
    }

    public Properties get() {
        FileInputStream fis = null;
        Properties props = new Properties();
        try {
            // 读取config目录下的config配置文件的内容
            File dirConf = mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            // getDir creates the directory when absent, but the file itself may not exist yet;
            // this then throws, the exception is swallowed and props stays empty.
            fis = new FileInputStream(dirConf.getPath() + File.separator
                    + APP_CONFIG);

            props.load(fis);
        } catch (Exception e) {
        } finally {
            // Close errors are ignored, including the case where the stream never opened.
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return props;
    }

    /**
     * 把配置信息保存文件中
     */
    private void setProps(Properties ps) {
        FileOutputStream fos = null;
        try {
            // 把config建在(自定义)files目录下
            File dirConf =mContext.getDir(APP_CONFIG, Context.MODE_PRIVATE);
            File conf = new File(dirConf, APP_CONFIG);
            // Opening truncates the file, so ps must hold every key to keep; set and remove always
            // pass the merged full set.
            fos = new FileOutputStream(conf);
            ps.store(fos, null);
            fos.flush();
        } catch (Exception e) {
            // Failures are only printed, so callers cannot tell that a write was lost.
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 把配置信息保存到软件的配置文件中(可以存储多个键值对)
     */
    public void set(Properties ps) {
        Properties props = get();
        // Keys in ps replace stored keys of the same name; all other stored keys are kept.
        props.putAll(ps);
        setProps(props);
    }

    /**
     * 把配置信息保存到软件的配置文件中(保存单个键值对)
     */
    public void set(String key, String value) {// 更新某个字段
        Properties props = get();
        // Properties throws on a null key or value, so nothing is written in that case.
        props.setProperty(key, value);
        setProps(props);
    }

    /**
     * 从软件的配置文件中移除相应的键值对
     */
    public void remove(String... key) {
        Properties props = get();
        // Absent keys are skipped, and the file is rewritten even when nothing was removed.
        for (String k : key)
            props.remove(k);
        setProps(props);
    }
}
