/*
 * Groups stateless static helpers used across the app. It covers JSON conversion with a shared
 * Gson instance, capture of shell output to a file, device identifiers (Android ID, telephony
 * device ID, build serial, network MACs), MD5-based hashing, and an HTTP download with percent
 * progress. It also reads the package version and display metrics, concatenates arrays, builds
 * tel: URIs and requests runtime permissions. Files are written through the
 * getDownloadFile/getDownloadFileStream pair, which resolve the directory the same way, so the
 * returned File names the file the stream wrote.
 */
package com.raldefen.plugin.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.google.gson.Gson;
import com.raldefen.plugin.Constants;
import com.raldefen.plugin.MainApplication;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Utils {
    /**
     * Receives whole-number percentages from downloadUpdate, called on the downloading thread,
     * each larger than the one before.
     */
    public static interface OnProgressListener {
        void OnProgress(int percent);
    }

    private static final String TAG = "TBPlayer/Utils";

    /**
     * A single Gson instance is reused, which is valid because Gson is thread-safe.
     */
    private static final Gson GSON = new Gson();
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static String toJSON(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJSON(String json, Class<T> typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }

    /**
     * Runs every command in one sh process, fed through its stdin, and saves only stdout to
     * filename; stderr is not captured. Returns null on IOException or InterruptedException,
     * including when the output file cannot be opened.
     */
    public static final File executeShell(String filename, String... args) {
        try {
            Process p = Runtime.getRuntime().exec("sh");

            InputStream is = p.getInputStream();
            OutputStream os = p.getOutputStream();
            DataOutputStream ds = new DataOutputStream(os);

            for (String cmd : args) {
                ds.writeBytes(cmd + "\n");
            }
            // The trailing exit makes the shell terminate, which closes its stdout so the read
            // loop below reaches end of stream.
            ds.writeBytes("exit\n");
            ds.flush();

            int read;
            byte[] buffer = new byte[1024];
            File fileReport = getDownloadFile(filename);
            OutputStream fos = getDownloadFileStream(filename);
            while ((read = is.read(buffer)) != -1) {
                fos.write(buffer, 0, read);
            }
            fos.close();

            // Waiting comes after stdout is fully read, so the process has already closed its
            // output.
            p.waitFor();
            return fileReport;
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage());
        } catch (InterruptedException ex) {
            Log.e(TAG, ex.getMessage());
        }
        return null;
    }

    public static long getUTCTime() {
        // Epoch milliseconds do not depend on the time zone; dividing by 1000 gives whole seconds,
        // e.g. 1700000000123 ms becomes 1700000000.
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;
    }

    public static String getAndroidID() {
        return Settings.System.getString(MainApplication.getAppContext().getContentResolver(),
                Settings.Secure.ANDROID_ID).toUpperCase();
    }

    public static String getDeviceID() {
        TelephonyManager telephonyManager = (TelephonyManager) MainApplication.getAppContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    @SuppressWarnings("deprecation")
    public static String getHWID() {
        return Build.SERIAL.toUpperCase();
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker: manufacturer "acme" with model "acme X1" gives "Acme X1",
        // and with model "X1" gives "Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Only the first character is upper-cased; the rest stays as is.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public static String getHash(long utc, String salt) {
        // The salt is hashed first and then combined with the time: utc 100 and salt s give
        // md5("100*" + md5(s)).
        return getMD5Sum(String.format("%d*%s", utc, getMD5Sum(salt)));
    }

    public static String getMD5Sum(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes("UTF-8"));
            BigInteger i = new BigInteger(1, digest.digest());
            // BigInteger drops leading zero bytes, so %032x pads the result back to 32 hex digits.
            return String.format("%032x", i);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            // An empty string is returned when MD5 or UTF-8 is unavailable.
            return "";
        }
    }

    public static File getDownloadDirectory() {
        File dir = Environment.getExternalStorageDirectory();
        // A null here makes both file helpers fall back to the app's private files directory.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    public static File getDownloadFile(String filename) throws FileNotFoundException {
        File dir = getDownloadDirectory();
        if (dir == null) {
            // getFileStreamPath returns the path that openFileOutput writes, which keeps this
            // fallback in step with getDownloadFileStream.
            return MainApplication.getAppContext().getFileStreamPath(filename);
        }

        return new File(dir, filename);
    }

    public static FileOutputStream getDownloadFileStream(String filename) throws FileNotFoundException {
        File dir = getDownloadDirectory();
        if (dir == null) {
            return MainApplication.getAppContext().openFileOutput(filename, Context.MODE_PRIVATE);
        }

        File file = new File(dir, filename);
        return new FileOutputStream(file);
    }

    public static String getDeviceMAC() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            List<String> list = new ArrayList<String>(interfaces.size());
            for (NetworkInterface intf : interfaces) {
                byte[] mac = intf.getHardwareAddress();
                // Only physical interfaces that report a hardware address are kept.
                if (intf.isVirtual() || intf.isLoopback() || intf.isPointToPoint() || mac == null) {
                    continue;
                }

                StringBuilder buf = new StringBuilder();
                for (byte aMac : mac) {
                    // Each byte becomes two uppercase hex digits with no separators, so bytes 0x0A
                    // and -1 give "0AFF".
                    buf.append(String.format("%02X", aMac));
                }
                list.add(buf.toString());
            }

            if (!list.isEmpty()) {
                // The MACs are returned as a JSON array of strings; an empty string means no
                // interface qualified or an exception was swallowed.
                return Utils.toJSON(list.toArray());
            }
        } catch (Exception ex) {
        }
        return "";
    }

    public static File downloadUpdate(String path, String filename, OnProgressListener listener)
            throws IOException {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setDoInput(true);
        conn.connect();

        File apkFile = getDownloadFile(filename);
        OutputStream output = getDownloadFileStream(filename);

        InputStream input = conn.getInputStream();
        byte data[] = new byte[1024];
        int count;
        // The server's Content-Length is the divisor for the percentage below.
        int lengthOfFile = conn.getContentLength();
        int percent, prevPercent = 0, total = 0;
        while ((count = input.read(data)) != -1) {
            output.write(data, 0, count);
            total += count;
            // The 100L makes the product a long, so large downloads do not overflow int: 512 of
            // 2048 bytes gives 25.
            percent = (int) ((total * 100L) / lengthOfFile);

            // The listener fires only when the whole percent rises, so it must not be null and
            // gets at most one call per percent.
            if (percent > prevPercent) {
                listener.OnProgress(percent);
                prevPercent = percent;
            }
        }

        output.close();
        input.close();
        return apkFile;
    }

    public static String getVersionName() {
        String versionName = "0.0";
        try {
            PackageInfo pInfo = MainApplication.getAppContext().getPackageManager()
                    .getPackageInfo(MainApplication.getAppContext().getPackageName(), 0);
            versionName = pInfo.versionName;
            // Keeps everything before the last dot, so "1.2.3" becomes "1.2"; "0.0" remains when
            // the package lookup fails.
            versionName = versionName.substring(0, versionName.lastIndexOf('.'));
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    public static int getVersionCode() {
        int versionCode = 0;
        try {
            PackageInfo pInfo = MainApplication.getAppContext().getPackageManager()
                    .getPackageInfo(MainApplication.getAppContext().getPackageName(), 0);
            versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    public static float getDensityFloat(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.density;
    }

    public static String getDensity(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        DecimalFormat decimalFormat = new DecimalFormat("0.#");
        decimalFormat.setDecimalFormatSymbols(symbols);
        // Gives at most one decimal with a dot in every locale: 1.5 gives "1.5", 2.0 gives "2" and
        // 1.33 gives "1.3".
        return decimalFormat.format(metrics.density);
    }

    public static double getDiagonalInches(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Real metrics include the area used by system bars and are available from API 17.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float widthInches = width / metrics.xdpi;
        float heightInches = height / metrics.ydpi;
        // Width and height in inches are combined by Pythagoras: 1920x1080 at 160 dpi gives 12 and
        // 6.75, and a diagonal of about 13.77.
        return Math.sqrt(widthInches * widthInches + heightInches * heightInches);
    }

    public static String getTVID() {
        SimpleDateFormat df = new SimpleDateFormat("ddMMyy");

        try {
            // The plaintext is the day as ddMMyy followed by the upper-cased serial, so the value
            // changes daily; on an exception an empty string is returned.
            return Blowfish.encryptToHex("BLOWFISH_KEY_PLACEHOLDER", df.format(new Date()) + Utils.getHWID());
        } catch (GeneralSecurityException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return "";
    }

    public static String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }


    /**
     * Returns a new array and leaves the input unchanged; Arrays.copyOf keeps the runtime
     * component type, so the cast-free T[] is valid.
     */
    public static <T> T[] append(T[] arrayOfT, T... element) {
        int aLen = arrayOfT.length;
        int bLen = element.length;

        final T[] c = Arrays.copyOf(arrayOfT, aLen + bLen);
        System.arraycopy(element, 0, c, aLen, bLen);
        return c;
    }

    public static <T> T[] prepend(T[] arrayOfT, T... element) {
        int aLen = arrayOfT.length;
        int bLen = element.length;

        final T[] c = Arrays.copyOf(arrayOfT, aLen + bLen);
        // The existing items are shifted right before the new ones are written: for [a,b] with x,
        // the array goes [a,b,null], then [a,a,b], then [x,a,b].
        System.arraycopy(c, 0, c, bLen, aLen);
        System.arraycopy(element, 0, c, 0, bLen);
        return c;
    }

    public static Uri ussdToCallableUri(String ussd) {

        String uriString = "";

        // Adds the tel: scheme only when it is missing, so a string that already has it is not
        // prefixed twice.
        if (!ussd.startsWith("tel:"))
            uriString += "tel:";

        for (char c : ussd.toCharArray()) {

            // '#' is encoded as %23 because a bare '#' would begin a URI fragment and cut off the
            // rest of the code.
            if (c == '#')
                uriString += Uri.encode("#");
            else
                uriString += c;
        }

        return Uri.parse(uriString);
    }

    /**
     * Requests only the permissions not yet granted; the outcome arrives in the activity's
     * permission callback under requestCode.
     */
    public static void verifyPermissions(Activity activity, List<String> permissions, int requestCode) {
        // Collect the permissions that are not granted yet
        final List<String> notGrantedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            int permissionState = ActivityCompat.checkSelfPermission(activity, permission);
            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissions.add(permission);
            }
        }

        if (!notGrantedPermissions.isEmpty()) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    activity,
                    notGrantedPermissions.toArray(new String[0]),
                    requestCode
            );
        }
    }

    public static boolean isSTB(){
        return Constants.IS_STB;
    }
}
