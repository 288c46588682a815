#!/usr/bin/env bash
# Makes R.java and the resource APK of an app module with Debian's aapt, from the app's res/
# and the res/ of every AAR its *-aars module unpacked.
# Usage: aapt.sh <module dir> <aars dir> <framework-res.apk>
set -euo pipefail
mod=$1 aars=$2 framework=$3
cd "$mod"
args=() pkgs=()
[ -d src/main/res ] && args+=(-S src/main/res)
for d in "$aars"/*/; do
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && args+=(-S "$d/res")
  if [ -f "$d/AndroidManifest.xml" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
[ -d src/main/assets ] && args+=(-A src/main/assets)
mkdir -p target/generated-sources/r
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${args[@]}" \
  -I "$framework" -J target/generated-sources/r -F target/resources.ap_ ${extra:+--extra-packages "$extra"}
# Robolectric reads the manifest, the resource APK and the R package from here.
pkg=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | head -1 | cut -d'"' -f2)
mkdir -p target/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/target/resources.ap_" "$pkg" > target/test-classes/com/android/tools/test_config.properties
