package cn.weldarix.sale;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
