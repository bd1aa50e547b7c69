#!/usr/bin/env bash
# Maven's generate-sources step for the Android parts: unpacks each AAR that maven-dependency-plugin
# copied, puts its classes on the class path (main AARs into target/classes, test-only AARs into
# target/test-classes) and compiles the app's res/ with every AAR's res/ into one resources apk
# (target/profiler.ap_) with Debian's aapt, writing R for the app and each library package.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FRAMEWORK" ] || {
  echo "aapt and $FRAMEWORK are needed: apt-get install -y aapt android-framework-res" >&2; exit 1; }
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=(-S src/main/res)
packages=()
for aar in "$T"/aars/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  out="$T/test-classes"
  if [ -f "$T/aars/main/$name.aar" ]; then
    out="$T/classes"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" "${res[@]}" \
  --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/profiler.ap_"
