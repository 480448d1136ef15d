/*
 * Tests the static helpers in SdkUtils under Robolectric. They cover proxy detection from JVM
 * properties and the connected Wi-Fi network, process name and info read from /proc, and an APK's
 * package name and signing-certificate hashes. They also cover XOR over an Okio buffer, XXTEA
 * round trips, byte/int packing, a scalar shortcut for RxJava flatMap, uncaught error reporting
 * and close-code checks. The rest cover OAID and OUID lookups, identifier creation and the
 * filtering of mapped library paths. Private helpers run calls on other threads or keep the main
 * looper turning, and record observer events as strings.
 */
package app.device.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ProxyInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.zip.ZipFile;

import jdk.security.jarsigner.JarSigner;

import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.functions.Supplier;

import okio.Buffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import c.j.c.a.a.a.o0;
import c.j.c.a.a.a.r;
import c.j.c.a.a.a.s;
import c.j.c.a.a.a.x0;

@RunWith(RobolectricTestRunner.class)
public class SdkUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void detectsProxyFromJvmAndWifiNetwork() {
        // Registers a network, marks it connected under the same id and grants the Wi-Fi
        // permission, so the proxy check can reach its configuration.
        WifiManager wifi = app.getSystemService(WifiManager.class);
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"home\"";
        config.networkId = wifi.addNetwork(config);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setNetworkId(config.networkId);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        // With no JVM proxy properties and no proxy on the network, the result is false.
        assertFalse(SdkUtils.isUsingWifiProxy(app));
        try {
            System.setProperty("http.proxyHost", "10.0.0.1");
            // A host with port -1 still reads as no proxy; port 8080 makes it one.
            System.setProperty("http.proxyPort", "-1");
            assertFalse(SdkUtils.isUsingWifiProxy(app));
            System.setProperty("http.proxyPort", "8080");
            assertTrue(SdkUtils.isUsingWifiProxy(app));
        } finally {
            // System properties are process-wide, so they are cleared even when an assertion
            // fails; otherwise later tests would see a proxy.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        // Now the connected network's own proxy is what makes the result true.
        config.setHttpProxy(ProxyInfo.buildDirectProxy("10.0.0.1", 8080));
        wifi.updateNetwork(config);
        assertTrue(SdkUtils.isUsingWifiProxy(app));
        // With the permission denied, the same network reads as no proxy.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        assertFalse(SdkUtils.isUsingWifiProxy(app));
    }

    @Test
    public void namesAndDescribesThisProcess() throws Exception {
        int pid = (int) ProcessHandle.current().pid();
        // cmdline holds NUL-separated arguments, and the expected name is the text before the
        // first NUL; this needs a host with /proc.
        String cmdline = new String(Files.readAllBytes(Paths.get("/proc/" + pid + "/cmdline")));
        String name = SdkUtils.getProcessName(pid);
        assertEquals(cmdline.substring(0, cmdline.indexOf('\0')), name);
        // The test expects a to be the pid, b the parent pid, c the name, d the uid of /proc/self
        // and e zero.
        o0 info = SdkUtils.getProcessInfo(pid);
        assertEquals(pid, info.a);
        assertEquals(ProcessHandle.current().parent().get().pid(), info.b);
        assertEquals(name, info.c);
        assertEquals(Files.getAttribute(Paths.get("/proc/self"), "unix:uid"), info.d);
        assertEquals(0, info.e);
        // A pid with no /proc entry gives an empty name and a null info, not an exception.
        assertEquals("", SdkUtils.getProcessName(-5));
        assertNull(SdkUtils.getProcessInfo(-5));
    }

    @Test
    public void readsPackageNameAndSignatureOfApk() throws Exception {
        Properties props = new Properties();
        // The build's test config names the processed resource APK of this app.
        props.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        File apk = new File(props.getProperty("android_resource_apk"));
        // With no package manager, the first call must still find the name; the second call goes
        // through the usual one.
        Context noPackageManager = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public PackageManager getPackageManager() {
                return null;
            }
        };
        assertEquals("com.huozun.haixiaochu", SdkUtils.getPackageNameFromApk(noPackageManager, apk.getPath()));
        assertEquals("com.huozun.haixiaochu", SdkUtils.getPackageNameFromApk(app, apk.getPath()));
        // The resource APK is unsigned, so the list is empty rather than null.
        assertEquals(Collections.emptyList(), SdkUtils.getSignatureHashes(apk));

        File keys = new File(tmp.getRoot(), "keys.p12");
        // keytool from the running JDK makes an RSA key in a PKCS12 store; inheritIO sends its
        // output to the test log.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keys.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "k",
                "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=test", "-validity", "2").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keys)) {
            store.load(in, "secret".toCharArray());
        }
        KeyStore.PrivateKeyEntry key = (KeyStore.PrivateKeyEntry) store.getEntry("k",
                new KeyStore.PasswordProtection("secret".toCharArray()));
        File signed = new File(tmp.getRoot(), "signed.apk");
        try (ZipFile in = new ZipFile(apk); FileOutputStream out = new FileOutputStream(signed)) {
            // Signing the APK as a jar adds META-INF signature files for the new certificate.
            new JarSigner.Builder(key).build().sign(in, out);
        }
        Certificate cert = key.getCertificate();
        // Expected: the MD5 of the DER-encoded certificate as 32 uppercase hex digits.
        String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest(cert.getEncoded())));
        assertEquals(List.of(md5), SdkUtils.getSignatureHashes(signed));
    }

    @Test
    public void xorsWholeBufferWithKeyCarriedAcrossSegments() {
        // 20,000 bytes fill more than one 8192-byte Okio segment, so the key position has to carry
        // across segment boundaries.
        byte[] data = new byte[20_000];
        for (int k = 0; k < data.length; k++) {
            data[k] = (byte) k;
        }
        Buffer buffer = new Buffer().write(data);
        Buffer.UnsafeCursor cursor = buffer.readAndWriteUnsafe();
        // A fresh cursor is unpositioned; seek(0) puts it on the first segment before xorStream
        // walks it.
        cursor.seek(0);
        byte[] key = {1, 2, 4};
        SdkUtils.xorStream(cursor, key);
        byte[] out = buffer.readByteArray();
        for (int k = 0; k < data.length; k++) {
            // Byte k is XORed with key[k % 3]; for example k = 8192, the first byte of the second
            // segment, uses key[2] = 4.
            assertEquals(k + "", (byte) (data[k] ^ key[k % 3]), out[k]);
        }
    }

    @Test
    public void xxteaRoundTripsAndRejectsWrongKeyAndShortInput() {
        // Keys longer and shorter than 16 bytes, with data of 4 and of 10 bytes.
        byte[] longKey = "a key longer than sixteen bytes".getBytes();
        byte[] shortKey = "short".getBytes();
        for (int length : new int[]{4, 10}) {
            byte[] data = "0123456789".substring(0, length).getBytes();
            for (byte[] key : new byte[][]{longKey, shortKey}) {
                byte[] sealed = SdkUtils.xxteaEncrypt(data, key);
                // The sealed output is a whole number of 32-bit words, even for 10 bytes of data.
                assertEquals(0, sealed.length % 4);
                // The plain text must not appear in the sealed bytes.
                assertFalse(new String(sealed).contains(new String(data)));
                assertArrayEquals(data, SdkUtils.xxteaDecrypt(sealed, key));
            }
            // Decrypting with the other key gives null rather than wrong bytes.
            assertNull(SdkUtils.xxteaDecrypt(SdkUtils.xxteaEncrypt(data, longKey), shortKey));
        }
        // Four zero bytes, and a length that is not a multiple of four, are both rejected with
        // null.
        assertNull(SdkUtils.xxteaDecrypt(new byte[4], longKey));
        assertNull(SdkUtils.xxteaDecrypt(new byte[10], longKey));
        byte[] empty = new byte[0];
        // Empty input comes back as the same array, not a copy.
        assertSame(empty, SdkUtils.xxteaEncrypt(empty, longKey));
        assertSame(empty, SdkUtils.xxteaDecrypt(empty, longKey));
    }

    @Test
    public void packsBytesAndIntsAtTheEdges() {
        int[] ints = new int[2];
        // Little-endian: bytes 1, 2, 3, 0xff make 0xff030201, and the fifth byte alone fills the
        // low byte of the second int.
        SdkUtils.bytesToInts(new byte[]{1, 2, 3, (byte) 0xff, 5}, ints);
        assertArrayEquals(new int[]{0xff030201, 5}, ints);
        byte[] six = new byte[6];
        // Only six bytes fit, so the second int contributes just its two low bytes, 7 and 8.
        SdkUtils.intsToBytes(new int[]{0x04030201, 0x0a090807}, 2, six);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 7, 8}, six);
        byte[] eight = new byte[8];
        // With 1 as the count, only the first int is written; the last four bytes stay zero.
        SdkUtils.intsToBytes(new int[]{0x04030201, 0x0a090807}, 1, eight);
        assertArrayEquals(new byte[]{1, 2, 3, 4, 0, 0, 0, 0}, eight);
    }

    @Test
    public void scalarFlatMapTakesEachBranch() {
        // Not a Supplier, so tryScalarFlatMap must decline it and leave the observer untouched,
        // which flatMap reports as null.
        ObservableSource<Object> plain = observer -> observer.onNext("subscribed");
        assertNull(flatMap(plain, v -> new Scalar("w")));
        // A null scalar ends the stream with done and emits nothing from the mapper.
        assertEquals(List.of("sub", "done"), flatMap(new Scalar(null), v -> new Scalar("w")));
        // A throwing get() is delivered as onError after onSubscribe.
        assertEquals(List.of("sub", "error boom"), flatMap(new Scalar("boom"), v -> new Scalar("w")));
        assertEquals(List.of("sub", "error map"), flatMap(new Scalar("v"), v -> {
            throw new IOException("map");
        }));
        // A null from the mapper becomes an error carrying RxJava's standard message.
        assertEquals(List.of("sub", "error The mapper returned a null ObservableSource"),
                flatMap(new Scalar("v"), v -> null));
        // A scalar inner source is read directly, giving one next and then done.
        assertEquals(List.of("sub", "next v1", "done"), flatMap(new Scalar("v"), v -> new Scalar(v + "1")));
        assertEquals(List.of("sub", "done"), flatMap(new Scalar("v"), v -> new Scalar(null)));
        assertEquals(List.of("sub", "error boom"), flatMap(new Scalar("v"), v -> new Scalar("boom")));
        // A non-scalar inner source is subscribed with the observer itself, so tryScalarFlatMap
        // adds neither sub nor done.
        assertEquals(List.of("next subscribed"), flatMap(new Scalar("v"), v -> plain));
        // StackOverflowError counts as fatal and is thrown out instead of going to onError.
        assertThrows(StackOverflowError.class, () -> flatMap(new Scalar("v"), v -> {
            throw new StackOverflowError();
        }));
    }

    @Test
    public void reportErrorWrapsAllButKnownBugs() throws Exception {
        // A null error becomes a NullPointerException with RxJava's message.
        Throwable nullError = reported(null);
        assertTrue(nullError instanceof NullPointerException);
        assertTrue(nullError.getMessage().startsWith("onError called with a null Throwable."));
        IllegalStateException bug = new IllegalStateException();
        // IllegalStateException passes through unwrapped, while the IOException below is wrapped
        // in UndeliverableException with it as the cause.
        assertSame(bug, reported(bug));
        IOException other = new IOException();
        Throwable wrapped = reported(other);
        assertTrue(wrapped instanceof UndeliverableException);
        assertSame(other, wrapped.getCause());
    }

    @Test
    public void describesCloseCodesByRange() {
        // The range is [1000, 5000): 999 and 5000 both fall outside it and get the range message.
        assertEquals("Code must be in range [1000,5000): 999", SdkUtils.describeErrorCode(999));
        assertEquals("Code must be in range [1000,5000): 5000", SdkUtils.describeErrorCode(5000));
        // Sample reserved codes, each of which gets the reserved message.
        for (int code : new int[]{1004, 1006, 1012, 2999}) {
            assertEquals("Code " + code + " is reserved and may not be used.", SdkUtils.describeErrorCode(code));
        }
        // Valid codes, including 1003, 1007 and 1011 between reserved ones and the range ends 1000
        // and 4999, give null.
        for (int code : new int[]{1000, 1003, 1007, 1011, 3000, 4999}) {
            assertNull(SdkUtils.describeErrorCode(code));
        }
    }

    @Test
    public void readsOaidFromProviderAndOuidFromService() throws Exception {
        // No provider is registered yet, so the lookup gives null.
        assertNull(SdkUtils.getOaid(app));
        // A provider registered under the queried authority; its query returns one row with one
        // column.
        Robolectric.setupContentProvider(OaidProvider.class, "com.vivo.vms.IdProvider");
        assertEquals("oaid-1", SdkUtils.getOaid(app));

        // When the SDK is not initialized, getOuid throws at once.
        SdkUtils.initialized = false;
        assertThrows(RuntimeException.class, () -> SdkUtils.getOuid(app));
        SdkUtils.initialized = true;
        // Initialized but called on the main thread, it throws IllegalStateException, so the calls
        // after this run through offMainThread.
        assertThrows(IllegalStateException.class, () -> SdkUtils.getOuid(app));
        // No service can be bound yet, so the result is empty.
        assertEquals("", offMainThread(() -> SdkUtils.getOuid(app)));
        // The binder replies with the two strings it was sent, joined by a colon; the expected
        // result shows getOuid sends the package name and then "OUID".
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService"), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                        reply.writeString(data.readString() + ":" + data.readString());
                        return true;
                    }
                });
        assertEquals(app.getPackageName() + ":OUID", offMainThread(() -> SdkUtils.getOuid(app)));
    }

    @Test
    public void createsIdentifierOrReportsSdkErrorCode() {
        // Before initTuringFd, the call reports a nonzero code equal to x0.d() and a null b().
        r failed = SdkUtils.createIdentifier(app);
        assertNotEquals(0, failed.a());
        assertEquals(x0.d(), failed.a());
        assertNull(failed.b());
        // After initTuringFd, the same call returns code 0 and a non-null b().
        SdkUtils.initTuringFd(new s(7));
        r identifier = SdkUtils.createIdentifier(app);
        assertEquals(0, identifier.a());
        assertNotNull(identifier.b());
        // Once creation succeeds, the fallback variant returns the same b().
        assertEquals(identifier.b(), SdkUtils.createIdentifierOrFallback(app).b());
    }

    @Test
    public void filtersForeignLibraryPaths() {
        String pkg = "com.example.app";
        // One /proc maps line without its path; each path below is appended to it.
        String maps = "7f00-7f01 r-xp 00000000 fd:00 12 ";
        // System libraries, files under the app's own data and install directories, and
        // non-library files are all ignored.
        for (String path : new String[]{"/system/lib/libc.so", "/data/data/" + pkg + "/lib/libx.so",
                "/data/app/" + pkg + "-1/lib/libx.so", "/data/user/10/" + pkg + "/x.jar", "/data/local/tmp/a.txt"}) {
            assertNull(path, SdkUtils.getNonAppLibPath(maps + path, pkg));
        }
        assertNull(SdkUtils.getNonAppLibPath(null, pkg));
        assertNull(SdkUtils.getNonAppLibPath("no path", pkg));
        // A .so outside the app's directories is returned, and so is a .jar under another
        // package's data.
        assertEquals("/data/local/tmp/libx.so", SdkUtils.getNonAppLibPath(maps + "/data/local/tmp/libx.so", pkg));
        assertEquals("/data/data/other/x.jar", SdkUtils.getNonAppLibPath(maps + "/data/data/other/x.jar", pkg));
        // isForeignDataPath is false for each of these lines, the null and path-less ones
        // included.
        for (String line : new String[]{null, "no path", maps + "/system/lib/libc.so",
                maps + "/data/data/" + pkg + "/lib/libx.so", maps + "/data/local/tmp/a.txt"}) {
            assertFalse(line, SdkUtils.isForeignDataPath(pkg, line));
        }
    }

    private static Throwable reported(Throwable error) throws InterruptedException {
        Throwable[] seen = new Throwable[1];
        // Whatever reportError hands to this thread's uncaught-exception handler is caught in
        // seen.
        Thread thread = new Thread(() -> SdkUtils.reportError(error));
        thread.setUncaughtExceptionHandler((t, e) -> seen[0] = e);
        thread.start();
        // join makes the handler's write visible before seen is read.
        thread.join();
        return seen[0];
    }

    private static <T> T offMainThread(Callable<T> call) throws Exception {
        // The call runs on a new thread while this thread keeps idling the main looper, so work
        // the call waits on there, such as a service connection, can finish.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get();
    }

    /**
     * Records each observer callback as a string, and returns null when tryScalarFlatMap declines
     * the source, so "not handled" differs from an empty list.
     */
    private static List<String> flatMap(ObservableSource<Object> source, Function<Object, ObservableSource<Object>> mapper) {
        List<String> events = new ArrayList<>();
        Observer<Object> observer = new Observer<Object>() {
            public void onSubscribe(Disposable disposable) {
                events.add("sub");
            }

            public void onNext(Object value) {
                events.add("next " + value);
            }

            public void onError(Throwable error) {
                events.add("error " + error.getMessage());
            }

            public void onComplete() {
                events.add("done");
            }
        };
        return SdkUtils.tryScalarFlatMap(source, observer, mapper) ? events : null;
    }

    /**
     * A source that is also a Supplier, so tryScalarFlatMap reads it through get(); subscribing to
     * it fails the test.
     */
    private static class Scalar implements ObservableSource<Object>, Supplier<Object> {
        private final Object value;

        Scalar(Object value) {
            this.value = value;
        }

        public Object get() {
            // The value "boom" makes get() throw, so error delivery can be tested from both the
            // outer and the inner source.
            if ("boom".equals(value)) {
                throw new IllegalStateException("boom");
            }
            return value;
        }

        public void subscribe(Observer<? super Object> observer) {
            throw new AssertionError("a scalar source is not subscribed");
        }
    }

    /**
     * Public and static so Robolectric can create it as a provider; query ignores its arguments
     * and always returns the one value.
     */
    public static class OaidProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            cursor.addRow(new Object[]{"oaid-1"});
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }
}
