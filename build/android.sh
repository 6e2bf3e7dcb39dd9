#!/bin/sh
# Android build steps that Maven has no plugin for here (see README, "Build").
#   android.sh main   unpack the AARs of target/aar onto target/classes and make R with Debian's aapt
#   android.sh test   unpack the test-only AARs onto target/test-classes, write Robolectric's test config
set -e
cd "$(dirname "$0")/.."
T=target
unpack() { # $1 = folder of AARs, $2 = class folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d="${aar%.aar}"
    [ -d "$d" ] && continue
    mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$2" || true
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && unzip -q -o "$j" -d "$2" || true; done
  done
  return 0
}
case "$1" in
main)
  mkdir -p $T/classes $T/generated-sources/r
  unpack $T/aar $T/classes
  res=""; pkgs="com.dallezo.androidvideocalling:com.leo.zoomhelper"
  for d in $T/aar/*/; do
    [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ] && res="$res -S $d/res"
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  done
  assets=""; [ -d src/main/assets ] && assets="-A src/main/assets"
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    $assets -I /usr/share/android-framework-res/framework-res.apk \
    -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$pkgs"
  ;;
test)
  mkdir -p $T/test-classes/com/android/tools
  for aar in $T/aar-test/*.aar; do [ -e "$T/aar/$(basename "$aar")" ] && rm -f "$aar"; done
  unpack $T/aar-test $T/test-classes
  top=$(pwd)
  printf 'android_resource_apk=%s/%s/resources.ap_\nandroid_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_custom_package=com.calnoza.smart.meeting\n' \
    "$top" $T "$top" > $T/test-classes/com/android/tools/test_config.properties
  ;;
esac
