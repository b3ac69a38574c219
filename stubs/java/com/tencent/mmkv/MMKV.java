// Stand-in for Tencent's MMKV, whose native library cannot load on the JVM: the members the app
// calls, storing for real in one SharedPreferences file (Parcelables as their marshalled bytes).
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

public class MMKV {
    private static Context appContext;
    private static final MMKV defaultInstance = new MMKV();

    private MMKV() {}

    /** The file of the context that initialize() was last given. */
    private SharedPreferences store() {
        if (appContext == null) throw new IllegalStateException("You should Call MMKV.initialize() first.");
        return appContext.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE);
    }

    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        return appContext.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    /**
     * Returns the instance even before initialize(), unlike MMKV, which throws
     * IllegalStateException here. In this stub that throw waits for the first read or write, in
     * store().
     */
    public static MMKV defaultMMKV() {
        return defaultInstance;
    }

    public boolean encode(String key, boolean value) {
        return store().edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, int value) {
        return store().edit().putInt(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return store().edit().putString(key, value).commit();
    }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            return encode(key, Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP));
        } finally {
            parcel.recycle();
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return store().getBoolean(key, defaultValue);
    }

    public int decodeInt(String key, int defaultValue) {
        return store().getInt(key, defaultValue);
    }

    public String decodeString(String key) {
        return store().getString(key, null);
    }

    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass) {
        String bytes = store().getString(key, null);
        if (bytes == null) return null;
        byte[] data = Base64.decode(bytes, Base64.NO_WRAP);
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(data, 0, data.length);
            parcel.setDataPosition(0);
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) tClass.getField("CREATOR").get(null);
            return creator.createFromParcel(parcel);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no CREATOR in " + tClass, e);
        } finally {
            parcel.recycle();
        }
    }
}
