#!/bin/bash
# Puts the AARs' classes on the class paths and makes R with Debian's aapt2 (see pom.xml).
set -euo pipefail
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aapt/flat
unpack() { # aar dir, classes dir
  for aar in "$1"/*.aar; do
    unzip -qo "$aar" classes.jar -d $T/aapt/tmp 2>/dev/null && unzip -qo $T/aapt/tmp/classes.jar -d "$2" || true
    for lib in $(unzip -Z1 "$aar" 'libs/*.jar' 2>/dev/null); do
      unzip -qo "$aar" "$lib" -d $T/aapt/tmp && unzip -qo "$T/aapt/tmp/$lib" -d "$2"
    done
    rm -rf $T/aapt/tmp
  done
}
[ -f $T/classes/androidx/core/R.class ] || unpack $T/aars/main $T/classes
[ -d $T/test-classes/androidx/test ] || unpack $T/aars/test $T/test-classes
overlays=() packages=()
for aar in $T/aars/main/*.aar; do
  name=$(basename "$aar" .aar)
  if [ -f $T/aapt/flat/$name.zip ]; then
    overlays+=(-R $T/aapt/flat/$name.zip)
  elif unzip -Z1 "$aar" 'res/*' >/dev/null 2>&1; then
    rm -rf $T/aapt/res/$name && mkdir -p $T/aapt/res/$name
    unzip -qo "$aar" 'res/*' -d $T/aapt/res/$name
    aapt2 compile --dir $T/aapt/res/$name/res -o $T/aapt/flat/$name.zip
    overlays+=(-R $T/aapt/flat/$name.zip)
  fi
  if unzip -Z1 "$aar" R.txt >/dev/null 2>&1 && [ -n "$(unzip -p "$aar" R.txt)" ]; then
    packages+=("$(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2)")
  fi
done
aapt2 compile --dir src/main/res -o $T/aapt/flat/sdk.zip
extra=$(IFS=:; echo "${packages[*]}")
aapt2 link --auto-add-overlay -I $T/aapt/android-all.jar "${overlays[@]}" -R $T/aapt/flat/sdk.zip \
  --manifest src/main/AndroidManifest.xml --custom-package eu.quarivia.pay.sdk --extra-packages "$extra" \
  --java $T/generated-sources/r -o $T/aapt/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/aapt/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=eu.quarivia.pay.sdk
PROPS
