/*
 * Static helpers for network-type checks, image downsampling and recompression before upload,
 * reading and copying files, keyboard and clipboard control, device identity strings and memory
 * queries. The longest path is compressImageWithQuality. It reads only the image bounds and
 * settles on a quality level, asking getNetworkType when the caller passes 0. It turns the level
 * into a sample size with calculateInSampleSize and loads the file with readFileBytes. It then
 * decodes and re-encodes the image as JPEG at falling quality until it fits the level's byte
 * threshold, and writes the result under the cache directory. Level 1 skips all of that and uses
 * copyFile. The other helpers are independent and keep no state.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.fenlario.common.utils.CacheUtil;
import com.fenlario.model.pic.PublishImageModel;
import com.valvanor.ccplus.CCApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.UUID;

import timber.log.Timber;

public class CommonUtils {

    /**
     * Returns the largest whole-number shrink factor that still keeps the image at least as large
     * as the requested box, using the bounds already decoded into inOptions. When one request is
     * 0, the other side alone decides. Otherwise the smaller of the two ratios is taken, so
     * neither side drops below its target. Example: 4000x3000 against 1920x1080 gives
     * floor(3000/1080)=2 and floor(4000/1920)=2, so 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options inOptions, int reqWidth,
                                            int reqHeight) {
        int inSampleSize = 1;
        int height = inOptions.outHeight;
        int width = inOptions.outWidth;

        // If the image fits the box in both dimensions, the default of 1 (no shrinking) is
        // returned.
        if (height > reqHeight || width > reqWidth) {

            if (reqHeight == 0) {
                inSampleSize = (int) Math.floor((float) width / (float) reqWidth);
            } else if (reqWidth == 0) {
                inSampleSize = (int) Math.floor((float) height / (float) reqHeight);
            } else {
                inSampleSize = Math.min((int) Math.floor((float) height / (float) reqHeight),
                        (int) Math.floor((float) width / (float) reqWidth));
            }

        }
        return inSampleSize;
    }

    /**
     * Coarse connection kind reported by getNetworkTypeNotifying. Every listed mobile subtype
     * collapses to mobile, wifi maps to wifi, and anything else stays none.
     */
    public enum NetWorkType {
        none, mobile, wifi
    }

    /**
     * Returns the current network type, optionally showing a toast when mobile data is used.
     *
     * @param context context
     * @param ifnoti  whether to show a toast when on mobile data
     * @return network type
     */
    public static NetWorkType getNetworkTypeNotifying(Context context, boolean ifnoti) {
        // Starts as none, so a null active network or an unlisted connection type returns none.
        NetWorkType connectionType = NetWorkType.none;
        NetworkInfo networkInfo = getActiveNetworkInfo2(context);

        if (networkInfo != null) {
            // A network that exists but is not available also yields none, and the error toast
            // here is shown whatever ifnoti is.
            if (networkInfo.isAvailable()) {
                switch (networkInfo.getType()) {
                    // All five mobile connection types count as mobile data. The mobile-data toast
                    // is shown only when ifnoti is set.
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                        connectionType = NetWorkType.mobile;
                        if (ifnoti) {
                            ToastUtil.showToast("当前使用的是~手机流量~哦!");
                        }
                        break;

                    case ConnectivityManager.TYPE_WIFI:
                        connectionType = NetWorkType.wifi;
                        break;

                    default:
                        break;
                }
            } else {
                ToastUtil.showToast("您当前网络连接异常!");
            }
        }
        return connectionType;
    }


    /**
     * Compresses the image with a quality chosen from the current network.
     *
     * @param publishImageModel image to upload
     * @return compressed file
     */
    public static File compressImage(PublishImageModel publishImageModel) {
        // Type 0 lets compressImageWithQuality choose high or middle quality from the current
        // network.
        return compressImageWithQuality(publishImageModel, 0);
    }

    /**
     * Compresses the image for upload.
     *
     * @param publishImageModel image to upload
     * @param type              0 chooses by network, 1 original, 2 high, 3 middle, 4 low quality
     * @return compressed (or copied) file
     */
    public static File compressImageWithQuality(PublishImageModel publishImageModel, int type) {
        File originalImage = new File(publishImageModel.getFilePath());
        Timber.d("Publish \u539f\u56fe\u5927\u5c0f:" + originalImage.length() / 1024 + "KB");
        // GIFs are forced to type 1, so they are copied byte for byte and never decoded and
        // re-encoded as JPEG.
        if (originalImage.getName().toLowerCase().endsWith(".gif")) {// GIF images are uploaded as they are
            Timber.d("Publish \u4e0a\u4f20\u56fe\u7247\u662fGIF\u56fe\u7247\uff0c\u4e0a\u4f20\u539f\u56fe");
            type = 1;
        }

        // Only read the image bounds
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without allocating
        // pixels. These bounds feed calculateInSampleSize and are copied onto the model below.
        options.inJustDecodeBounds = true;
        Bitmap originBitmap = null;
        BitmapFactory.decodeFile(originalImage.getAbsolutePath(), options);

        File decodedImage = null;
        // The target file is named after the last segment of the server path
        String serverUrl = publishImageModel.getServerPath();
        // Keeps everything after the last slash. For example, a/b/c.jpg gives c.jpg, and a path
        // with no slash gives lastIndexOf -1, so the whole string is kept.
        String serverName = serverUrl.substring(serverUrl.lastIndexOf("/") + 1, serverUrl.length());
        // Size in bytes below which the image is not compressed further
        int minRequireSize = 0;
        String targetDir = CacheUtil.cacheDir;
        int inSampleSize = 1;
        // Type 0 becomes 2 (high) on wifi or when the network name is 4G, and 3 (middle)
        // otherwise. Levels 1 and 4 are reached only when the caller passes them in.
        if (type == 0) {
            if (CommonUtils.getNetworkType(CCApp.getInstance()) == CommonUtils.NetWorkType.wifi) {
                type = 2;
                Timber.d("Publish network type: wifi");
            } else {
                String networkName = NetworkStauts.getNetworkTypeName(CCApp.getInstance());
                Timber.d("Publish network type: " + networkName);
                if ("4G".equals(networkName)) {
                    type = 2;
                } else {
                    type = 3;
                }

            }
        }

        // Each level writes into its own subfolder of the cache directory under the same
        // server-derived name, so one image saved at different levels does not collide.
        switch (type) {
            case 1:
                inSampleSize = 1;
                Timber.d("Publish \u539f\u56fe\u4e0a\u4f20");
                String originalPath = targetDir + "original" + File.separator + serverName;
                Timber.d("Publish new path: " + originalPath);
                decodedImage = new File(originalPath);
                if (!decodedImage.getParentFile().exists()) {
                    decodedImage.getParentFile().mkdirs();
                }
                // Type 1 ends here: the copy is the result, and the type check below skips the
                // compression block.
                copyFile(originalImage, decodedImage);
                break;
            case 2:
                // 1080p
                inSampleSize = calculateInSampleSize(options, 1920, 1080);
                // 700 KB. A file at or under this size is written back unchanged, and a larger one
                // is recompressed toward it.
                minRequireSize = 700 * 1024;
                Timber.d("Publish \u9ad8\u8d28\u91cf\u4e0a\u4f20");
                String highPath = targetDir + "high" + File.separator + serverName;
                decodedImage = new File(highPath);
                break;
            case 3:
                Timber.d("Publish \u4e2d\u8d28\u91cf\u4e0a\u4f20");
                // 720p
                inSampleSize = calculateInSampleSize(options, 1280, 720);
                minRequireSize = 300 * 1024;

                String casePath = targetDir + "middle" + File.separator + serverName;
                decodedImage = new File(casePath);
                break;
            case 4:
                Timber.d("Publish \u4f4e\u8d28\u91cf\u4e0a\u4f20");
                // 720p
                inSampleSize = calculateInSampleSize(options, 1280, 720);
                minRequireSize = 100 * 1024;
                String low = targetDir + "low" + File.separator + serverName;
                decodedImage = new File(low);
                break;
        }

        // The original pixel size, not the sampled size, is recorded on the model at every level.
        publishImageModel.width = options.outWidth;
        publishImageModel.height = options.outHeight;
        Timber.d("Publish \u538b\u7f29\u56fe\u7247\uff0cinSampleSize: " + inSampleSize);
        // An existing file at the target path is treated as an earlier result and returned without
        // recompressing.
        if (type != 1 && !decodedImage.exists()) {

            Timber.d(String.format("Publish \u538b\u7f29\u56fe\u7247\uff0c\u539f\u56fe\u7247 path = %s", originalImage.getAbsolutePath()));

            // The whole file is loaded into memory. baos starts as a copy of it, so an image
            // already within minRequireSize is written out as it was.
            byte[] oriImageBytes = readFileBytes(originalImage);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                baos.write(oriImageBytes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Timber.d(String.format("Publish \u5f85\u538b\u7f29\u539f\u56fe\u5927\u5c0f %sK", String.valueOf(oriImageBytes.length / 1024)));
            if (oriImageBytes.length > minRequireSize) {
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving the
                // decoded bitmap's memory.
                decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                decodeOptions.inPurgeable = true;
                // calculateInSampleSize returns 0 when only one side exceeds its target, so the
                // value is raised to 1 here. Example: 1000x2000 against 1920x1080 gives
                // min(floor(2000/1080)=1, floor(1000/1920)=0) = 0.
                if (inSampleSize <= 0) {
                    inSampleSize = 1;
                }
                ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(CCApp.getInstance());
                // When the system reports low memory, the factor grows by 2 more, for example 2
                // becomes 4, to shrink the decoded bitmap further.
                if (memoryInfo.lowMemory) {
                    // sample down further when memory is low
                    inSampleSize = inSampleSize + 2;
                }
                decodeOptions.inSampleSize = inSampleSize;
                decodeOptions.inJustDecodeBounds = false;

                // With factor 1 this decode and re-encode are skipped. Otherwise the image is
                // sampled down and re-encoded at JPEG quality 100, and those bytes replace the
                // originals for the size check below.
                if (inSampleSize > 1) {
                    originBitmap = BitmapFactory.decodeByteArray(oriImageBytes, 0,
                            oriImageBytes.length, decodeOptions);
                    Timber.d(String.format("Publish \u538b\u7f29\u56fe\u7247\u81f3\u5927\u5c0f\uff1a%d*%d", originBitmap.getWidth(), originBitmap.getHeight()));
                    baos.reset();
                    originBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

                    oriImageBytes = baos.toByteArray();
                }


                // The quality loop reuses a bitmap that was already sampled down, and decodes
                // only when none was made yet.
                if (oriImageBytes.length > minRequireSize) {
                    // lower the JPEG quality in steps of 10 until the size fits
                    if (originBitmap == null) {
                        // This decode happens only when the factor was 1, so the bitmap keeps full
                        // resolution and only the JPEG quality is lowered.
                        originBitmap = BitmapFactory.decodeByteArray(oriImageBytes, 0,
                                oriImageBytes.length, decodeOptions);
                    }
                    // Every pass re-encodes from the same decoded bitmap rather than from the
                    // previous JPEG, so quality losses do not stack. There are at most ten
                    // encodings, at quality 90 down to 0.
                    int percent = 90;
                    baos.reset();
                    Timber.d(String.format("Publish \u538b\u7f29\u56fe\u7247\u81f3\u539f\u6765\u7684\u767e\u5206\u4e4b%d\u5927\u5c0f", percent));
                    originBitmap.compress(Bitmap.CompressFormat.JPEG, percent, baos);

                    byte[] bytes = baos.toByteArray();
                    // Quality drops by 10 each pass and stops at 0, so the result may still be
                    // over the limit.
                    while (bytes.length > minRequireSize && percent > 0) {
                        baos.reset();
                        percent -= 10;

                        Timber.d(String.format("Publish \u538b\u7f29\u56fe\u7247\u81f3\u539f\u6765\u7684\u767e\u5206\u4e4b%d\u5927\u5c0f", percent));
                        originBitmap.compress(Bitmap.CompressFormat.JPEG, percent, baos);
                        bytes = baos.toByteArray();
                    }

                }
            }

            try {
                // Whatever baos holds at this point is written to the target file: the original
                // bytes, the quality-100 resample or the last quality-loop output. Failures are
                // only printed, and the File is still returned.
                if (!decodedImage.getParentFile().exists()) {
                    decodedImage.getParentFile().mkdirs();
                }
                Timber.d(String.format("Publish \u6700\u7ec8\u56fe\u7247\u5927\u5c0f%sK", String.valueOf(baos.toByteArray().length / 1024)));
                FileOutputStream fos = new FileOutputStream(decodedImage);
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
                baos.close();
                // Frees the bitmap's pixel memory right after writing. The bitmap is null when no
                // decode took place.
                if (originBitmap != null) {
                    originBitmap.recycle();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return decodedImage;
    }


    /**
     * Returns null when the file cannot be opened or read, since the exception is only printed and
     * gives the caller no other signal.
     */
    public static byte[] readFileBytes(File file) {
        byte[] fileBytes = null;
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            fileBytes = readStreamBytes(is);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return fileBytes;
    }

    /**
     * Copies the stream in 8 KB chunks until read returns -1, then closes the stream it was given,
     * so the caller must not use it afterwards. A read failure propagates as IOException.
     */
    public static byte[] readStreamBytes(InputStream is) throws IOException {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int len = -1;
        while ((len = is.read(b)) != -1) {
            bos.write(b, 0, len);
        }
        bos.flush();
        byte[] bytes = bos.toByteArray();
        is.close();
        bos.close();
        return bytes;
    }

    /**
     * Returns details about the currently active default data network.
     * This may return null when there is no default network.
     *
     * @param context context
     * @return ConnectivityManager.getActiveNetworkInfo()
     */
    public static NetworkInfo getActiveNetworkInfo2(final Context context) {
        // getActiveNetworkInfo returns null when there is no default network; both callers in this
        // class check for it.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * Returns the extension with its dot in its original case, only for the five listed image
     * types. For example, Photo.PNG gives .PNG. A null or empty path, or any other ending, gives
     * .jpg.
     */
    public static String getImageSuffix(String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                String pathLower = path.toLowerCase();
                if (pathLower.endsWith(".gif") ||
                        pathLower.endsWith(".jpg") ||
                        pathLower.endsWith(".jpeg") ||
                        pathLower.endsWith(".bmp") ||
                        pathLower.endsWith(".png")
                        ) {
                    Timber.d(pathLower);
                    return path.substring(path.lastIndexOf("."), path.length());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Timber.d("\u6ca1\u540e\u7f00");
        return ".jpg";
    }

    public static NetWorkType getNetworkType(final Context context) {
        // Suppresses only the mobile-data toast; the unavailable-network toast can still appear.
        return getNetworkTypeNotifying(context, false);
    }

    public static void hideKeyboard(Activity context) {
        InputMethodManager inputMethodManager;
        inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // The soft keyboard is hidden only when a hardware keyboard is not exposed and some view
        // has focus, because the focused view's window token is needed for the call.
        if (context.getResources().getConfiguration().hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO
                && context.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 0);
        }

    }

    /**
     * copy src to dest
     *
     * @param src
     * @param dest
     */
    public static void copyFile(File src, File dest) {
        // transferTo copies the source's full size in one call. Errors are printed, not thrown, so
        // a failed copy may leave dest partial or absent without telling the caller.
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        FileOutputStream fout = null;
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(src);
            fout = new FileOutputStream(dest);
            inputChannel = fin.getChannel();
            outputChannel = fout.getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (fout != null) {
                    fout.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * "ccplus/<versionName>", the same mark the web views append to their user agent.
     */
    public static String getUserAgent() {
        return "ccplus/" + CCApp.getVersionName(CCApp.getAppContext());
    }

    public static String getDeviceInfo() {
        // Manufacturer, model, the word Android and the release string, joined by single spaces.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * Copies the text to the clipboard.
     */

    public static void copyToClipboard(String text) {

        // From Honeycomb on, the content-based ClipboardManager is used. Older systems fall back
        // to the text-only one in android.text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboard = (ClipboardManager) CCApp.getInstance().getSystemService(CCApp.getInstance().CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", text);
            clipboard.setPrimaryClip(clip);
        } else {
            @SuppressWarnings("deprecation")
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) CCApp.getInstance()
                    .getSystemService(CCApp.getInstance().CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context or no active network counts as unavailable.
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * Builds a random token from a uuid without dashes, prefixed with "&".
     *
     * @return token
     */
    public static String generateUuidToken() {
        // The result is 33 characters: & followed by the 32 hex digits of a random UUID.
        return "&" + UUID.randomUUID().toString().replaceAll("-", "");
    }

    /**
     * Returns the device id, or a random token when there is none.
     *
     * @param context context
     * @return device id or uuid
     */
    public static String getDeviceId2(Context context) {
        String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        // When there is no device id, a fresh random token is returned, so the value differs on
        // each call in that case.
        if (deviceId == null) {
            return generateUuidToken();
        }
        return deviceId;
    }

    /**
     * Toggles the soft keyboard after a short delay.
     *
     * @param context Context
     */
    public static void showKeyboardDelayed(final Context context) {
        // The Handler binds to the calling thread's looper, so this must run on a thread that has
        // one, such as the main thread. The keyboard is toggled 300 ms later.
        Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInput(0,
                            InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            }
        };

        handler.postDelayed(r, 300);
    }

    /**
     * Fills a new MemoryInfo from ActivityManager; compressImageWithQuality reads its lowMemory
     * flag.
     */
    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo;
    }
}
