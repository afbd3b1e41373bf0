// Build helper for a plain-Maven Android build. Runs as a single-file Java program
// (java -cp JETIFIER_CLASSPATH src/build/AndroidPrep.java key=value ...), started by exec-maven-plugin.
//  0. copies the source roots (src/main/java, stubs/ ...) into one directory, leaving out the
//     files that the pom excludes (exclude=relative/path, one per argument; a path ending in /
//     leaves out a whole folder), so that kotlinc and javac see the same file set;
//  1. jetifies the AARs that still use the old support library (android.support -> androidx);
//  2. unzips every AAR that maven-dependency-plugin copied, puts the classes of its
//     classes.jar (and libs/*.jar) into target/classes (test-only AARs: target/test-classes);
//  3. runs Debian's aapt (v1) over the app's res/ plus every AAR's res/, writing the
//     resource apk and R.java for the app package and every AAR package (--extra-packages).
//  4. writes the app package's BuildConfig (DEBUG: this build is a debug build).
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.DocumentBuilderFactory;

public class AndroidPrep {
  static Map<String, String> opt = new HashMap<>();
  static List<String> excludes = new ArrayList<>();
  static Map<Path, ByteArrayOutputStream> services = new HashMap<>();

  public static void main(String[] args) throws Exception {
    for (String a : args) {
      String k = a.substring(0, a.indexOf('=')), v = a.substring(a.indexOf('=') + 1);
      if (k.equals("exclude")) excludes.add(v); else opt.put(k, v);
    }
    copySources();
    Path unpacked = path("unpacked");
    deleteTree(unpacked);
    Path mergedAssets = path("mergedAssets");
    deleteTree(mergedAssets);
    Files.createDirectories(mergedAssets);

    List<Path> resDirs = new ArrayList<>();
    Set<String> packages = new TreeSet<>();
    for (Path aar : jetify(aars(path("mainAars")))) {
      Path dir = unpack(aar, unpacked, path("classes"));
      if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
      if (Files.isDirectory(dir.resolve("assets"))) copyTree(dir.resolve("assets"), mergedAssets);
      packages.add(manifestPackage(dir.resolve("AndroidManifest.xml")));
    }
    for (Path aar : aars(path("testAars"))) unpack(aar, unpacked, path("testClasses"));
    for (Map.Entry<Path, ByteArrayOutputStream> e : services.entrySet()) Files.write(e.getKey(), e.getValue().toByteArray());
    if (Files.isDirectory(path("assets"))) copyTree(path("assets"), mergedAssets);

    packages.remove(manifestPackage(path("manifest")));
    Path gen = path("rJava");
    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(path("apk").getParent());
    List<String> cmd = new ArrayList<>(List.of(opt.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
        "--auto-add-overlay", "-M", opt.get("manifest"), "-I", opt.get("frameworkRes"),
        "-S", opt.get("res")));
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    cmd.addAll(List.of("-A", mergedAssets.toString(), "-J", gen.toString(),
        "--extra-packages", String.join(":", packages), "-F", opt.get("apk")));
    int rc = new ProcessBuilder(cmd).inheritIO().start().waitFor();
    if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
    String app = manifestPackage(path("manifest"));
    Files.write(gen.resolve(app.replace('.', '/')).resolve("BuildConfig.java"), ("package " + app
        + ";\n\npublic final class BuildConfig {\n  public static final boolean DEBUG = true;\n}\n")
        .getBytes(StandardCharsets.UTF_8));
    System.out.println("AndroidPrep: " + resDirs.size() + " AAR res dirs, R for " + (packages.size() + 1)
        + " packages, " + opt.get("apk"));
  }

  static Path path(String key) { return Paths.get(Objects.requireNonNull(opt.get(key), key)); }

  /** Copies every .java/.kt file of the source roots (File.pathSeparator-joined) into srcOut. */
  static void copySources() throws IOException {
    Path out = path("srcOut");
    deleteTree(out);
    Files.createDirectories(out);
    Set<String> used = new HashSet<>();
    int copied = 0;
    for (String root : opt.get("srcRoots").split(File.pathSeparator)) {
      Path r = Paths.get(root);
      if (!Files.isDirectory(r)) continue;
      try (Stream<Path> s = Files.walk(r)) {
        for (Path p : (Iterable<Path>) s::iterator) {
          String rel = r.relativize(p).toString().replace('\\', '/');
          if (!(rel.endsWith(".java") || rel.endsWith(".kt"))) continue;
          if (excludes.stream().anyMatch(x -> x.endsWith("/") ? rel.startsWith(x) : rel.equals(x))) {
            used.add(excludes.stream().filter(x -> x.endsWith("/") ? rel.startsWith(x) : rel.equals(x)).findFirst().get());
            continue;
          }
          Path dest = out.resolve(rel);
          Files.createDirectories(dest.getParent());
          Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
          copied++;
        }
      }
    }
    for (String x : excludes)
      if (!used.contains(x)) System.out.println("AndroidPrep: WARNING exclude matches no file: " + x);
    System.out.println("AndroidPrep: " + copied + " source files, " + excludes.size() + " excluded");
  }

  /** Rewrites, with Jetifier, the AARs that still name android.support; returns the AARs to use. */
  static List<Path> jetify(List<Path> aars) throws IOException {
    Path dir = path("jetified");
    Files.createDirectories(dir);
    Set<FileMapping> todo = new LinkedHashSet<>();
    List<Path> result = new ArrayList<>();
    for (Path aar : aars) {
      // androidx itself keeps a few android.support.v4 classes (AIDL compatibility): leave it as it is
      if (aar.getFileName().toString().startsWith("androidx.") || !usesSupportLibrary(aar)) { result.add(aar); continue; }
      Path out = dir.resolve(aar.getFileName());
      if (!Files.exists(out) || Files.getLastModifiedTime(out).compareTo(Files.getLastModifiedTime(aar)) < 0)
        todo.add(new FileMapping(aar.toFile(), out.toFile()));
      result.add(out);
    }
    if (!todo.isEmpty()) {
      Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
          false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
      processor.transform2(todo, true, false);
    }
    System.out.println("AndroidPrep: jetified " + result.stream().filter(p -> p.startsWith(dir)).count() + " AARs");
    return result;
  }

  static boolean usesSupportLibrary(Path aar) throws IOException {
    byte[] needle = "android/support/".getBytes(StandardCharsets.ISO_8859_1);
    try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(Files.newInputStream(aar)))) {
      for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
        if (!e.getName().equals("classes.jar")) continue;
        ZipInputStream jar = new ZipInputStream(zip);
        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
          if (c.getName().endsWith(".class") && indexOf(jar.readAllBytes(), needle) >= 0) return true;
        }
      }
    }
    return false;
  }

  static int indexOf(byte[] hay, byte[] needle) {
    outer:
    for (int i = 0; i <= hay.length - needle.length; i++) {
      for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
      return i;
    }
    return -1;
  }

  static List<Path> aars(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) {
      return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
    }
  }

  /** Unzips one AAR into unpacked/NAME and its classes.jar + libs/*.jar into classesDir. */
  static Path unpack(Path aar, Path unpacked, Path classesDir) throws IOException {
    String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
    Path dir = unpacked.resolve(name);
    unzip(Files.newInputStream(aar), dir, false);
    List<Path> jars = new ArrayList<>();
    if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
    if (Files.isDirectory(dir.resolve("libs")))
      try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
        s.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add);
      }
    for (Path jar : jars) unzip(Files.newInputStream(jar), classesDir, true);
    return dir;
  }

  static void unzip(InputStream in, Path dest, boolean classesOnly) throws IOException {
    try (ZipInputStream zip = new ZipInputStream(new BufferedInputStream(in))) {
      for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
        String n = e.getName();
        if (e.isDirectory() || n.contains("..")) continue;
        if (classesOnly && (n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/.*\\.(SF|RSA|DSA)"))) continue;
        Path out = dest.resolve(n);
        Files.createDirectories(out.getParent());
        if (classesOnly && n.startsWith("META-INF/services/")) { // merged; written in main()
          services.computeIfAbsent(out, k -> new ByteArrayOutputStream()).write(zip.readAllBytes());
          services.get(out).write('\n');
        } else {
          Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
        }
      }
    }
  }

  static String manifestPackage(Path manifest) throws Exception {
    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest.toFile())
        .getDocumentElement().getAttribute("package");
  }

  static void copyTree(Path from, Path to) throws IOException {
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator) {
        Path out = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(out);
        else Files.copy(p, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
    }
  }
}
