/*
 * Sets up app-wide state at start. It opens the "commaapartment" preferences into the static pref,
 * loads startup flags and the stored window size, and initialises the shared image loader. It also
 * starts a background lookup of the device's location and city. The static helpers read and write
 * the logged-in user and current stay through pref, so onCreate must have run before any of them.
 * Login state is a non-empty "userid", and check-in is "isCheckin" equal to "1".
 */
package com.lanvetix.comma.commaapartment.Application;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import com.lanvetix.comma.commaapartment.Bean.UserInfoBean;
import com.lanvetix.comma.commaapartment.Util.HttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Locale;

public class MyApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    public static SharedPreferences pref;
    public static boolean isFirstStart = true;
    public static boolean isNeedUpdata = false;
    /**
     * Both stay 0 until a size has been stored under these keys.
     */
    public static int windowWidth;
    public static int windowHeight;

    /**
     * Each key array must match its put method's values array in order and length. put walks the
     * keys, so a shorter values array throws.
     */
    private static final String[] USER_KEYS = {"userid", "truename", "mobile", "email", "nickname", "headimg",
            "weixinno", "weixinimg", "sex", "birthday", "constellation", "profession"};
    private static final String[] CHECKIN_KEYS = {"isCheckin", "user_name", "apatment_id", "apartmentname",
            "room_detail_id", "room_num", "roomname", "orderdetailid"};

    @Override
    public void onCreate() {
        super.onCreate();
        pref = getSharedPreferences("commaapartment", Context.MODE_PRIVATE);
        isFirstStart = pref.getBoolean("isFirstStart", true);
        windowWidth = pref.getInt("windowWidth", 0);
        windowHeight = pref.getInt("windowHeight", 0);
        // Initialised only once, since the loader is a process-wide singleton.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                    .imageDownloader(new BaseImageDownloader(this) {
                        @Override
                        protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
                            // Every network image address is passed through HttpUtils.toServer
                            // before the download.
                            return super.getStreamFromNetwork(HttpUtils.toServer(imageUri), extra);
                        }
                    }).build());
        }
        // The city lookup may go over the network, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                locate();
            }
        }).start();
    }

    /**
     * Stores the last known location (location_lat, location_lon) and its city (location_city),
     * which the home list, the city list and the map's route read. Without the permission or a
     * known location nothing is stored.
     */
    private void locate() {
        // Only fine location is checked. Without it nothing is written, and any earlier values
        // stay.
        if (checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        // Keeps the newest fix over the enabled providers. For example, fixes at times 1000 and
        // 2000 keep the one at 2000.
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (location == null || last.getTime() > location.getTime())) {
                location = last;
            }
        }
        if (location == null) {
            return;
        }
        SharedPreferences.Editor editor = pref.edit()
                .putString("location_lat", String.valueOf(location.getLatitude()))
                .putString("location_lon", String.valueOf(location.getLongitude()));
        try {
            // Asks for a single address, with names in the Chinese locale.
            List<Address> addresses = new Geocoder(this, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                editor.putString("location_city", addresses.get(0).getLocality());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Written after the try, so the coordinates are saved even if the lookup throws. If no
        // city was found, the previous location_city stays.
        editor.commit();
    }

    public static boolean islogin() {
        // Any non-empty user id counts as logged in; clearPref removes it.
        return !"".equals(pref.getString("userid", ""));
    }

    public static boolean isCheckin() {
        return "1".equals(pref.getString("isCheckin", ""));
    }

    /**
     * Stores the logged-in user; "userid" holds the login name the requests send.
     */
    public static void putPref(UserInfoBean bean) {
        String[] values = {bean.getUsername(), bean.getTruename(), bean.getMobile(), bean.getEmail(),
                bean.getNickname(), bean.getHeadimg(), bean.getWeixinno(), bean.getWeixinimg(), bean.getSex(),
                bean.getBirthday(), bean.getConstellation(), bean.getProfession()};
        put(USER_KEYS, values);
    }

    /**
     * Stores the user's current stay, as the check-in request gives it.
     */
    public static void putCheckInfoPref(UserInfoBean bean) {
        String[] values = {bean.getIsCheckin(), bean.getUser_name(), bean.getApatment_id(), bean.getApartmentname(),
                bean.getRoom_detail_id(), bean.getRoom_num(), bean.getRoomname(), bean.getOrderdetailid()};
        put(CHECKIN_KEYS, values);
    }

    /**
     * Forgets the user and the stay; the chosen city and other settings stay.
     */
    public static void clearPref() {
        // Only the keys in the two arrays are removed.
        SharedPreferences.Editor editor = pref.edit();
        for (String key : USER_KEYS) {
            editor.remove(key);
        }
        for (String key : CHECKIN_KEYS) {
            editor.remove(key);
        }
        editor.commit();
    }

    private static void put(String[] keys, String[] values) {
        SharedPreferences.Editor editor = pref.edit();
        for (int i = 0; i < keys.length; i++) {
            // Null values are stored as "", so a null user name leaves islogin false.
            editor.putString(keys[i], values[i] == null ? "" : values[i]);
        }
        editor.commit();
    }
}
