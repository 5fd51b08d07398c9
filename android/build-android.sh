#!/usr/bin/env bash
# Builds the Android side of the app: called by exec-maven-plugin in generate-sources:
#   android/build-android.sh <basedir> <target dir> <app package> <framework-res.apk> <java.home>
# Needs: target/aar-classpath.txt and target/aar-test-classpath.txt (written by dependency:build-classpath:
#        the aar files, ':'-separated, in Maven classpath order), aapt + framework-res.apk (Debian packages
#        aapt and android-framework-res), gcc.
set -euo pipefail
BASE=$1; TARGET=$2; PKG=$3; PLATFORM=$4; JDK=$5
AARS=$TARGET/aars
CLASSES=$TARGET/classes
TEST_CLASSES=$TARGET/test-classes
GEN=$TARGET/generated-sources/r-app      # R.java of the app package (kotlinc + javac)
GEN_LIB=$TARGET/generated-sources/r-lib  # R.java of every library package (javac only)
TESTRES=$TARGET/generated-test-resources/com/android/tools
NATIVE=$TARGET/native

command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$PLATFORM" ] || { echo "$PLATFORM missing: apt-get install -y android-framework-res" >&2; exit 1; }

rm -rf "$AARS" "$GEN" "$GEN_LIB"
mkdir -p "$AARS" "$CLASSES" "$TEST_CLASSES" "$GEN" "$GEN_LIB" "$TESTRES" "$NATIVE" "$TARGET/tmp"

# --- 1. unpack the aars: main ones (in Maven classpath order) and test-only ones (robolectric's androidx.test:monitor ...)
# (the files have no trailing newline, so read returns 1)
IFS=: read -r -a main_aars < "$TARGET/aar-classpath.txt" || true
IFS=: read -r -a all_aars < "$TARGET/aar-test-classpath.txt" || true
main_dirs=(); test_dirs=()
i=0
for aar in "${main_aars[@]}"; do
  [ -n "$aar" ] || continue
  i=$((i+1)); d=$AARS/$(printf '%02d' $i)-$(basename "$aar" .aar)
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"; main_dirs+=("$d")
done
for aar in "${all_aars[@]}"; do
  [ -n "$aar" ] || continue
  case ":$(cat "$TARGET/aar-classpath.txt"):" in *":$aar:"*) continue ;; esac
  d=$AARS/test-$(basename "$aar" .aar)
  mkdir -p "$d"; unzip -qo "$aar" -d "$d"; test_dirs+=("$d")
done
# --- 2. jetify slidinguppanel 3.4.0 (old support library) with the real jetifier, whose classpath
#        comes from its own small pom (android/jetifier), kept off the app's classpath.
for aar in "${main_aars[@]}"; do
  case "$aar" in */slidinguppanel/library/3.4.0/*) ;; *) continue ;; esac
  d=$(ls -d "$AARS"/*-library-3.4.0)
  [ -f "$TARGET/jetifier-cp.txt" ] || mvn -q -B -f "$BASE/android/jetifier/pom.xml" dependency:build-classpath \
    -Dmdep.outputFile="$TARGET/jetifier-cp.txt"
  java -cp "$(cat "$TARGET/jetifier-cp.txt")" "$BASE/android/jetifier/Jetify.java" "$aar" "$TARGET/tmp/sliding-jetified.aar"
  unzip -p "$TARGET/tmp/sliding-jetified.aar" classes.jar > "$d/classes-jetified.jar"
done

# --- 3. classes of every aar (classes.jar + libs/*.jar) into target/classes (test-only aars: target/test-classes)
#        target/classes is on the classpath of kotlinc, javac and surefire without further configuration.
unpack_classes() { # dir dest
  local jar=$1/classes.jar
  [ -f "$1/classes-jetified.jar" ] && jar=$1/classes-jetified.jar
  [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  for l in "$1"/libs/*.jar; do [ -f "$l" ] && unzip -qo "$l" -d "$2"; done
  return 0
}
for d in "${main_dirs[@]}"; do unpack_classes "$d" "$CLASSES"; done
for d in "${test_dirs[@]}"; do unpack_classes "$d" "$TEST_CLASSES"; done

# --- 4. resources: app res first (wins), then every aar's res in classpath order
res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "${main_dirs[@]}"; do
  # a library needs an R class iff it has resources or references some (non-empty R.txt)
  [ -s "$d/R.txt" ] || continue
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  if [ -d "$d/res" ]; then
    # aapt1 does not know aapt2's <id name="x"/> shorthand (lifecycle >= 2.3): rewrite to <item type="id" .../>
    find "$d/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$d/res")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
cp "$BASE/src/main/AndroidManifest.xml" "$TARGET/AndroidManifest.xml"
asset_args=()
[ -d "$BASE/src/main/assets" ] && asset_args=(-A "$BASE/src/main/assets")
set -x
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$TARGET/AndroidManifest.xml" -I "$PLATFORM" \
  "${res_args[@]}" "${asset_args[@]}" \
  --custom-package "$PKG" --extra-packages "$extra" \
  -J "$GEN" -F "$TARGET/resources.ap_"
{ set +x; } 2>/dev/null
for p in "${pkgs[@]}"; do
  f=${p//.//}/R.java
  if [ "$p" != "$PKG" ] && [ -f "$GEN/$f" ]; then mkdir -p "$GEN_LIB/$(dirname "$f")"; mv "$GEN/$f" "$GEN_LIB/$f"; fi
done

# --- 5. Robolectric "build system API" config (read by RobolectricTestRunner/DefaultManifestFactory)
cat > "$TESTRES/test_config.properties" <<EOF
android_merged_manifest=$TARGET/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$PKG
EOF

# --- 6. JNI library for System.loadLibrary("native-lib") (surefire: -Djava.library.path=target/native)
if [ -d "$BASE/src/main/c" ]; then
  gcc -shared -fPIC -O2 -I"$JDK/include" -I"$JDK/include/linux" \
    -o "$NATIVE/libnative-lib.so" "$BASE"/src/main/c/*.c
fi
