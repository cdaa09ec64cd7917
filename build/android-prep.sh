#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources). Input: target/aars/*.aar (every AAR of the
# resolved graph, copied by maven-dependency-plugin) and Debian's framework-res.apk.
#  1. each AAR's classes.jar (+ libs/*.jar) is unpacked into target/classes, which is on the class
#     path of kotlinc, javac and surefire;
#  2. aapt links src/main/res + every AAR's res into target/resources.ap_ and writes R.java for the
#     manifest's package, for every package that the code imports an R from, and for the AARs.
set -euo pipefail
T=${1:?target dir}
B=$(cd "$(dirname "$0")/.." && pwd)
APP_PKG=com.galmeto.kkaudio
EXTRA_PKGS=com.galmeto.meshow:com.galmeto.kkbasiclib:com.galmeto.pushengine:com.galmeto.kkalphavideo:com.galmeto.meshow.room:com.galmeto.meshow.push:com.galmeto.kkcommon:com.galmeto.kkai:com.galmeto.bangim:com.galmeto.kkfillmoney:com.galmeto.kkfriend:com.galmeto.kkpush:com.galmeto.kkmorepay:com.galmeto.kkchat:com.galmeto.statistics:com.galmeto.android.debug.sdk:tech.renlefen.mgp:org.libpag:com.tencent.aai:com.android.widget:com.galmeto.oneclicklogin
FW=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

rm -rf "$T/aar" "$T/generated-sources/aapt"
mkdir -p "$T/aar" "$T/classes" "$T/generated-sources/aapt"
res_dirs=()
pkgs=$EXTRA_PKGS
for aar in "$T"/aars/*.aar; do
  [ -e "$aar" ] || continue
  d=$T/aar/$(basename "$aar" .aar)
  unzip -qq -o "$aar" -d "$d" -x 'jni/*'
  for j in "$d"/classes.jar "$d"/libs/*.jar; do   # (an AAR may ship an empty classes.jar)
    if [ -f "$j" ] && unzip -Z1 "$j" >/dev/null 2>&1; then
      unzip -qq -o "$j" -d "$T/classes" -x 'META-INF/*'
      # Kotlin finds a library's top-level functions through its module file
      if unzip -Z1 "$j" | grep -q '^META-INF/.*\.kotlin_module$'; then unzip -qq -o "$j" 'META-INF/*.kotlin_module' -d "$T/classes"; fi
    fi
  done
  [ -d "$d/res" ] && res_dirs+=("$d/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && [ -s "$d/R.txt" ] && pkgs=$pkgs:$pkg   # an R class only where the AAR has symbols
done

# AAR res is written for aapt2 and a newer framework: rewrite what aapt (v1) and API 29 reject
res_args=()
if [ ${#res_dirs[@]} -gt 0 ]; then
  java "$B/build/AarResFix.java" "${res_dirs[@]}"
  for r in "${res_dirs[@]}"; do res_args+=(-S "$r"); done
fi

# first -S wins on duplicates; --auto-add-overlay lets the AAR dirs add new resources
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${res_args[@]}" -A "$B/src/main/assets" \
  -I "$FW" \
  --custom-package "$APP_PKG" --extra-packages "$pkgs" \
  -J "$T/generated-sources/aapt" \
  -F "$T/resources.ap_"
echo "android-prep: $(ls "$T"/aars/*.aar 2>/dev/null | wc -l) AARs, R for $APP_PKG:$pkgs"

# the stand-in of the missing native library libmagic (stubs/standin/magic): a JNI shim over Java
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
mkdir -p "$T/native"
gcc -shared -fPIC -O2 -I"$jdk/include" -I"$jdk/include/linux" \
  -o "$T/native/libmagic.so" "$B/stubs/standin/magic/jni/magic_jni.c"
rm -rf "$T/aars"   # copy-dependencies refills it each build: no stale versions after a bump
