#!/bin/bash
# Run by Maven before compiling: unpacks each AAR that Maven copied to target/aar, puts its classes
# onto the class path (target/classes) and its resources beside the app's, and has aapt write R.
set -e
cd target
mkdir -p gen classes/com/android/tools
res= pkgs=
for aar in aar/*.aar; do
  dir=aar/$(basename "$aar" .aar)
  rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d classes
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  --extra-packages "${pkgs#:}" -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.ap_
# Robolectric reads the resources and the manifest from here
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' "$PWD/app.ap_" "$(dirname "$PWD")/src/main/AndroidManifest.xml" \
  > classes/com/android/tools/test_config.properties
