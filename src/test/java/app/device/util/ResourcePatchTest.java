/*
 * Drives SdkUtils.recoverResourcePatch with a generated base APK and a generated patch APK, and
 * checks how it rebuilds res/resources.apk. setUp writes the base zip and points the app's
 * sourceDir at it. It also prepares the patch entries, including a bsdiff of a large file, and
 * installs one Tinker instance per sandbox whose reporter appends failures to a shared list.
 * recover writes the meta text into the patch zip and into a security-check map, then runs the
 * rebuild. The tests compare the output entries, their storage methods and the recorded reports.
 */
package app.device.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;

import com.tencent.tinker.bsdiff.BSDiff;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.service.DefaultTinkerResultService;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.tencent.tinker.loader.shareutil.ShareSecurityCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePatchTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Static because the reporter built in the sandbox's first test outlives that test's instance;
     * setUp clears it before each test.
     */
    private static final List<String> reports = new ArrayList<>();
    /**
     * Insertion-ordered; recover copies it so each call can add its own meta entry.
     */
    private final Map<String, byte[]> patchEntries = new LinkedHashMap<>();
    private byte[] arscOld, arscNew, bigNew;
    private File dir;

    @Before
    public void setUp() throws Exception {
        arscOld = b("old table");
        arscNew = b("new table");
        // A 200,000-byte file from a fixed seed, so the bytes are the same on every run; the new
        // version differs in two bytes, so its patch entry is a small diff rather than the whole
        // file.
        byte[] bigOld = new byte[200_000];
        new Random(1).nextBytes(bigOld);
        bigNew = bigOld.clone();
        bigNew[1000] ^= 1;
        bigNew[150_000] ^= 1;
        // bsdiff takes the old bytes, then the new; the rebuild must apply this diff to the base's
        // res/big.bin to get bigNew back.
        byte[] diff = BSDiff.bsdiff(bigOld, bigOld.length, bigNew, bigNew.length);
        Map<String, byte[]> base = new LinkedHashMap<>();
        base.put("AndroidManifest.xml", b("manifest"));
        base.put("resources.arsc", arscOld);
        base.put("res/a.xml", b("kept"));
        // "ab" is two characters where res/?.xml allows one, so this entry matches no pattern and
        // the expected output leaves it out.
        base.put("res/ab.xml", b("no pattern"));
        base.put("res/b.png", b("old b"));
        base.put("res/c.png", b("kept c"));
        // Listed under delete in the meta, so it must be missing from the output.
        base.put("res/d.xml", b("deleted"));
        base.put("res/big.bin", bigOld);
        File apk = zip("base.apk", base);
        // The rebuild's base entries come from this zip.
        context.getApplicationInfo().sourceDir = apk.getPath();
        patchEntries.put("resources.arsc", arscNew);
        patchEntries.put("res/b.png", b("new b"));
        patchEntries.put("res/new.xml", b("added"));
        // Added and also listed under store, so the output must keep it uncompressed.
        patchEntries.put("res/s.bin", b("stored"));
        patchEntries.put("res/big.bin", diff);
        dir = tmp.newFolder("patch");
        reports.clear();
        // Tinker keeps one instance per process, so the sandbox's first test installs it.
        if (!Tinker.isTinkerInstalled()) {
            // TINKER_ENABLE_ALL turns on every patch type, resources included.
            Tinker tinker = new Tinker.Builder(context).tinkerFlags(ShareConstants.TINKER_ENABLE_ALL)
                    .patchReporter(new DefaultPatchReporter(context) {
                        @Override
                        public void onPatchTypeExtractFail(File patchFile, File extractTo, String name, int type) {
                            // Name and type are kept, so a test can tell which entry failed.
                            reports.add("extract " + name + " " + type);
                        }

                        @Override
                        public void onPatchPackageCheckFail(File patchFile, int errorCode) {
                            reports.add("check " + errorCode);
                        }
                    }).build();
            Tinker.create(tinker);
            // Started as a process where no patch was loaded: the loader reports nothing to load.
            Intent loadResult = new Intent();
            ShareIntentUtil.setIntentReturnCode(loadResult, ShareConstants.ERROR_LOAD_PATCH_INFO_NOT_EXIST);
            // Tinker.create made this the instance that Tinker.with returns in recover; install
            // completes it with the load result above.
            tinker.install(loadResult, DefaultTinkerResultService.class, new UpgradePatch());
        }
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature(b("app key"))};
    }

    @Test
    public void rebuildsResourcesApkFromBaseAndPatch() throws Exception {
        // The first meta line carries the base arsc's CRC and the new arsc's MD5, and the
        // large-modify line carries the MD5 of bigNew, so every check passes.
        String meta = meta(crc(arscOld), md5(arscNew), md5(bigNew));
        assertTrue(recover(meta));
        File out = new File(dir, "res/resources.apk");
        Map<String, String> expected = new TreeMap<>();
        expected.put("AndroidManifest.xml", "manifest");
        expected.put("resources.arsc", "new table");
        expected.put("res/a.xml", "kept");
        expected.put("res/b.png", "new b");
        expected.put("res/c.png", "kept c");
        expected.put("res/new.xml", "added");
        expected.put("res/s.bin", "stored");
        // The large file is compared by MD5 rather than as text.
        expected.put("res/big.bin", md5(bigNew));
        Map<String, String> actual = new TreeMap<>();
        try (ZipFile zip = new ZipFile(out)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                byte[] data = zip.getInputStream(entry).readAllBytes();
                actual.put(entry.getName(), entry.getName().equals("res/big.bin") ? md5(data) : new String(data));
            }
            // The test expects both files stored uncompressed, although the meta's store list
            // names only res/s.bin.
            assertEquals(ZipEntry.STORED, zip.getEntry("res/big.bin").getMethod());
            assertEquals(ZipEntry.STORED, zip.getEntry("res/s.bin").getMethod());
        }
        assertEquals(expected, actual);
        // The temporary rebuild directory must be gone after a successful rebuild.
        assertFalse(new File(dir, "res/res_temp").exists());
        assertTrue(reports.isEmpty());
        long modified = out.lastModified();
        // A second recover with the same meta must leave the existing output alone, which the
        // rolled-back modification time proves.
        out.setLastModified(modified - 5000);
        assertTrue(recover(meta));
        assertEquals(modified - 5000, out.lastModified());
    }

    @Test
    public void reportsCrcAndMd5Mismatches() throws Exception {
        // A wrong CRC for the base arsc is reported against resources.arsc with type 6.
        assertFalse(recover(meta("12345", md5(arscNew), md5(bigNew))));
        // A wrong MD5 on the large-modify line is reported against res/big.bin.
        assertFalse(recover(meta(crc(arscOld), md5(arscNew), md5(arscNew))));
        // The first line's MD5 now names the old table, and this failure is reported for
        // resources.apk as a whole.
        assertFalse(recover(meta(crc(arscOld), md5(arscOld), md5(bigNew))));
        assertEquals(List.of("extract resources.arsc 6", "extract res/big.bin 6", "extract resources.apk 6"), reports);
        // None of the failed runs leaves an output apk behind.
        assertFalse(new File(dir, "res/resources.apk").exists());
    }

    private boolean recover(String meta) throws Exception {
        // A copy, so one call's meta entry never lands in the shared map.
        Map<String, byte[]> entries = new LinkedHashMap<>(patchEntries);
        entries.put("assets/res_meta.txt", b(meta));
        File patch = zip("patch.apk", entries);
        // The patch's meta files, as the signature check of the patch package reads them
        ShareSecurityCheck check = new ShareSecurityCheck(context);
        // The same meta text goes into the check's map, so both copies agree.
        check.getMetaContentMap().put("assets/res_meta.txt", meta);
        return SdkUtils.recoverResourcePatch(Tinker.with(context), check, context, dir.getPath(), patch);
    }

    private String meta(String arscCrc, String md5, String bigMd5) {
        // The first line names the output zip, the base arsc's CRC and an MD5. Each section after
        // it is a header with a count, followed by that many lines. Patterns choose which base
        // entries are copied, and large-modify lines add the rebuilt file's MD5 and CRC.
        return "resources_out.zip," + arscCrc + "," + md5 + "\npattern:4\nresources.arsc\nAndroidManifest.xml\nres/?.xml\nres/*.png\n"
                + "add:2\nres/new.xml\nres/s.bin\nmodify:2\nresources.arsc\nres/b.png\n"
                + "large modify:1\nres/big.bin," + bigMd5 + "," + crc(bigNew) + "\n"
                + "delete:1\nres/d.xml\nstore:1\nres/s.bin\n";
    }

    /**
     * ZipOutputStream deflates entries by default, so any STORED entry in the output comes from
     * the rebuild, not from this input.
     */
    private File zip(String name, Map<String, byte[]> entries) throws Exception {
        File file = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(e.getValue());
            }
        }
        return file;
    }

    private static byte[] b(String s) {
        return s.getBytes();
    }

    /**
     * The unsigned CRC32 value as decimal text, the form the meta lines use.
     */
    private static String crc(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return String.valueOf(crc.getValue());
    }

    /**
     * MD5 as 32 lowercase hex digits; %032x restores the leading zeros that BigInteger drops.
     */
    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
