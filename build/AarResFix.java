import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Rewrites AAR res dirs (written for aapt2) in place so that aapt (v1) accepts them:
 * <id name="x"/> -> <item type="id" name="x"/>; aapt2 macros (<macro>, @macro/x) are inlined;
 * format="..." is dropped from <attr name="android:..."> references in declare-styleable;
 * <dimen>30%</dimen> becomes a fraction-format <item>; outside values dirs "@id/x" becomes "@+id/x" (aapt2 allows forward references).
 * Linking is against Debian's framework-res.apk (API 29): res dirs for API 30+ (-v30 ... -v35) are
 * removed, and references to android:lStar (API 31) are dropped.
 * Usage: java build/AarResFix.java RES_DIR...
 */
public class AarResFix {
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");

  public static void main(String[] args) throws Exception {
    List<Path> files = new ArrayList<>();
    for (String dir : args) {
      try (Stream<Path> s = Files.list(Path.of(dir))) {
        for (Path d : s.filter(p -> p.getFileName().toString().matches(".*-v3\\d\\b.*")).toList()) {
          try (Stream<Path> w = Files.walk(d)) {
            w.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
          }
        }
      }
      try (Stream<Path> s = Files.walk(Path.of(dir))) {
        s.filter(p -> p.toString().endsWith(".xml")).forEach(files::add);
      }
    }
    Map<String, String> macros = new HashMap<>();
    Map<Path, String> text = new HashMap<>();
    for (Path p : files) {
      String s = Files.readString(p);
      text.put(p, s);
      for (Matcher m = MACRO.matcher(s); m.find(); ) macros.put(m.group(1), m.group(2).trim());
    }
    for (Path p : files) {
      String o = text.get(p), s = MACRO.matcher(o).replaceAll("");
      for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
        s = MACRO_REF.matcher(s).replaceAll(r -> Matcher.quoteReplacement(macros.getOrDefault(r.group(1), r.group())));
      }
      s = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
          .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+name=\"(android:[^\"]+)\"", "<attr name=\"$1\"")
          .replaceAll("<attr\\s+name=\"(android:[^\"]+)\"\\s+format=\"[^\"]*\"", "<attr name=\"$1\"")
          .replaceAll("<attr\\s+name=\"android:lStar\"\\s*/>", "")
          .replaceAll("\\s+android:lStar=\"[^\"]*\"", "")
          .replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>", "<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
      if (!p.getParent().getFileName().toString().startsWith("values")) {
        s = s.replace("\"@id/", "\"@+id/"); // aapt2 allows forward references to ids
      }
      if (!s.equals(o)) Files.writeString(p, s);
    }
  }
}
