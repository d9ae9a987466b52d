#!/usr/bin/env bash
# Android build steps Maven has no plugin for. Called by exec-maven-plugin in generate-sources:
#   android-prepare.sh <basedir> <build-dir>
# 1. unpack every AAR that maven-dependency-plugin:copy-dependencies put in <build-dir>/aar/{main,test}
# 2. unzip their classes.jar (+ libs/*.jar) into target/classes (main AARs) or target/test-classes (test AARs)
# 3. aapt: compile app res + main AARs' res into <build-dir>/resources.ap_ and write R.java for the app
#    package and for every AAR package whose code has an R class (R.txt not empty)
set -euo pipefail
BASE="$1"; OUT="$2"
FRAMEWORK="${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
AAPT="${AAPT:-aapt}"
GEN="$OUT/generated-sources/r"
for t in "$AAPT" unzip; do
  command -v "$t" >/dev/null || { echo "missing $t: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install -y android-framework-res" >&2; exit 1; }

unpack() {  # $1 = dir with *.aar, $2 = class output dir
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="${aar%.aar}"
    rm -rf "$d"; mkdir -p "$d"
    unzip -qo "$aar" -d "$d" -x 'jni/*' 'assets/*' 'lint.jar' 'META-INF/*' 2>/dev/null || true
    # aapt (v1) does not know aapt2's <id name="x"/> shorthand
    if [ -d "$d/res" ]; then
      { grep -rlZ '<id ' "$d/res" --include='*.xml' || true; } | xargs -0r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g'
      # framework-res.apk is API 29: drop styleable references to newer android: attributes (androidx.core: android:lStar, API 31)
      { grep -rlZ 'attr name="android:lStar"' "$d/res" --include='*.xml' || true; } | xargs -0r sed -i '/<attr name="android:lStar"\/>/d'
    fi
    if [ -f "$d/classes.jar" ]; then unzip -qn "$d/classes.jar" -d "$2"; fi
    for j in "$d"/libs/*.jar; do if [ -e "$j" ]; then unzip -qn "$j" -d "$2"; fi; done
  done
}
unpack "$OUT/aar/main" "$OUT/classes"
unpack "$OUT/aar/test" "$OUT/test-classes"

rm -rf "$GEN"; mkdir -p "$GEN"
res_args=(-S "$BASE/src/main/res")
pkgs=()
for d in "$OUT"/aar/main/*/; do
  d="${d%/}"
  [ -f "$d/AndroidManifest.xml" ] || continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASE/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
# androidx.core's ColorStateListInflaterCompat reads R.styleable.ColorStateListItem_android_lStar, which vanished
# with the dropped <attr name="android:lStar"/>: alias it to the app-namespace lStar index (same meaning).
CORE_R="$GEN/androidx/core/R.java"
if [ -f "$CORE_R" ] && ! grep -q 'ColorStateListItem_android_lStar' "$CORE_R"; then
  sed -i -E 's/^([[:space:]]*public static final int ColorStateListItem_lStar = ([0-9]+);)/\1\n        public static final int ColorStateListItem_android_lStar = \2;/' "$CORE_R"
fi
