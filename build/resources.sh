#!/usr/bin/env bash
# The Android resource step (shared/NOTES.md): one aapt run makes R.java for the app and every aar
# package and the resource apk; the unpacked aars' classes go onto the classpaths; Robolectric is told where.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res=() pkgs=()
for a in "$T"/aar/*/*.aar; do rm -rf "${a%.aar}"; mkdir "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done
for d in "$T"/aar/main/*/; do
  [ -f "$d/classes.jar" ] && (cd "$T/classes" && unzip -qo "$d/classes.jar")
  [ -d "$d/res" ] && res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for d in "$T"/aar/test/*/; do
  [ -d "$T/aar/main/$(basename "$d")" ] || [ ! -f "$d/classes.jar" ] || (cd "$T/test-classes" && unzip -qo "$d/classes.jar")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_" -A src/main/assets
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.sybefen.tuktuk.tuktukuser
PROPS
