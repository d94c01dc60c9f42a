/*
 * Skips all work when a SHA-1 over every input, including this source, matches the stamp saved by
 * the last full run and the outputs still exist. Otherwise it extracts each AAR once into
 * target/aar/exploded and copies the classes out of its jars. It then compiles each non-empty res
 * folder to a flat zip and runs a single aapt2 link over those zips, the app manifest and the
 * assets. The properties file and both stamps are written only after that link succeeds, so a
 * failed run is redone next time.
 */
import java.io.*;
import java.nio.file.*;
import java.security.MessageDigest;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by exec-maven-plugin: explodes the AARs that copy-dependencies put in target/aar,
 * puts their classes on the class path (target/classes, or target/test-classes for test-only AARs),
 * links the app's and the libraries' resources with Debian's aapt2 (R.java for the app and every
 * library package, and the resource apk Robolectric reads), and writes test_config.properties.
 * Args: basedir frameworkRes
 */
public class AarPrep {
    /**
     * Set once at the start of main and read by explode, so main must assign them before any other
     * method runs.
     */
    static Path base, target, exploded;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        Path framework = Paths.get(args[1]);
        target = base.resolve("target");
        exploded = target.resolve("aar/exploded");
        Files.createDirectories(exploded);
        List<Path> mainAars = list(target.resolve("aar/main"));
        List<Path> testAars = list(target.resolve("aar/test"));
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        // An AAR found in both folders is kept only as a main dependency, so its classes are
        // copied into target/classes alone and never also into test-classes.
        testAars.removeIf(p -> mainNames.contains(p.getFileName().toString()));

        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path res = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets");
        // File paths are hashed along with contents, so renaming or moving an input also forces a
        // rebuild.
        String stamp = hash(Stream.of(mainAars, testAars, List.of(manifest, res, assets, base.resolve("tools/AarPrep.java")))
                .flatMap(List::stream).collect(Collectors.toList()));
        Path stampFile = exploded.resolve("inputs.sha1");
        Path apk = target.resolve("app.ap_");
        // The stamp inside target/classes is checked too, because target/classes can be wiped
        // while target/aar/exploded survives; the copied library classes then have to be written
        // again.
        if (Files.exists(stampFile) && Files.readString(stampFile).equals(stamp) && Files.exists(apk)
                && Files.exists(target.resolve("classes/META-INF/aar-prep.stamp"))) {
            System.out.println("AarPrep: up to date");
            return;
        }

        // With aapt2 link, later -R inputs override earlier ones on conflicting resources, so
        // library zips are added in sorted AAR order and the app's zip is added last, giving the
        // app's resources precedence.
        List<String> link = new ArrayList<>(List.of("aapt2", "link", "--auto-add-overlay", "--no-version-vectors",
                "-I", framework.toString(), "--manifest", manifest.toString(), "-o", apk.toString(),
                "--java", target.resolve("generated-sources/r").toString()));
        Set<String> packages = new TreeSet<>();
        for (Path aar : mainAars) {
            Path dir = explode(aar);
            unzipClasses(dir, target.resolve("classes"));
            Path libRes = dir.resolve("res");
            // Only non-empty res folders are compiled, so libraries without resources add no -R
            // argument.
            if (Files.isDirectory(libRes) && list(libRes).size() > 0) {
                link.add("-R");
                link.add(compile(libRes, exploded.resolve(dir.getFileName() + ".flat.zip")).toString());
            }
            Path rtxt = dir.resolve("R.txt");
            // An R class is generated only for libraries whose R.txt is non-empty, under the first
            // package attribute found in their manifest.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                if (m.find()) packages.add(m.group(1));
            }
        }
        for (Path aar : testAars) unzipClasses(explode(aar), target.resolve("test-classes"));
        // The app's own R class already comes from --manifest, so its package is dropped from the
        // extra packages.
        packages.remove("com.galtevan");
        if (Files.isDirectory(res)) {
            link.add("-R");
            link.add(compile(res, exploded.resolve("app.flat.zip")).toString());
        }
        if (Files.isDirectory(assets)) {
            link.add("-A");
            link.add(assets.toString());
        }
        link.add("--extra-packages");
        link.add(String.join(":", packages));
        // Cleared before linking so R classes of libraries that have since been removed do not
        // stay on the source path.
        deleteTree(target.resolve("generated-sources/r"));
        Files.createDirectories(target.resolve("generated-sources/r"));
        run(link);

        // Placed under test-classes so Robolectric finds it on the test class path and loads the
        // linked apk and the manifest from the paths written here.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\nandroid_resource_apk=" + apk
                + "\nandroid_custom_package=com.galtevan\n");
        Files.createDirectories(target.resolve("classes/META-INF"));
        // The stamps are written last, so an exception in any earlier step leaves the old stamp in
        // place, it no longer matches the new hash, and the next run starts over.
        Files.writeString(target.resolve("classes/META-INF/aar-prep.stamp"), stamp);
        Files.writeString(stampFile, stamp);
        System.out.println("AarPrep: linked " + packages.size() + " library packages");
    }

    static Path explode(Path aar) throws IOException {
        // For example, lib-1.2.aar is extracted into exploded/lib-1.2.
        String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
        Path dir = exploded.resolve(name);
        // The .done marker is created only after a complete extraction, so an interrupted one
        // leaves no marker and is deleted and extracted again.
        if (!Files.exists(dir.resolve(".done"))) {
            deleteTree(dir);
            unzip(Files.newInputStream(aar), dir, e -> true);
            Files.createFile(dir.resolve(".done"));
        }
        return dir;
    }

    static void unzipClasses(Path dir, Path into) throws IOException {
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        jars.addAll(list(dir.resolve("libs")));
        for (Path jar : jars) {
            // All jars are merged into one folder, and later jars overwrite earlier entries with
            // the same name. Each jar's manifest, its signature files and its multi-release
            // version folders are left out.
            unzip(Files.newInputStream(jar), into, e -> !e.startsWith("META-INF/MANIFEST.MF")
                    && !e.matches("META-INF/[^/]+\\.(SF|RSA|DSA)") && !e.startsWith("META-INF/versions/"));
        }
    }

    static Path compile(Path resDir, Path out) throws Exception {
        // library resources never change, so their compiled form is kept; the app's is redone
        if (!Files.exists(out) || out.getFileName().toString().startsWith("app.")) {
            Files.deleteIfExists(out);
            run(List.of("aapt2", "compile", "--dir", resDir.toString(), "-o", out.toString()));
        }
        return out;
    }

    static void unzip(InputStream in, Path into, java.util.function.Predicate<String> keep) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                Path p = into.resolve(e.getName()).normalize();
                // Entries that normalize to a path outside the target folder, such as ../x, are
                // skipped, as are the entries the filter rejects.
                if (!p.startsWith(into) || !keep.test(e.getName())) continue;
                if (e.isDirectory()) {
                    Files.createDirectories(p);
                } else {
                    Files.createDirectories(p.getParent());
                    Files.copy(zip, p, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void run(List<String> cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is read fully before waitFor, so the tool cannot stall on a full
        // output pipe. The output is printed only when the exit code is non-zero.
        String out = new String(p.getInputStream().readAllBytes());
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("failed: " + String.join(" ", cmd));
        }
    }

    static List<Path> list(Path dir) throws IOException {
        // A missing folder yields an empty list, so an absent aar/test or libs folder is treated
        // as empty. Sorting keeps the link order and the hash input stable.
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.sorted().collect(Collectors.toList());
        }
    }

    static String hash(List<Path> inputs) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        for (Path in : inputs) {
            // Missing inputs such as an absent assets folder add nothing to the hash. For a single
            // file, Files.walk yields only that file.
            if (!Files.exists(in)) continue;
            try (Stream<Path> s = Files.walk(in)) {
                for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                    md.update(f.toString().getBytes());
                    md.update(Files.readAllBytes(f));
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        // The 20-byte SHA-1 digest becomes 40 lowercase hex characters.
        for (byte b : md.digest()) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts children before their parents, so dir/a/b is deleted before dir/a
            // and each folder is already empty when it is deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
