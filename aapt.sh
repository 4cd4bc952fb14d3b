#!/usr/bin/env bash
# Unpacks each AAR that Maven copied into target/aar, and its classes into target/classes; then
# compiles src/main/res with the AARs' res/ into target/resources.ap_ and writes R.java for the app
# and for every library package whose AAR lists resources of its own (R.txt).
set -euo pipefail
cd "$(dirname "$0")"
gen=target/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" target/classes target/test-classes/com/android/tools
libs=() packages=()
for file in target/aar/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && unzip -q -o "$file" -d "$aar"
  unzip -q -o "$aar/classes.jar" -d target/classes -x 'META-INF/*'
  [ -d "$aar/res" ] && libs+=(-S "$aar/res")
  [ -s "$aar/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml")")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F target/resources.ap_
# Robolectric finds the app's manifest and compiled resources through this file.
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/target/resources.ap_
PROPS
