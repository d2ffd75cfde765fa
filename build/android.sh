#!/usr/bin/env bash
# Build step for the Android parts that Maven has no plug-in for here:
# puts each unpacked AAR's classes on the class path (target/classes), links
# src/main/res with every AAR's res through Debian's aapt, writing each R and
# the resources .ap_, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$1; aars=$base/target/aar; gen=$base/target/generated-sources/r
classes=$base/target/classes; tclasses=$base/target/test-classes
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$gen" "$classes" "$tclasses/com/android/tools"
res=(); pkgs=()
for aar in "$aars"/*.aar; do
  d=${aar%.aar}; name=$(basename "$d")
  dest=$classes; [ "$name" = test-monitor ] && dest=$tclasses
  mark=$dest/META-INF/aar-$name
  if [ ! -e "$mark" ] || [ "$aar" -nt "$mark" ]; then
    rm -rf "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$dest"; done
    mkdir -p "$dest/META-INF"; touch "$mark"
  fi
  [ "$name" = test-monitor ] && continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}"):com.ralledex.ble.zesport:com.obmedex.musicplayer
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res[@]}" "${assets[@]}" --extra-packages "$extra" \
  -I "$framework" -J "$gen" -F "$base/target/resources.ap_"
cat > "$tclasses/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$base/target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.obmedex.app.zesport2
PROPS
