/*
 * Gathers unrelated static helpers: device and process inspection, a byte cipher, reflection
 * lookups, intent-extra readers, an RxJava scalar shortcut and the recovery of a Tinker resource
 * patch. Resource recovery starts in recoverResourcePatch, which parses the patch's res_meta text
 * into a ShareResPatchInfo. It then calls recoverResources to extract stored files and rebuild
 * large modified files in a temp directory, and assembles resources.apk with copyEntry and
 * writeLargeEntry. xxteaEncrypt and xxteaDecrypt both hash the key through md5Digest and pack
 * bytes with bytesToInts and intsToBytes. The static fields are shared state: initTuringFd reads
 * and sets channelCode, and getOuid refuses to run until initialized is true.
 */
package app.device.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import c.j.c.a.a.a.a1;
import c.j.c.a.a.a.b0;
import c.j.c.a.a.a.o0;
import c.j.c.a.a.a.r;
import c.j.c.a.a.a.s;
import c.j.c.a.a.a.v0;
import c.j.c.a.a.a.x;
import c.j.c.a.a.a.x0;
import c.j.c.a.a.a.y;

import com.tencent.tinker.bsdiff.BSPatch;
import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.TinkerRuntimeException;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.ShareResPatchInfo;
import com.tencent.tinker.loader.shareutil.ShareSecurityCheck;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tencent.tinker.ziputils.ziputil.TinkerZipEntry;
import com.tencent.tinker.ziputils.ziputil.TinkerZipFile;
import com.tencent.tinker.ziputils.ziputil.TinkerZipOutputStream;

import g.b.a.a.a.a$b;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.OnErrorNotImplementedException;
import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;
import io.reactivex.rxjava3.internal.operators.observable.ObservableScalarXMap;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import okhttp3.HttpUrl;

import okio.Buffer;

/**
 * Every member is static, so the public fields below act as process-wide state that the methods
 * read and write directly rather than through an instance.
 */
public class SdkUtils {
    /**
     * Returned by getAppContext under the class lock; being public, it can also be read or
     * assigned without that lock.
     */
    public static Context appContext = null;
    /**
     * Starts nonzero, so initTuringFd adopts a positive channel from its config only after this
     * has been reset to 0. While it is 0, initTuringFd refuses to complete initialization.
     */
    public static int channelCode = 105548;
    public static int extraCode;
    public static int extraFlags;
    /**
     * getOuid throws a RuntimeException unless this is true, so it has to be set before any OUID
     * request.
     */
    public static boolean initialized;
    public static boolean enabled = false;

    /**
     * Returns true when either a JVM-wide HTTP proxy is set or the currently connected Wi-Fi
     * network's saved configuration uses a static or PAC proxy. Wi-Fi inspection needs
     * ACCESS_WIFI_STATE; without it only the system-property check can report a proxy. A null
     * application context or WifiManager is not guarded against.
     */
    public static boolean isUsingWifiProxy(Context context) {
        // A non-empty http.proxyHost counts as a proxy unless http.proxyPort is exactly "-1". A
        // host with no port property also returns true, because TextUtils.equals(null, "-1") is
        // false.
        if (!TextUtils.isEmpty(System.getProperty("http.proxyHost"))) {
            if (!TextUtils.equals(System.getProperty("http.proxyPort"), "-1")) return true;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // The permission is checked for this process's own pid and uid; a denial returns false
        // before any WifiManager call.
        if (context.checkPermission("android.permission.ACCESS_WIFI_STATE", android.os.Process.myPid(),
                android.os.Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        WifiInfo wifiInfo = null;
        try {
            wifiInfo = wifiManager.getConnectionInfo();
        } catch (Throwable ignored) {
        }
        if (wifiInfo != null) {
            List<WifiConfiguration> configuredNetworks = null;
            // A network id of -1 means no saved network is associated, so the proxy lookup is
            // skipped and the result is false.
            if (wifiInfo.getNetworkId() != -1) {
                try {
                    // Any throw here leaves configuredNetworks null, which the next check turns
                    // into false.
                    configuredNetworks = wifiManager.getConfiguredNetworks();
                } catch (Throwable ignored) {
                }
                if (configuredNetworks == null) {
                    return false;
                }
                String ssid = wifiInfo.getSSID();
                for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                    // getSSID may return the name wrapped in double quotes, and the saved
                    // configuration may store it either way, so both the raw and the quoted form
                    // are compared. For example, a connection SSID of abc matches a saved SSID of
                    // "abc".
                    if (TextUtils.equals(wifiConfiguration.SSID, ssid) || TextUtils.equals(wifiConfiguration.SSID, "\"" + ssid + "\"")) {
                        Object proxySettings = null;
                        try {
                            // getProxySettings is called reflectively through the Method that b0.b
                            // returns. If b0.b gives null or the call throws, proxySettings stays
                            // null and neither setting below can match.
                            Method method = b0.b(WifiConfiguration.class, "getProxySettings");
                            if (method != null) {
                                proxySettings = method.invoke(wifiConfiguration);
                            }
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                        // The enum constants are compared by identity, so proxySettings must be
                        // the very object that b0.c returns. The first configuration whose SSID
                        // matches decides the result, and later configurations are never examined.
                        Object staticSetting = b0.c("android.net.IpConfiguration$ProxySettings", "STATIC");
                        if (staticSetting != null) {
                            if (staticSetting == proxySettings) {
                                return true;
                            }
                        }
                        Object pacSetting = b0.c("android.net.IpConfiguration$ProxySettings", "PAC");
                        return pacSetting != null && pacSetting == proxySettings;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Reads the whole file into memory in 4 KB chunks. Any failure, including a missing file,
     * surfaces as a new IOException with no message or cause, so callers cannot tell failures
     * apart.
     */
    public static byte[] readFileBytes(String path) throws IOException {
        FileInputStream inputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            inputStream = new FileInputStream(path);
            // available() only sizes the initial buffer; the ByteArrayOutputStream grows as
            // needed, so an underestimate (even 0) still yields the full content.
            byteArrayOutputStream = new ByteArrayOutputStream(inputStream.available());
            byte[] buffer = new byte[4096];
            while (true) {
                int read = inputStream.read(buffer);
                if (-1 == read) {
                    break;
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            if (byteArray == null) {
                byteArray = "".getBytes();
            }
            return byteArray;
        } catch (Throwable e) {
            throw new IOException();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable ignored) {
                }
            }
            if (byteArrayOutputStream != null) {
                try {
                    byteArrayOutputStream.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Reads at most maxBytes from the start of the file. It returns null for a missing file, an
     * empty file or any read error, and otherwise returns an array trimmed to the bytes actually
     * read.
     */
    public static byte[] readFileBytesLimited(String path, int maxBytes) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        } else {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file);
                byte[] data = new byte[maxBytes];
                int size = maxBytes;
                int count = 0;

                int read = 0;
                do {
                    // A single read may return fewer bytes than requested, so the loop keeps
                    // filling from offset count until the buffer is full or end of file is
                    // reached.
                    read = stream.read(data, count, size - count);
                    if (read == -1) {
                        break;
                    }

                    count += read;
                } while(count < maxBytes);

                // For example, with maxBytes 0 the array has length 0, the first read returns 0
                // and the loop exits with count 0, so the result is null rather than an empty
                // array.
                if (count == 0) {
                    return null;
                }

                // With maxBytes 100 and a 37-byte file, count ends at 37 and a 37-byte copy is
                // returned, so callers can use the array length as the data length.
                if (count < maxBytes) {
                    byte[] copy = new byte[count];
                    System.arraycopy(data, 0, copy, 0, count);
                    data = copy;
                }

                return data;
            } catch (Throwable ignored) {
                return null;
            } finally {
                try {
                    stream.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Prepares the pieces recoverResourcePatch needs before writing resources.apk, and it mutates
     * resPatchInfo. It replaces each storeRes value with its extracted file and sets each
     * LargeModeInfo.file to the rebuilt large file, both under tempDir. It returns false after
     * reporting to the patch reporter on any missing entry, size or md5 mismatch. Other throwables
     * are wrapped in TinkerRuntimeException, and both zips are closed in every case. resOutputDir
     * is used only to name the resources.arsc file in failure reports.
     */
    public static boolean recoverResources(Context context, String apkPath, File resOutputDir, File tempDir, File patchFile, ShareResPatchInfo resPatchInfo, int type) {
        long startTime = System.currentTimeMillis();
        Tinker tinker = Tinker.with(context);
        ZipFile patchZip = null;
        ZipFile apkZip = null;
        try {
            apkZip = new ZipFile(apkPath);
            ZipEntry arscEntry = apkZip.getEntry("resources.arsc");
            File arscFile = new File(resOutputDir, "resources.arsc");
            if (arscEntry == null) {
                TinkerLog.w("Tinker.ResDiffPatchInternal", "resources apk entry is null. path:resources.arsc");
                tinker.getPatchReporter().onPatchTypeExtractFail(patchFile, arscFile, "resources.arsc", type);
                return false;
            }
            // The base apk's resources.arsc CRC is compared as a decimal string with the value
            // parsed from the meta line. For example, a CRC of 305419896 must appear in the meta
            // as "305419896", so the patch is only applied to the apk it was built against.
            String crc = String.valueOf(arscEntry.getCrc());
            if (!crc.equals(resPatchInfo.arscBaseCrc)) {
                TinkerLog.e("Tinker.ResDiffPatchInternal",
                        "resources.arsc's crc is not equal, expect crc: %s, got crc: %s", resPatchInfo.arscBaseCrc, crc);
                tinker.getPatchReporter().onPatchTypeExtractFail(patchFile, arscFile, "resources.arsc", type);
                return false;
            }
            // Without large or stored resources there is nothing to pre-extract. The arsc check
            // above has still run, so a mismatched base apk is rejected even in this case.
            if (resPatchInfo.largeModRes.isEmpty() && resPatchInfo.storeRes.isEmpty()) {
                TinkerLog.i("Tinker.ResDiffPatchInternal", "no large modify or store resources, just return");
                return true;
            }
            patchZip = new ZipFile(patchFile);
            for (String name : resPatchInfo.storeRes.keySet()) {
                long fileStartTime = System.currentTimeMillis();
                File storeFile = new File(tempDir, name);
                File parentFile = storeFile.getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                ZipEntry storeEntry = patchZip.getEntry(name);
                if (storeEntry == null) {
                    TinkerLog.w("Tinker.ResDiffPatchInternal", "store patch entry is null. path:" + name);
                    tinker.getPatchReporter().onPatchTypeExtractFail(patchFile, storeFile, name, type);
                    return false;
                }
                // A null md5 makes extractEntry accept its first attempt, so the size comparison
                // that follows is the only check on stored files.
                extractEntry(patchZip, storeEntry, storeFile, null, false);
                if (storeEntry.getSize() != storeFile.length()) {
                    TinkerLog.w("Tinker.ResDiffPatchInternal",
                            "resource meta file size mismatch, type:%s, name: %s, patch size: %d, file size; %d",
                            ShareTinkerInternals.getTypeString(type), name, storeEntry.getSize(), storeFile.length());
                    tinker.getPatchReporter().onPatchPackageCheckFail(patchFile, patchErrorCode(type));
                    return false;
                }
                // Replacing the placeholder null with the extracted file is what lets
                // recoverResourcePatch later write the entry through writeLargeEntry.
                resPatchInfo.storeRes.put(name, storeFile);
                TinkerLog.w("Tinker.ResDiffPatchInternal",
                        "success recover store file:%s, file size:%d, use time:%d",
                        storeFile.getPath(), storeFile.length(), System.currentTimeMillis() - fileStartTime);
            }
            for (String name : resPatchInfo.largeModRes) {
                long fileStartTime = System.currentTimeMillis();
                ShareResPatchInfo.LargeModeInfo largeModeInfo = resPatchInfo.largeModMap.get(name);
                if (largeModeInfo == null) {
                    TinkerLog.w("Tinker.ResDiffPatchInternal",
                            "resource not found largeModeInfo, type:%s, name: %s", ShareTinkerInternals.getTypeString(type), name);
                    tinker.getPatchReporter().onPatchPackageCheckFail(patchFile, patchErrorCode(type));
                    return false;
                }
                // Setting largeModeInfo.file here is required: writeLargeEntry in
                // recoverResourcePatch reads this file when writing the large entry into
                // resources.apk.
                File parentFile = (largeModeInfo.file = new File(tempDir, name)).getParentFile();
                if (!parentFile.exists()) {
                    parentFile.mkdirs();
                }
                // The md5 string's format is validated before the costly bsdiff step, so a
                // malformed meta line fails as a package check error instead of an extract error.
                if (!SharePatchFileUtil.checkIfMd5Valid(largeModeInfo.md5)) {
                    TinkerLog.w("Tinker.ResDiffPatchInternal",
                            "resource meta file md5 mismatch, type:%s, name: %s, md5: %s", ShareTinkerInternals.getTypeString(type), name,
                            largeModeInfo.md5);
                    tinker.getPatchReporter().onPatchPackageCheckFail(patchFile, patchErrorCode(type));
                    return false;
                }
                ZipEntry patchEntry = patchZip.getEntry(name);
                if (patchEntry == null) {
                    TinkerLog.w("Tinker.ResDiffPatchInternal", "large mod patch entry is null. path:" + name);
                    tinker.getPatchReporter().onPatchTypeExtractFail(patchFile, largeModeInfo.file, name, type);
                    return false;
                }
                ZipEntry baseEntry = apkZip.getEntry(name);
                if (baseEntry == null) {
                    TinkerLog.w("Tinker.ResDiffPatchInternal", "resources apk entry is null. path:" + name);
                    tinker.getPatchReporter().onPatchTypeExtractFail(patchFile, largeModeInfo.file, name, type);
                    return false;
                }
                InputStream oldStream = null;
                InputStream newStream = null;
                try {
                    oldStream = apkZip.getInputStream(baseEntry);
                    newStream = patchZip.getInputStream(patchEntry);
                    // Rebuild the file from the base entry and the diff stored in the patch
                    BSPatch.patchFast(oldStream, newStream, largeModeInfo.file);
                } finally {
                    SharePatchFileUtil.closeQuietly(oldStream);
                    SharePatchFileUtil.closeQuietly(newStream);
                }
                // The rebuilt file must match the md5 from the meta line; on mismatch it is
                // deleted so a bad file is never written into resources.apk.
                if (!SharePatchFileUtil.verifyFileMd5(largeModeInfo.file, largeModeInfo.md5)) {
                    TinkerLog.w("Tinker.ResDiffPatchInternal", "Failed to recover large modify file:%s",
                            largeModeInfo.file.getPath());
                    SharePatchFileUtil.safeDeleteFile(largeModeInfo.file);
                    tinker.getPatchReporter().onPatchTypeExtractFail(patchFile, largeModeInfo.file, name, type);
                    return false;
                }
                TinkerLog.w("Tinker.ResDiffPatchInternal",
                        "success recover large modify file:%s, file size:%d, use time:%d",
                        largeModeInfo.file.getPath(), largeModeInfo.file.length(),
                        System.currentTimeMillis() - fileStartTime);
            }
            TinkerLog.w("Tinker.ResDiffPatchInternal",
                    "success recover all large modify and store resources use time:%d",
                    System.currentTimeMillis() - startTime);
            return true;
        } catch (Throwable e) {
            throw new TinkerRuntimeException("patch " + ShareTinkerInternals.getTypeString(type) + " extract failed (" + e.getMessage() + ").", e);
        } finally {
            SharePatchFileUtil.closeZip(apkZip);
            SharePatchFileUtil.closeZip(patchZip);
        }
    }

    /**
     * Writes file as a STORED (uncompressed) entry that copies the rest of zipEntry's metadata.
     * Size and compressed size both equal the file length, because stored data is written
     * unchanged. The caller supplies the CRC: from the meta line for large modified files, or the
     * patch entry's CRC for stored files.
     */
    public static void writeLargeEntry(TinkerZipEntry zipEntry, File file, long crc, TinkerZipOutputStream zipOutput) throws IOException {
        TinkerZipEntry storedEntry = new TinkerZipEntry(zipEntry);
        storedEntry.setMethod(TinkerZipEntry.STORED);
        storedEntry.setSize(file.length());
        storedEntry.setCompressedSize(file.length());
        // The CRC must fit in unsigned 32 bits; for example, 4294967296 or -1 throws
        // IllegalArgumentException before the output is touched.
        if (crc >= 0 && crc <= 4294967295L) {
            storedEntry.setCrc(crc);
            BufferedInputStream inputStream = null;
            try {
                inputStream = new BufferedInputStream(new FileInputStream(file));
                // The entry is put before any byte is read, and closeEntry runs only after end of
                // file, so a read failure leaves the entry open while the input stream is closed
                // and the error rethrown.
                zipOutput.putNextEntry(new TinkerZipEntry(storedEntry));
                byte[] buffer = new byte[16384];
                while (true) {
                    int read = inputStream.read(buffer);
                    if (read != -1) {
                        zipOutput.write(buffer, 0, read);
                    } else {
                        zipOutput.closeEntry();
                        break;
                    }
                }
            } catch (Throwable th) {
                if (inputStream != null) {
                    inputStream.close();
                }
                throw th;
            }
            inputStream.close();
        } else {
            throw new IllegalArgumentException("Bad CRC32: " + crc);
        }
    }

    /**
     * Returns -10000 when the intent is null, lacks the extra or fails to unparcel. Callers treat
     * 0 as success, as in getPatchPackageConfig and hasPendingCleanResult.
     */
    public static int getReturnCodeExtra(Intent intent) {
        int returnCode = -10000;
        if (intent != null) {
            try {
                returnCode = intent.getIntExtra("intent_return_code", -10000);
            } catch (Exception e) {
                Log.e("ShareIntentUtil", "getIntExtra exception:" + e.getMessage());
            }
        }
        return returnCode;
    }

    /**
     * Returns null when no result intent exists, the return code is not 0 or the extra is absent.
     * A null app or application throws instead. The cast assumes the extra was stored as a HashMap
     * of strings.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, String> getPatchPackageConfig(ApplicationLike app) {
        if (app == null || app.getApplication() == null) {
            throw new TinkerRuntimeException("tinkerApplication is null");
        }
        Intent resultIntent = app.getTinkerResultIntent();
        HashMap<String, String> config = null;
        if (resultIntent == null) {
            return null;
        }
        if (getReturnCodeExtra(resultIntent) == 0) {
            Serializable serializable = getSerializableExtraSafe(resultIntent, "intent_patch_package_config");
            if (serializable != null) {
                config = (HashMap<String, String>) serializable;
            }
        }
        return config;
    }

    /**
     * A nonzero code from x0.d() skips the lookup and is carried in an a1 instead. Either way, the
     * caller receives the identifier wrapped in an x.
     */
    public static r createIdentifier(Context context) {
        a1 identifier;
        int code = x0.d();
        if (code != 0) {
            identifier = new a1(code);
        } else {
            identifier = c.j.c.a.a.a.a_2.h.g(context, true);
        }
        return new x(identifier);
    }

    /**
     * Same nonzero-code shortcut as createIdentifier. Otherwise the state from provider.a selects
     * what happens: 1 keeps the identifier; 2 calls provider.i() and replaces it with an a1
     * holding -10009; 3 calls provider.i() but keeps it; any other value keeps it untouched.
     */
    public static r createIdentifierOrFallback(Context context) {
        a1 identifier;
        int code = x0.d();
        if (code != 0) {
            identifier = new a1(code);
        } else {
            c.j.c.a.a.a.a_2 provider = c.j.c.a.a.a.a_2.h;
            identifier = provider.h(context);
            int state = provider.a(identifier);
            if (state != 1) {
                if (state != 2) {
                    if (state == 3) {
                        provider.i();
                    }
                } else {
                    provider.i();
                    identifier = new a1(-10009);
                }
            }
        }
        return new x(identifier);
    }

    /**
     * Checks x0.d both before and after taking the lock on x0.c_4, so concurrent calls serialize.
     * Once x0.b is true, later calls just pass the config to x0.a again. If x0.b(config) fails or
     * channelCode is 0, x0.d stays true, and every later call then returns at the first check
     * without doing anything.
     */
    public static void initTuringFd(s config) {
        if (!x0.d.get()) {
            synchronized (x0.c_4) {
                int channel = config.b;
                // A positive config.b is adopted only while channelCode is still 0; with the
                // preset nonzero value the config's channel is ignored.
                if (channel > 0 && channelCode == 0) {
                    channelCode = channel;
                }
                if (x0.b.get()) {
                    x0.a(config);
                } else if (!x0.d.get()) {
                    x0.d.set(true);
                    // x0.d is cleared only on full success; both failure branches leave it true.
                    if (!x0.b(config)) {
                        x0.b.set(false);
                    } else if (channelCode == 0) {
                        Log.i("TuringFdJava", "error channel");
                        x0.b.set(false);
                    } else {
                        x0.a(config);
                        x0.b.set(true);
                        x0.d.set(false);
                    }
                }
            }
        }
    }

    /**
     * Tries the PackageManager archive parser first and falls back to reading the manifest inside
     * the zip. It returns null when both fail.
     */
    public static String getPackageNameFromApk(Context context, String apkPath) {
        InputStream stream = null;
        String packageName;
        try {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            if (packageManager != null) {
                // A null archive info, a null PackageManager or any throw all lead to the manifest
                // fallback below.
                PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
                if (packageArchiveInfo != null) {
                    packageName = packageArchiveInfo.packageName;
                } else {
                    packageName = null;
                }
            } else {
                packageName = null;
            }
        } catch (Throwable ignored) {
            packageName = null;
        }
        if (packageName != null) {
            return packageName;
        }
        // Fall back to reading the package attribute of the manifest inside the archive
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            stream = zipFile.getInputStream(zipFile.getEntry("AndroidManifest.xml"));
            // v0().a parses the manifest stream into a DOM node, and the package attribute of its
            // first child is read. Any null along the chain, or a missing manifest entry, throws;
            // that is caught and leaves packageName null.
            packageName = new v0().a(stream).getChildNodes().item(0).getAttributes().getNamedItem("package")
                    .getNodeValue();
        } catch (Throwable ignored) {
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable ignored) {
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return packageName;
    }

    /**
     * A null error is replaced by a NullPointerException. Errors outside the listed bug types are
     * wrapped in UndeliverableException, so the handler can tell errors that had no subscriber to
     * deliver to. The result is printed and handed to the current thread's uncaught exception
     * handler, which usually ends the process.
     */
    public static void reportError(Throwable error) {
        if (error == null) {
            error = ExceptionHelper.createNullPointerException("onError called with a null Throwable.");
        } else if (!(error instanceof OnErrorNotImplementedException) && !(error instanceof IllegalStateException)
                && !(error instanceof NullPointerException) && !(error instanceof IllegalArgumentException)
                && !(error instanceof CompositeException)) {
            error = new UndeliverableException(error);
        }
        error.printStackTrace();
        Thread currentThread = Thread.currentThread();
        currentThread.getUncaughtExceptionHandler().uncaughtException(currentThread, error);
    }

    /**
     * Hands the patch file path to Tinker's registered patch listener, which decides whether and
     * how to apply it.
     */
    public static void notifyPatchReceived(Context context, String path) {
        Tinker.with(context).getPatchListener().onPatchReceived(path);
    }

    /**
     * XORs every byte of the buffer with a repeating key, in place. Because XOR undoes itself, the
     * same call both encodes and decodes. The cursor must already be positioned on the first
     * segment, since the do-while handles the current segment before calling next(). An empty key
     * throws ArithmeticException from the modulo as soon as a byte is processed.
     */
    public static void xorStream(Buffer.UnsafeCursor cursor, byte[] key) {
        int keyLength = key.length;
        int keyIndex = 0;
        do {
            byte[] data = cursor.data;
            int start = cursor.start;
            int end = cursor.end;
            while (start < end) {
                // keyIndex carries over between segments, so the key stream continues where it
                // left off. For example, with a 3-byte key and a first segment of 5 bytes, key
                // bytes 0,1,2,0,1 are used, and the next segment starts at key byte 2.
                int index = keyIndex % keyLength;
                data[start] ^= key[index];
                start++;
                keyIndex = index + 1;
            }
            // Move on to the next segment until the end of the buffer
        } while (cursor.next() != -1);
    }

    /**
     * Returns true without doing anything when resource patching is disabled or the patch has no
     * res_meta. Otherwise it parses the meta, calls recoverResources, builds resources.apk and
     * verifies its resources.arsc md5. Any failure along the way gives false, and a throw during
     * building becomes a TinkerRuntimeException. An existing resources.apk with a matching md5 is
     * reused as is.
     */
    public static boolean recoverResourcePatch(Tinker manager, ShareSecurityCheck patchPackage, Context context, String patchDir, File patchFile) {
        int flags = manager.getTinkerFlags();
        if ((flags & ShareConstants.TINKER_RESOURCE_MASK) == 0) {
            TinkerLog.w("Tinker.ResDiffPatchInternal", "patch recover, resource is not enabled");
            return true;
        }
        // The meta text uses section headers such as "add:3", each followed by that many name
        // lines. "large modify:" lines carry name,md5,crc, and the "resources_out.zip" line
        // carries the base arsc CRC and the expected arsc md5.
        String meta = patchPackage.getMetaContentMap().get("assets/res_meta.txt");
        if (meta == null || meta.length() == 0) {
            TinkerLog.w("Tinker.ResDiffPatchInternal", "patch recover, resource is not contained");
            return true;
        }
        long begin = SystemClock.elapsedRealtime();
        String resDir = patchDir + "/res/";
        ShareResPatchInfo resPatchInfo = new ShareResPatchInfo();
        if (meta.length() != 0) {
            String[] lines = meta.split("\n");
            for (int index = 0; index < lines.length; index++) {
                String line = lines[index];
                if (line != null && line.length() > 0) {
                    // split with limit 3 keeps any further commas inside the md5 field; parts[1]
                    // is later compared as text with the base apk's arsc CRC in recoverResources.
                    if (line.startsWith("resources_out.zip")) {
                        String[] parts = line.split(",", 3);
                        resPatchInfo.arscBaseCrc = parts[1];
                        resPatchInfo.resArscMd5 = parts[2];
                    } else if (line.startsWith("pattern:")) {
                        // Each counted section advances index past its own lines, so the outer
                        // loop resumes at the next header. A count larger than the remaining lines
                        // throws ArrayIndexOutOfBoundsException, which is not caught here.
                        for (int count = Integer.parseInt(line.split(":", 2)[1]); count > 0; count--) {
                            HashSet<Pattern> patterns = resPatchInfo.patterns;
                            index++;
                            String pattern = lines[index];
                            // Turn the wildcard pattern into a regular expression
                            if (pattern.contains(".")) {
                                pattern = pattern.replaceAll("\\.", "\\\\.");
                            }
                            if (pattern.contains("?")) {
                                pattern = pattern.replaceAll("\\?", "\\.");
                            }
                            if (pattern.contains("*")) {
                                pattern = pattern.replace("*", ".*");
                            }
                            patterns.add(Pattern.compile(pattern));
                        }
                    } else if (line.startsWith("add:")) {
                        for (int count = Integer.parseInt(line.split(":", 2)[1]); count > 0; count--) {
                            ArrayList<String> added = resPatchInfo.addRes;
                            index++;
                            added.add(lines[index]);
                        }
                    } else if (line.startsWith("modify:")) {
                        for (int count = Integer.parseInt(line.split(":", 2)[1]); count > 0; count--) {
                            ArrayList<String> modified = resPatchInfo.modRes;
                            index++;
                            modified.add(lines[index]);
                        }
                    } else if (line.startsWith("large modify:")) {
                        // "modify:" is tested first, but it cannot catch these lines, because
                        // startsWith requires the header at position 0 and these lines start with
                        // "large".
                        for (int count = Integer.parseInt(line.split(":", 2)[1]); count > 0; count--) {
                            index++;
                            String[] parts = lines[index].split(",", 3);
                            String name = parts[0];
                            ShareResPatchInfo.LargeModeInfo largeModeInfo = new ShareResPatchInfo.LargeModeInfo();
                            largeModeInfo.md5 = parts[1];
                            largeModeInfo.crc = Long.parseLong(parts[2]);
                            resPatchInfo.largeModRes.add(name);
                            resPatchInfo.largeModMap.put(name, largeModeInfo);
                        }
                    } else if (line.startsWith("delete:")) {
                        for (int count = Integer.parseInt(line.split(":", 2)[1]); count > 0; count--) {
                            ArrayList<String> deleted = resPatchInfo.deleteRes;
                            index++;
                            deleted.add(lines[index]);
                        }
                    } else if (line.startsWith("store:")) {
                        // Names are stored with null values; recoverResources later replaces each
                        // one with its extracted file.
                        for (int count = Integer.parseInt(line.split(":", 2)[1]); count > 0; count--) {
                            HashMap<String, File> stored = resPatchInfo.storeRes;
                            index++;
                            stored.put(lines[index], null);
                        }
                    }
                }
            }
        }
        TinkerLog.i("Tinker.ResDiffPatchInternal", "res dir: %s, meta: %s", resDir, resPatchInfo.toString());
        Tinker tinker = Tinker.with(context);
        boolean result = false;
        recovery:
        {
            // The expected arsc md5 must be well formed before any file work, because both the
            // reuse check and the final check depend on it.
            if (!SharePatchFileUtil.checkIfMd5Valid(resPatchInfo.resArscMd5)) {
                TinkerLog.w("Tinker.ResDiffPatchInternal",
                        "resource meta file md5 mismatch, type:%s, md5: %s", ShareTinkerInternals.getTypeString(ShareConstants.TYPE_RESOURCE), resPatchInfo.resArscMd5);
                tinker.getPatchReporter().onPatchPackageCheckFail(patchFile, patchErrorCode(ShareConstants.TYPE_RESOURCE));
                break recovery;
            }
            File resDirFile = new File(resDir);
            File tempDir = new File(resDirFile, "res_temp");
            File resOutput = new File(resDirFile, "resources.apk");
            // A resources.apk left by an earlier run is kept only if its arsc md5 matches;
            // otherwise it is deleted and rebuilt.
            if (resOutput.exists()) {
                if (SharePatchFileUtil.checkResourceArscMd5(resOutput, resPatchInfo.resArscMd5)) {
                    TinkerLog.w("Tinker.ResDiffPatchInternal",
                            "resource file %s is already exist, and md5 match, just return true",
                            resOutput.getPath());
                    result = true;
                    break recovery;
                }
                TinkerLog.w("Tinker.ResDiffPatchInternal",
                        "have a mismatch corrupted resource " + resOutput.getPath());
                resOutput.delete();
            } else {
                resOutput.getParentFile().mkdirs();
            }
            try {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo == null) {
                    TinkerLog.w("Tinker.ResDiffPatchInternal", "applicationInfo == null!!!!");
                    break recovery;
                }
                String apkPath = applicationInfo.sourceDir;
                // Extraction must finish before the zip is written, because the large and stored
                // entries below read the files that this call records in resPatchInfo.
                if (!recoverResources(context, apkPath, resDirFile, tempDir, patchFile, resPatchInfo, ShareConstants.TYPE_RESOURCE)) {
                    break recovery;
                }
                TinkerZipOutputStream out = null;
                TinkerZipFile oldApk = null;
                TinkerZipFile newApk = null;
                boolean written = false;
                int entryCount = 0;
                try {
                    out = new TinkerZipOutputStream(new BufferedOutputStream(new FileOutputStream(resOutput)));
                    oldApk = new TinkerZipFile(new File(apkPath), TinkerZipFile.OPEN_READ);
                    newApk = new TinkerZipFile(patchFile, TinkerZipFile.OPEN_READ);
                    // Any break out of this block leaves written false. The finally below still
                    // closes all three zips and deletes the temp directory, and the recovery then
                    // fails.
                    write:
                    {
                        // Copy unchanged entries of the installed apk that match the resource patterns
                        Enumeration<? extends TinkerZipEntry> entries = oldApk.entries();
                        while (entries.hasMoreElements()) {
                            TinkerZipEntry entry = entries.nextElement();
                            if (entry == null) {
                                throw new TinkerRuntimeException("zipEntry is null when get from oldApk");
                            }
                            String name = entry.getName();
                            // Names containing "../" are never copied. Matched names are skipped
                            // when they are deleted, modified or large-modified, because their new
                            // content is written from the patch later; the manifest is skipped
                            // because it is written exactly once right after.
                            if (!name.contains("../")) {
                                boolean matched = false;
                                for (Pattern pattern : resPatchInfo.patterns) {
                                    if (pattern.matcher(name).matches()) {
                                        matched = true;
                                        break;
                                    }
                                }
                                if (matched && !resPatchInfo.deleteRes.contains(name) && !resPatchInfo.modRes.contains(name)
                                        && !resPatchInfo.largeModRes.contains(name) && !name.equals("AndroidManifest.xml")) {
                                    copyEntry(oldApk, entry, out);
                                    entryCount++;
                                }
                            }
                        }
                        // The manifest always comes from the installed apk, never from the patch.
                        TinkerZipEntry manifestEntry = oldApk.getEntry("AndroidManifest.xml");
                        if (manifestEntry == null) {
                            TinkerLog.w("Tinker.ResDiffPatchInternal",
                                    "manifest patch entry is null. path:AndroidManifest.xml");
                            tinker.getPatchReporter().onPatchTypeExtractFail(patchFile, resOutput, "AndroidManifest.xml", ShareConstants.TYPE_RESOURCE);
                            break write;
                        }
                        copyEntry(oldApk, manifestEntry, out);
                        entryCount++;
                        // For large modified files the old entry supplies only the metadata. The
                        // content is the file rebuilt in recoverResources, and the CRC comes from
                        // the meta line.
                        for (String name : resPatchInfo.largeModRes) {
                            TinkerZipEntry entry = oldApk.getEntry(name);
                            if (entry == null) {
                                TinkerLog.w("Tinker.ResDiffPatchInternal", "large patch entry is null. path:" + name);
                                tinker.getPatchReporter().onPatchTypeExtractFail(patchFile, resOutput, name, ShareConstants.TYPE_RESOURCE);
                                break write;
                            }
                            ShareResPatchInfo.LargeModeInfo largeModeInfo = resPatchInfo.largeModMap.get(name);
                            writeLargeEntry(entry, largeModeInfo.file, largeModeInfo.crc, out);
                            entryCount++;
                        }
                        for (String name : resPatchInfo.addRes) {
                            TinkerZipEntry entry = newApk.getEntry(name);
                            if (entry == null) {
                                TinkerLog.w("Tinker.ResDiffPatchInternal", "add patch entry is null. path:" + name);
                                tinker.getPatchReporter().onPatchTypeExtractFail(patchFile, resOutput, name, ShareConstants.TYPE_RESOURCE);
                                break write;
                            }
                            // A stored resource is written from its extracted temp file with the
                            // patch entry's CRC; any other added or modified entry is copied
                            // directly from the patch zip.
                            if (resPatchInfo.storeRes.containsKey(name)) {
                                writeLargeEntry(entry, resPatchInfo.storeRes.get(name), entry.getCrc(), out);
                            } else {
                                copyEntry(newApk, entry, out);
                            }
                            entryCount++;
                        }
                        for (String name : resPatchInfo.modRes) {
                            TinkerZipEntry entry = newApk.getEntry(name);
                            if (entry == null) {
                                TinkerLog.w("Tinker.ResDiffPatchInternal", "mod patch entry is null. path:" + name);
                                tinker.getPatchReporter().onPatchTypeExtractFail(patchFile, resOutput, name, ShareConstants.TYPE_RESOURCE);
                                break write;
                            }
                            if (resPatchInfo.storeRes.containsKey(name)) {
                                writeLargeEntry(entry, resPatchInfo.storeRes.get(name), entry.getCrc(), out);
                            } else {
                                copyEntry(newApk, entry, out);
                            }
                            entryCount++;
                        }
                        // Copying the apk comment keeps the output's trailer like the original's;
                        // written is set only after every section has succeeded.
                        out.setComment(oldApk.getComment());
                        written = true;
                    }
                } finally {
                    SharePatchFileUtil.closeQuietly(out);
                    SharePatchFileUtil.closeQuietly(oldApk);
                    SharePatchFileUtil.closeQuietly(newApk);
                    // The temp directory is removed only here, after the output stream is closed,
                    // because writeLargeEntry reads the rebuilt and stored files up to the last
                    // entry.
                    SharePatchFileUtil.deleteDir(tempDir);
                }
                if (!written) {
                    break recovery;
                }
                // The final md5 check on the assembled resources.arsc guards against a partial or
                // wrong build; on failure the output is deleted so a later run does not reuse it.
                if (!SharePatchFileUtil.checkResourceArscMd5(resOutput, resPatchInfo.resArscMd5)) {
                    TinkerLog.i("Tinker.ResDiffPatchInternal",
                            "check final new resource file fail path:%s, entry count:%d, size:%d",
                            resOutput.getAbsolutePath(), entryCount, resOutput.length());
                    SharePatchFileUtil.safeDeleteFile(resOutput);
                    tinker.getPatchReporter().onPatchTypeExtractFail(patchFile, resOutput, "resources.apk", ShareConstants.TYPE_RESOURCE);
                    break recovery;
                }
                TinkerLog.i("Tinker.ResDiffPatchInternal",
                        "final new resource file:%s, entry count:%d, size:%d",
                        resOutput.getAbsolutePath(), entryCount, resOutput.length());
                result = true;
            } catch (Throwable e) {
                throw new TinkerRuntimeException("patch " + ShareTinkerInternals.getTypeString(ShareConstants.TYPE_RESOURCE)
                        + " extract failed (" + e.getMessage() + ").", e);
            }
        }
        if (!result) {
            TinkerLog.w("Tinker.ResDiffPatchInternal", "patch recover, extractDiffInternals fail");
        }
        long cost = SystemClock.elapsedRealtime() - begin;
        TinkerLog.i("Tinker.ResDiffPatchInternal", "recover resource result:%b, cost:%d", result, cost);
        return result;
    }

    /**
     * Returns false only when source is not a Supplier, leaving normal subscription to the
     * caller. Otherwise the observer is fully handled here and the result is true.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T, R> boolean tryScalarFlatMap(ObservableSource<T> source, Observer<? super R> observer,
            Function<? super T, ? extends ObservableSource<? extends R>> mapper) {
        EmptyDisposable disposable = EmptyDisposable.INSTANCE;
        if (!(source instanceof Supplier)) {
            return false;
        }

        Object v;
        // rethrowFatal lets VM errors, ThreadDeath and LinkageError escape; any other failure is
        // delivered to the observer after onSubscribe, as the Observable contract requires.
        try {
            v = ((Supplier) source).get();
        } catch (Throwable e) {
            rethrowFatal(e);
            observer.onSubscribe(disposable);
            observer.onError(e);
            return true;
        }

        // A null value is treated as empty: onComplete is signalled instead of onError.
        if (v == null) {
            observer.onSubscribe(disposable);
            observer.onComplete();
            return true;
        } else {
            ObservableSource o;
            try {
                Object mapped = mapper.apply((T) v);
                Objects.requireNonNull(mapped, "The mapper returned a null ObservableSource");
                o = (ObservableSource) mapped;
            } catch (Throwable e) {
                rethrowFatal(e);
                observer.onSubscribe(disposable);
                observer.onError(e);
                return true;
            }

            // When the mapped source is itself a Supplier, its single value is emitted
            // synchronously without a real subscription. A null value completes the observer
            // empty, just like a null outer value.
            if (o instanceof Supplier) {
                Object w;
                try {
                    w = ((Supplier) o).get();
                } catch (Throwable e) {
                    rethrowFatal(e);
                    observer.onSubscribe(disposable);
                    observer.onError(e);
                    return true;
                }

                if (w == null) {
                    observer.onSubscribe(disposable);
                    observer.onComplete();
                    return true;
                }

                // ScalarDisposable is handed to onSubscribe before run(), so the observer can
                // dispose it before the value is emitted.
                ObservableScalarXMap.ScalarDisposable scalar = new ObservableScalarXMap.ScalarDisposable(observer, w);
                observer.onSubscribe(scalar);
                scalar.run();
            } else {
                // A mapped source that is not a Supplier is subscribed normally, and the observer
                // receives its signals directly.
                o.subscribe(observer);
            }

            return true;
        }
    }

    /**
     * Overwrites the file at path and returns true only if writing and flushing succeeded; a
     * failure while closing afterwards is ignored. A null data array throws inside the try and
     * gives false.
     */
    public static boolean writeBytesToFile(String path, byte[] data) {
        BufferedOutputStream stream = null;
        try {
            stream = new BufferedOutputStream(new FileOutputStream(path));
            stream.write(data);
            stream.flush();
        } catch (Throwable e) {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable ignored) {
                }
            }
            return false;
        }
        try {
            stream.close();
        } catch (Throwable ignored) {
        }
        return true;
    }

    /**
     * Returns null unless c_2.b is true. When no cached value is in c_2.h, it calls helper.b(0,
     * null), registers a content observer of type d_2 on the first such call only, then reads
     * c_2.h once more. So a value that arrives later is picked up by a later call.
     */
    public static String getOaid(Context context) {
        g.b.b.b.a.c_2 helper = g.b.b.b.a.c_2.a(context);
        Objects.requireNonNull(helper);
        if (g.b.b.b.a.c_2.b) {
            String oaid = g.b.b.b.a.c_2.h;
            if (oaid != null) {
                return oaid;
            }
            helper.b(0, null);
            // Registering once matters: c_2.c stays non-null afterwards, so repeated calls do not
            // pile up observers on the same content URI.
            if (g.b.b.b.a.c_2.c == null) {
                Context clientContext = g.b.b.b.a.c_2.a;
                g.b.b.b.a.c_2.c = new g.b.b.b.a.d_2(g.b.b.b.a.c_2.i, 0, null);
                clientContext.getContentResolver().registerContentObserver(Uri.parse("content://com.vivo.vms.IdProvider/IdentifierId/OAID"), true, g.b.b.b.a.c_2.c);
            }
            oaid = g.b.b.b.a.c_2.h;
            if (oaid != null) {
                return oaid;
            }
        }
        return null;
    }

    /**
     * Blocks for up to three seconds while binding, which is why it refuses the main thread. The
     * whole call runs under the lock on client, so concurrent requests serialize. An empty string
     * means the service could not be bound, did not connect in time or failed the remote call.
     */
    public static String getOuid(Context context) {
        if (!initialized) {
            throw new RuntimeException("SDK Need Init First!");
        }
        a$b client = a$b.b_2.a;
        Context applicationContext = context.getApplicationContext();
        String ouid;
        synchronized (client) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("Cannot run on MainThread");
            }
            // A non-null client.a is reused directly, so only the first request pays for binding.
            if (client.a == null) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"));
                intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
                if (applicationContext.bindService(intent, client.e, Context.BIND_AUTO_CREATE)) {
                    // Wait for the service connection to deliver the binder
                    synchronized (client.d) {
                        try {
                            // The wait ends after 3000 ms or when another thread calls notify on
                            // client.d. If no binder arrived by then, client.a is still null and
                            // the result is empty.
                            client.d.wait(3000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (client.a != null) {
                    try {
                        ouid = client.a(applicationContext, "OUID");
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        ouid = "";
                    }
                } else {
                    ouid = "";
                }
            } else {
                try {
                    ouid = client.a(applicationContext, "OUID");
                } catch (RemoteException e) {
                    e.printStackTrace();
                    ouid = "";
                }
            }
        }
        return ouid;
    }

    /**
     * Returns the uppercase hex of computeDigest's output; two hex characters per digest byte.
     */
    public static String digestToHex(byte[] data) {
        return toHexString(computeDigest(data));
    }

    /**
     * Deletes the whole patch directory even when a patch appears loaded. In that case it only
     * logs an error, because the running processes may still use the deleted files.
     */
    public static void cleanPatch(ApplicationLike applicationLike) {
        if (applicationLike.getApplication() == null) {
            throw new TinkerRuntimeException("tinkerApplication is null");
        }
        if (hasPendingCleanResult(applicationLike)) {
            TinkerLog.e("Tinker.TinkerApplicationHelper", "it is not safety to clean patch when tinker is loaded, you should kill all your process after clean!");
        }

        SharePatchFileUtil.deleteDir(SharePatchFileUtil.getPatchDirectory(applicationLike.getApplication()));
    }

    /**
     * Returns null for an acceptable code and a message otherwise. For example, 999 gives the
     * range message, 1005 and 2000 are reserved, and 1011 and 3000 give null.
     */
    public static String describeErrorCode(int code) {
        StringBuilder sb;
        if (code < 1000 || code >= 5000) {
            sb = new StringBuilder();
            sb.append("Code must be in range [1000,5000): ");
            sb.append(code);
        } else if (code < 1004 || code > 1006) {
            if (code < 1012 || code > 2999) {
                sb = null;
            } else {
                sb = new StringBuilder("Code ").append(code).append(" is reserved and may not be used.");
            }
        } else {
            sb = new StringBuilder("Code ").append(code).append(" is reserved and may not be used.");
        }

        return sb == null ? null : sb.toString();
    }

    /**
     * Parses Build.VERSION.SDK, the string form of the API level; a parse failure returns 0.
     */
    public static int getSdkVersion() {
        try {
            return Integer.parseInt(Build.VERSION.SDK);
        } catch (Throwable ignored) {
            return 0;
        }
    }

    /**
     * Returns null unless the name, the parent pid and the uid were all read. tracerPid can still
     * be -1 in the result if its line was missing or could not be parsed.
     */
    public static o0 getProcessInfo(int pid) {
        String processName = null;
        int parentPid = -1;
        int uid = -1;
        int tracerPid = -1;
        try {
            processName = getProcessName(pid);
            String content = new String(readFileBytes(String.format(Locale.ENGLISH, "/proc/%d/status", pid)));
            HashMap<String, String> status = new HashMap<>();
            // Each status line has the form "Key:\tValue". Only the text between the first and
            // second colons is kept as the value, trimmed.
            for (String line : content.split("\n")) {
                String[] parts = line.split(":");
                if (parts.length >= 2) {
                    status.put(parts[0].trim(), parts[1].trim());
                }
            }
            parentPid = Integer.parseInt(status.get("PPid"));
            // The Uid line lists several ids separated by whitespace; the first one, the real uid,
            // is used. TracerPid is the pid of a process tracing this one, or 0 when there is
            // none.
            uid = Integer.parseInt(status.get("Uid").split("\\s+")[0]);
            tracerPid = Integer.parseInt(status.get("TracerPid"));
        } catch (Throwable ignored) {
        }
        return processName != null && parentPid != -1 && uid != -1
                ? new o0(pid, parentPid, processName, uid, tracerPid) : null;
    }

    /**
     * Never returns null: a missing file, a read error or a length beyond int range all yield an
     * empty array.
     */
    public static byte[] readWholeFile(String filePath) {
        File file = new File(filePath);
        RandomAccessFile randFile = null;
        byte[] fileByte;
        try {
            randFile = new RandomAccessFile(file, "r");
            long length = randFile.length();
            int nLen = (int) length;
            // A file larger than Integer.MAX_VALUE bytes makes the int cast differ from the long
            // length, which is routed into the empty-array result.
            if (nLen != length) {
                throw new IOException("");
            }
            fileByte = new byte[nLen];
            randFile.readFully(fileByte);
        } catch (Throwable e) {
            fileByte = new byte[0];
        } finally {
            if (randFile != null) {
                try {
                    randFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileByte;
    }

    /**
     * Inputs of 16 bytes or fewer are returned unchanged, and the same array is returned, while
     * longer inputs are replaced by their 16-byte MD5. So a key passed through here is never
     * longer than 16 bytes, and null stays null.
     */
    public static byte[] md5Digest(byte[] bytesSrc) {
        byte[] byOut = bytesSrc;
        if (bytesSrc != null && bytesSrc.length > 16) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(bytesSrc);
                byOut = messageDigest.digest();
            } catch (NoSuchAlgorithmException e) {
                byOut = null;
            }
        }

        return byOut;
    }

    /**
     * Each character of the template is shifted by the offset at the same index; the template and
     * the offset array both have 21 entries. The result is returned as UTF-8 bytes.
     */
    public static byte[] decodeDefaultUrl() {
        try {
            StringBuffer buffer = new StringBuffer();
            int[] offsets = new int[]{-36, -46, -45, -77, -22, -10, 47, -77, -72, -69, -32, 25, 21, -21, -6, -75,
                    -71, 31, -39, -49, -49};

            // Shift each character of the template by the matching offset
            for (int index = 0; index < 21; ++index) {
                buffer.append((char) ("http://pmir.3g.qq.com".charAt(index) + offsets[index]));
            }

            return buffer.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Turns each pair of hex digits into one byte. An odd final character is ignored, and non-hex
     * input throws NumberFormatException. For example, "0AFF" gives {10, -1}, since 255 wraps to
     * -1 as a byte.
     */
    public static byte[] hexToBytes(String hexString) {
        int len = hexString.length() / 2;
        byte[] result = new byte[len];

        for(int i = 0; i < len; ++i) {
            result[i] = Integer.valueOf(hexString.substring(i * 2, i * 2 + 2), 16).byteValue();
        }

        return result;
    }

    /**
     * Makes at most two attempts and returns whether the last one verified. With isApk the file is
     * checked by dex md5, otherwise by plain file md5; a null md5 accepts the first attempt. An
     * IOException while copying is not retried: it propagates after both streams are closed.
     */
    public static boolean extractEntry(ZipFile hostZipFile, ZipEntry fileEntry, File extractTo, String md5FromPatchFile, boolean isApk) throws IOException {
        int attempts = 0;
        boolean isExtractionSuccessful = false;

        while (attempts < 2 && !isExtractionSuccessful) {
            ++attempts;
            TinkerLog.i("Tinker.BasePatchInternal", "try Extracting " + extractTo.getPath());
            BufferedInputStream bufferedInputStream = null;
            BufferedOutputStream bufferedOutputStream = null;

            try {
                bufferedInputStream = new BufferedInputStream(hostZipFile.getInputStream(fileEntry));
                bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(extractTo));
                byte[] buffer = new byte[16384];

                for(int length = bufferedInputStream.read(buffer); length > 0; length = bufferedInputStream.read(buffer)) {
                    bufferedOutputStream.write(buffer, 0, length);
                }
            } finally {
                SharePatchFileUtil.closeQuietly(bufferedOutputStream);
                SharePatchFileUtil.closeQuietly(bufferedInputStream);
            }

            if (md5FromPatchFile != null) {
                isExtractionSuccessful = isApk ? SharePatchFileUtil.verifyDexFileMd5(extractTo, md5FromPatchFile) : SharePatchFileUtil.verifyFileMd5(extractTo, md5FromPatchFile);
            } else {
                isExtractionSuccessful = true;
            }

            TinkerLog.i("Tinker.BasePatchInternal", "isExtractionSuccessful: %b", isExtractionSuccessful);
            // A file that fails verification is deleted so a corrupt file is not left behind. The
            // error log fires only when deletion fails or the file still exists.
            if (!isExtractionSuccessful && (!extractTo.delete() || extractTo.exists())) {
                TinkerLog.e("Tinker.BasePatchInternal", "Failed to delete corrupted dex " + extractTo.getPath());
            }
        }

        return isExtractionSuccessful;
    }

    /**
     * Copies an entry's bytes with metadata copied from inEntry, so method, sizes and CRC carry
     * over to the output zip.
     */
    public static void copyEntry(TinkerZipFile inputZip, TinkerZipEntry inEntry, TinkerZipOutputStream outputZip) throws IOException {
        InputStream in = null;

        try {
            in = inputZip.getInputStream(inEntry);
            outputZip.putNextEntry(new TinkerZipEntry(inEntry));
            byte[] buffer = new byte[16384];

            for(int count = in.read(buffer); count != -1; count = in.read(buffer)) {
                outputZip.write(buffer, 0, count);
            }

            outputZip.closeEntry();
        } finally {
            if (in != null) {
                in.close();
            }

        }
    }

    /**
     * Searches the class and then each superclass, so a field declared in a subclass hides one
     * with the same name higher up. The found field is made accessible before it is returned.
     */
    public static Field getDeclaredFieldDeep(Class<?> clazz, String name) throws NoSuchFieldException {
        Class<?> current = clazz;

        while(current != null) {
            try {
                Field field = current.getDeclaredField(name);
                if (!field.isAccessible()) {
                    field.setAccessible(true);
                }

                return field;
            } catch (NoSuchFieldException e) {
                current = current.getSuperclass();
            }
        }

        throw new NoSuchFieldException("Field " + name + " not found in " + clazz);
    }

    /**
     * Searches the runtime class of target and its superclasses for an exact parameter-type match.
     * The NoSuchMethodException, or any other failure such as a null target, is rethrown unchecked
     * through sneakyThrow.
     */
    public static Method getDeclaredMethodDeep(Object target, String name, Class<?>... parameterTypes) {
        try {
            Class<?> current = target.getClass();

            while(current != null) {
                try {
                    Method method = current.getDeclaredMethod(name, parameterTypes);
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }

                    return method;
                } catch (NoSuchMethodException e) {
                    current = current.getSuperclass();
                }
            }

            throw new NoSuchMethodException("Method " + name + " with parameters " + Arrays.asList(parameterTypes) + " not found in " + target.getClass());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Synchronized on the class so it sees assignments made under the same lock; the public field
     * can still be read directly.
     */
    public static synchronized Context getAppContext() {
        return appContext;
    }

    /**
     * Tries the static currentActivityThread method first. If that yields null, it reads the
     * context's public mLoadedApk field and then that object's declared mActivityThread field. Any
     * reflection failure returns null.
     */
    public static Object getActivityThread(Context context, Class<?> activityThread) {
        try {
            Method me = activityThread.getMethod("currentActivityThread");
            me.setAccessible(true);
            Object currentActivityThread = me.invoke(null);
            if (currentActivityThread == null) {
                // getField finds only public fields, including inherited ones, so a context whose
                // mLoadedApk is not public sends this path to the null result.
                Field mLoadedApk = context.getClass().getField("mLoadedApk");
                mLoadedApk.setAccessible(true);
                Object apk = mLoadedApk.get(context);
                Field mActivityThreadField = apk.getClass().getDeclaredField("mActivityThread");
                mActivityThreadField.setAccessible(true);
                currentActivityThread = mActivityThreadField.get(apk);
            }

            return currentActivityThread;
        } catch (Throwable ignored) {
            return null;
        }
    }

    /**
     * Maps the dex, library and resource types to their meta-corrupted error codes. Any other
     * type gives 0.
     */
    public static int patchErrorCode(int extractType) {
        // Used by recoverResources and recoverResourcePatch to turn a patch type into the error
        // code for onPatchPackageCheckFail.
        return extractType == ShareConstants.TYPE_DEX ? ShareConstants.ERROR_PACKAGE_CHECK_DEX_META_CORRUPTED
                : (extractType == ShareConstants.TYPE_LIBRARY ? ShareConstants.ERROR_PACKAGE_CHECK_LIB_META_CORRUPTED
                : (extractType == ShareConstants.TYPE_RESOURCE ? ShareConstants.ERROR_PACKAGE_CHECK_RESOURCE_META_CORRUPTED : 0));
    }

    /**
     * Returns null for a null intent or when unparceling the extra throws, logging the exception
     * message.
     */
    public static Serializable getSerializableExtraSafe(Intent intentData, String name) {
        if (intentData == null) {
            return null;
        } else {
            try {
                return intentData.getSerializableExtra(name);
            } catch (Exception e) {
                Log.e("ShareIntentUtil", "getSerializableExtra exception:" + e.getMessage());
                return null;
            }
        }
    }

    /**
     * A null intent makes getStringExtra throw a NullPointerException, which is caught as an
     * Exception, so the result is then null as well.
     */
    public static String getStringExtraSafe(Intent intentData, String name) {
        try {
            return intentData.getStringExtra(name);
        } catch (Exception e) {
            Log.e("ShareIntentUtil", "getStringExtra exception:" + e.getMessage());
            return null;
        }
    }

    /**
     * Can only set a bit, never clear it. For example, reg 1 with value true and offset 3 gives 9,
     * and with value false reg is returned unchanged even if bit 3 was already set. Java masks the
     * shift count, so offset 35 acts like 3.
     */
    public static int setBitFlag(int reg, boolean value, int offset) {
        return value ? reg | 1 << offset : reg;
    }

    /**
     * Returns the first index at or after start holding delim, or buf.length if there is none. For
     * example, with buf "ab\0c" and start 0 the result is 2. A start beyond buf.length returns 0,
     * which callers must treat as not found.
     */
    public static int indexOfByte(byte[] buf, int start, char delim) {
        int index = start - 1;
        int next;
        while (true) {
            next = index + 1;
            if (index >= buf.length) {
                return 0;
            }
            if (next == buf.length || buf[next] == delim) {
                break;
            }
            index = next;
        }
        return next;
    }

    /**
     * Returns the value at index only if it is an instance of type; a missing entry, a wrong type
     * or a null dict all give null.
     */
    public static <E> E getArrayValue(SparseArray<Object> dict, int index, Class<E> type) {
        if (dict == null) {
            return null;
        } else {
            Object value = dict.get(index);
            return type.isInstance(value) ? type.cast(value) : null;
        }
    }

    /**
     * Matching is exact and case sensitive, so "post" is not treated as a write method.
     */
    public static boolean isWriteMethod(String method) {
        return method.equals("POST") || method.equals("PATCH") || method.equals("PUT") || method.equals("DELETE") || method.equals("MOVE");
    }

    /**
     * True when a Tinker result intent exists with return code 0. cleanPatch uses this to warn
     * that a patch is in use.
     */
    public static boolean hasPendingCleanResult(ApplicationLike applicationLike) {
        if (applicationLike.getApplication() == null) {
            throw new TinkerRuntimeException("tinkerApplication is null");
        }
        Intent resultIntent = applicationLike.getTinkerResultIntent();
        if (resultIntent == null) {
            return false;
        }
        return getReturnCodeExtra(resultIntent) == 0;
    }

    /**
     * Pads on the right with spaces up to length; longer text is returned unchanged, not
     * truncated.
     */
    public static String padString(String text, int length) {
        StringBuilder sb = new StringBuilder(text);
        while (sb.length() < length) {
            sb.append(' ');
        }
        return sb.toString();
    }

    public static <T> Observable<T> asObservable(Observable<T> source) {
        return source;
    }

    /**
     * Returns the path part of the line only when it is a .so or .jar file under /data/ that is
     * outside this package's own data, app and per-user directories. For example, a line ending in
     * "/data/local/tmp/x.so" returns "/data/local/tmp/x.so".
     */
    public static String getNonAppLibPath(String line, String packageName) {
        if (line == null) {
            return null;
        }
        // The path runs from the first slash to the end of the line.
        int sepIndex = line.indexOf('/');
        if (sepIndex == -1) {
            return null;
        }
        String path = line.substring(sepIndex).trim();
        if (!path.startsWith("/data/")) {
            return null;
        }
        String dataDir = "/data/data/" + packageName + "/";
        if (path.startsWith(dataDir)) {
            return null;
        }
        if (path.startsWith("/data/app/" + packageName)) {
            return null;
        }
        // Covers per-user data directories such as /data/user/0/ followed by the package name;
        // find with ^ only matches at the start of the path.
        if (Pattern.compile("^/data/user/\\d+/" + packageName).matcher(path).find()) {
            return null;
        }
        boolean isSoLibrary = path.endsWith(".so");
        boolean isJarFile = !isSoLibrary && path.endsWith(".jar");
        if (!isSoLibrary && !isJarFile) {
            return null;
        }
        // A .so file under the canonical form of the package's lib directory counts as the app's
        // own. If that path cannot be resolved, the line is rejected rather than reported.
        if (isSoLibrary) {
            String appLibPath = dataDir + "lib";
            String nativePath = null;
            try {
                nativePath = new File(appLibPath).getCanonicalPath();
            } catch (IOException ignored) {
            }
            if (nativePath == null || path.startsWith(nativePath)) {
                return null;
            }
        }
        return path;
    }

    /**
     * Each byte becomes exactly two uppercase hex digits, with a 0 prepended when needed. For
     * example, {10, -1} gives "0AFF".
     */
    public static String toHexString(byte[] bytes) {
        StringBuffer md5str = new StringBuffer(bytes.length);

        for(int i = 0; i < bytes.length; ++i) {
            String hex = Integer.toHexString(255 & bytes[i]);
            if (hex.length() < 2) {
                md5str.append(0);
            }

            md5str.append(hex.toUpperCase(Locale.getDefault()));
        }

        return md5str.toString();
    }

    public static StringBuilder newStringBuilder(String path) {
        return new StringBuilder(path);
    }

    /**
     * Everything except GET and HEAD counts as a body method, compared case sensitively.
     */
    public static boolean isBodyMethod(String method) {
        return !method.equals("GET") && !method.equals("HEAD");
    }

    /**
     * Packs bytes into little-endian ints, four per int. 1 to 3 leftover bytes fill the low bytes
     * of one more int. For example, {1,2,3,4,5} gives 0x04030201 and 0x05, so intValues must hold
     * at least ceil(length/4) ints.
     */
    public static void bytesToInts(byte[] data, int[] intValues) {
        int count = data.length >> 2;
        int i = 0;

        int j;
        for(j = 0; j < count; ++j) {
            intValues[j] = data[i++] & 255;
            intValues[j] |= (data[i++] & 255) << 8;
            intValues[j] |= (data[i++] & 255) << 16;
            intValues[j] |= (data[i++] & 255) << 24;
        }

        // The leftover int is started with a plain assignment, so it does not keep any old bits
        // from intValues.
        if (i < data.length) {
            intValues[j] = data[i++] & 255;

            for(int nShift = 8; i < data.length; nShift += 8) {
                intValues[j] |= (data[i++] & 255) << nShift;
            }
        }

    }

    /**
     * Uses the encoded forms so escapes are kept. An empty query still adds "?", since only a null
     * query is left out: "/a" with query "" gives "/a?".
     */
    public static String getPathAndQuery(HttpUrl url) {
        String path = url.encodedPath();
        String query = url.encodedQuery();
        return query != null ? path + "?" + query : path;
    }

    /**
     * Unpacks little-endian ints into data. It writes whole ints up to the smaller of
     * data.length/4 and intCount, then as many low bytes of the next int as fit. For example, data
     * of length 5 with intCount 2 receives four bytes of int 0 and the low byte of int 1.
     */
    public static void intsToBytes(int[] intValues, int intCount, byte[] data) {
        int i = 0;
        int j = data.length >> 2;
        if (j > intCount) {
            j = intCount;
        }

        int k;
        int nShift;
        for(k = 0; k < j; ++k) {
            data[i++] = (byte)(intValues[k] & 255);
            data[i++] = (byte)(intValues[k] >>> 8 & 255);
            data[i++] = (byte)(intValues[k] >>> 16 & 255);
            data[i++] = (byte)(intValues[k] >>> 24 & 255);
        }

        // Partial output happens only when another int exists and data still has room;
        // xxteaDecrypt relies on this to cut the plain text at its stored length.
        if (intCount > j && i < data.length) {
            data[i++] = (byte)(intValues[k] & 255);
            nShift = 8;

            while(nShift <= 24 && i < data.length) {
                data[i++] = (byte)(intValues[k] >>> nShift & 255);
                nShift += 8;
            }
        }

    }

    /**
     * Rethrows the error types that should never be swallowed; any other throwable returns
     * normally so the caller can deliver it as an ordinary error.
     */
    public static void rethrowFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError)t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath)t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError)t;
        }
    }

    /**
     * Deletes children before the directory, since a non-empty directory cannot be deleted.
     * Failures on children are ignored, but they make the final delete fail, so the result
     * reflects only whether file itself is gone. A missing file counts as success.
     */
    public static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        if (!file.isDirectory()) {
            try {
                return file.delete();
            } catch (Throwable ignored) {
                return false;
            }
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        try {
            return file.delete();
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean isEmptyText(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    /**
     * Like getNonAppLibPath, but only the package's /data/data directory is excluded, and it
     * returns a boolean.
     */
    public static boolean isForeignDataPath(String packageName, String line) {
        if (line == null) {
            return false;
        } else {
            int sepIndex = line.indexOf('/');
            if (sepIndex == -1) {
                return false;
            } else {
                String path = line.substring(sepIndex).trim();
                if (!path.startsWith("/data/")) {
                    return false;
                } else if (path.startsWith("/data/data/" + packageName + "/")) {
                    return false;
                } else {
                    boolean isSoLibrary = path.endsWith(".so");
                    boolean isJarFile = !isSoLibrary && path.endsWith(".jar");
                    // Besides being a .so or .jar path, the whole raw line, not only the path, has
                    // to contain the string returned by y.a(y.m).
                    return (isSoLibrary || isJarFile) && line.contains(y.a(y.m));
                }
            }
        }
    }

    /**
     * Loads each class in turn and stops at the first one that fails; no names gives true.
     * Class.forName also initializes each class it loads.
     */
    public static boolean allClassesPresent(String... classNames) {
        boolean allPresent = true;

        for (String className : classNames) {
            boolean present = false;
            try {
                Class.forName(className);
                present = true;
            } catch (Throwable ignored) {
            }

            allPresent &= present;
            if (!allPresent) {
                break;
            }
        }

        return allPresent;
    }

    /**
     * Reads key 1 as a byte array; a missing or non-array value gives an empty array, never null.
     */
    public static byte[] getBytesValue(SparseArray<Object> dict) {
        byte[] value = getArrayValue(dict, 1, byte[].class);
        return value != null ? value : new byte[0];
    }

    // XXTEA decryption; the key is first passed through md5Digest
    public static byte[] xxteaDecrypt(byte[] inData, byte[] inKey) {
        // A null key or empty data returns inData unchanged. Input that is not a multiple of 4
        // bytes or is shorter than 8 bytes gives null, because the encrypted form always has at
        // least two words.
        byte[] key = md5Digest(inKey);
        if (key != null && inData.length != 0) {
            int keyIntCount = 4;
            if (inData.length % 4 == 0 && inData.length >= 8) {
                int intInCount = inData.length >>> 2;
                int[] inInts = new int[intInCount];
                bytesToInts(inData, inInts);
                int keyLength;
                // A key of 16 bytes fills four ints. A shorter key, which md5Digest passes through
                // unhashed, is zero-padded to four ints; for example, a 3-byte key gives one
                // partial int and three zeros.
                if (key.length % 4 == 0) {
                    keyLength = key.length >>> 2;
                } else {
                    keyLength = (key.length >>> 2) + 1;
                }
                if (keyLength >= 4) {
                    keyIntCount = keyLength;
                }
                int[] keyInts = new int[keyIntCount];
                for (int index = 0; index < keyIntCount; index++) {
                    keyInts[index] = 0;
                }
                bytesToInts(key, keyInts);
                int last = intInCount - 1;
                int y = inInts[0];
                // The sum starts at rounds times the XXTEA delta and steps back to zero, undoing
                // encryption's rounds in reverse. For example, 8 bytes are 2 words, giving 52/2+6
                // = 32 rounds.
                for (int sum = (52 / (last + 1) + 6) * -1640531527; sum != 0; sum -= -1640531527) {
                    int e = sum >>> 2 & 3;
                    int p;
                    int prev;
                    for (p = last; p > 0; p = prev) {
                        prev = p - 1;
                        int z = inInts[prev];
                        y = inInts[p]
                                - ((y ^ sum) + (z ^ keyInts[p & 3 ^ e]) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4));
                        inInts[p] = y;
                    }
                    int z = inInts[last];
                    y = inInts[0] - ((y ^ sum) + (keyInts[e ^ p & 3] ^ z) ^ (z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4));
                    inInts[0] = y;
                }
                // The last word holds the length of the plain data
                int length = inInts[last];
                // A wrong key or corrupt data almost always yields a stored length outside 0 to
                // 4*last, which is returned as null rather than garbage.
                if (length >= 0 && length <= last << 2) {
                    byte[] out = new byte[length];
                    intsToBytes(inInts, last, out);
                    return out;
                }
            }
            return null;
        }
        return inData;
    }

    /**
     * Reads the entry to the end before asking for certificates, because JarEntry reports them
     * only after its data has been fully read and checked. An IOException returns null.
     */
    public static Certificate[] loadCertificates(JarFile jarFile, JarEntry jarEntry, byte[] readBuffer) {
        Certificate[] certificates = null;
        InputStream stream = null;
        try {
            stream = jarFile.getInputStream(jarEntry);
            while (stream.read(readBuffer, 0, readBuffer.length) != -1) {
                // the entry has to be read completely before its certificates are available
            }
            if (jarEntry != null) {
                certificates = jarEntry.getCertificates();
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return certificates;
    }

    /**
     * Reads key 0 as an Integer; a missing or non-Integer value gives -1.
     */
    public static int getIntValue(SparseArray<Object> dict) {
        Integer value = getArrayValue(dict, 0, Integer.class);
        return value != null ? value : -1;
    }

    /**
     * Returns one hex digest per certificate that signed the manifest entry. An exception after
     * the jar is opened leaves the list empty or partial, while failing to open the jar throws
     * IOException. The jar is always closed.
     */
    public static List<String> getSignatureHashes(File apk) throws IOException {
        ArrayList<String> hashes = new ArrayList<>();
        JarFile jarFile = new JarFile(apk);
        try {
            Certificate[] certificates = loadCertificates(jarFile, jarFile.getJarEntry("AndroidManifest.xml"), new byte[8192]);
            if (certificates != null) {
                for (Certificate certificate : certificates) {
                    hashes.add(digestToHex(certificate.getEncoded()));
                }
            }
        } catch (Exception ignored) {
        } finally {
            jarFile.close();
        }
        return hashes;
    }

    /**
     * The class names come from the string that ms.bd.c.h_2.a returns for the given byte table;
     * the result is true only if each of those classes can be loaded.
     */
    public static boolean checkLibraryPresent() {
        return allClassesPresent((String) ms.bd.c.h_2.a(16777217, 0, 0L, "63c39e",
                new byte[]{36, 62, 29, 9, 4, 107, 33, 23, 54, 98, 41, 50, 21, 9, 18, 102, 59, 23, 38, 45, 19, 5, 62, 66,
                18, 91, 59, 27, 38}));
    }

    /**
     * The algorithm name is decoded from hex with hexToBytes; if the platform lacks that algorithm
     * the result is null.
     */
    public static byte[] computeDigest(byte[] bytesArray) {
        MessageDigest digest;
        byte[] digestBytes = null;
        try {
            digest = MessageDigest.getInstance(new String(hexToBytes("4D4435")));
            digest.update(bytesArray);
            digestBytes = digest.digest();
        } catch (NoSuchAlgorithmException ignored) {
        }

        return digestBytes;
    }

    // XXTEA encryption; the key is first passed through md5Digest and the data length is stored in the last word
    public static byte[] xxteaEncrypt(byte[] inData, byte[] inKey) {
        // Null or empty data, or a null key, returns inData unchanged. Otherwise the output is a
        // multiple of 4 bytes and at least 8, and it holds the data plus one length word.
        byte[] result = inData;
        byte[] key = md5Digest(inKey);
        if (inData != null && key != null && inData.length != 0) {
            int keyIntCount = 4;
            int intCount;
            // Data that fills whole words gets one extra word for the length, and other data gets
            // a partial word plus the length word. For example, 5 bytes become 3 words (12 bytes)
            // and 4 bytes become 2 words (8 bytes).
            if (inData.length % 4 == 0) {
                intCount = (inData.length >>> 2) + 1;
            } else {
                intCount = (inData.length >>> 2) + 2;
            }
            int[] ints = new int[intCount];
            bytesToInts(inData, ints);
            int last = intCount - 1;
            // Storing the plain length in the last word, before encrypting, lets xxteaDecrypt trim
            // the padding and reject a wrong key.
            ints[last] = inData.length;
            int keyLength;
            if (key.length % 4 == 0) {
                keyLength = key.length >>> 2;
            } else {
                keyLength = (key.length >>> 2) + 1;
            }
            if (keyLength >= 4) {
                keyIntCount = keyLength;
            }
            int[] keyInts = new int[keyIntCount];
            for (int index = 0; index < keyIntCount; index++) {
                keyInts[index] = 0;
            }
            bytesToInts(key, keyInts);
            int z = ints[last];
            // Fewer words get more rounds: 2 words give 52/2+6 = 32 rounds, and 13 words give 10.
            // xxteaDecrypt uses the same count.
            int rounds = 52 / (last + 1) + 6;
            int sum = 0;
            while (rounds-- > 0) {
                sum -= 1640531527;
                int e = sum >>> 2 & 3;
                int p;
                int next;
                for (p = 0; p < last; p = next) {
                    next = p + 1;
                    int y = ints[next];
                    int current = ints[p];
                    z = ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (y ^ sum) + (z ^ keyInts[p & 3 ^ e])) + current;
                    ints[p] = z;
                }
                int y = ints[0];
                int current = ints[last];
                z = ((z >>> 5 ^ y << 2) + (y >>> 3 ^ z << 4) ^ (y ^ sum) + (z ^ keyInts[e ^ p & 3])) + current;
                ints[last] = z;
            }
            result = new byte[intCount << 2];
            intsToBytes(ints, intCount, result);
            return result;
        }
        return result;
    }

    /**
     * Takes the name from /proc/<pid>/cmdline up to the first NUL, reading at most 100 bytes. If
     * that is empty, it falls back to the Name line of /proc/<pid>/status, reading at most 150
     * bytes. Any exception gives an empty string.
     */
    public static String getProcessName(int pid) {
        try {
            Locale locale = Locale.ENGLISH;
            byte[] cmdline = readFileBytesLimited(String.format(locale, "/proc/%d/cmdline", pid), 100);
            String name;
            if (cmdline != null) {
                // A command line without a NUL in the first 100 bytes is used whole, since
                // indexOfByte then returns the array length.
                int end = indexOfByte(cmdline, 0, '\0');
                name = new String(cmdline, 0, end);
            } else {
                name = "";
            }
            if (TextUtils.isEmpty(name)) {
                byte[] status = readFileBytesLimited(String.format(locale, "/proc/%d/status", pid), 150);
                if (status != null) {
                    // The first status line is "Name:" followed by a tab and the name
                    int end = indexOfByte(status, 7, '\n');
                    if (end == 0) {
                        return "";
                    }
                    name = new String(status, 6, end - 6);
                }
            }
            return name;
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The unchecked cast to T is erased at run time, so any throwable, checked or not, leaves
     * without being declared. The RuntimeException return type lets callers write "throw
     * sneakyThrow(t)" so the compiler sees the path ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
