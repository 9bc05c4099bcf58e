#!/usr/bin/env bash
# generate-sources: unpacks the AARs that maven-dependency-plugin copied to target/aars (their classes into
# target/classes, their res/ for aapt), then builds R for every package and the resource package with aapt.
set -euo pipefail
T=target
mkdir -p $T/classes $T/aar-res $T/generated-sources/r $T/test-classes/com/android/tools
pkgs=(com.valsalio.didi com.wl.vod)
sdirs=()
for aar in $T/aars/*.aar; do
  n=$(basename "$aar" .aar)
  d=$T/aar-res/$n
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"
    unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$d" 2>/dev/null || true
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'module-info.class' -d $T/classes 2>/dev/null || true
    done
    if [ -d "$d/res" ]; then
      # Debian's aapt reads none of these newer forms: rewrite them to the older spelling it knows
      grep -rlZ '<id name=' "$d/res" --include='*.xml' | xargs -0 -r sed -i -E 's#<id name="([^"]*)"[^/>]*/>#<item type="id" name="\1"/>#g' || true
      grep -rlZ 'name="android:' "$d/res/values" --include='*.xml' 2>/dev/null | xargs -0 -r sed -i -E 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g; s#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' || true
      grep -rlZ '"@id/' "$d/res" --include='*.xml' | xargs -0 -r sed -i 's#"@id/#"@+id/#g' || true
    fi
    touch "$d/.done"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    sdirs+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
# AARs only the tests use (Robolectric's androidx.test): their classes go to the test class path
for aar in $T/aars-test/*.aar; do
  [ -e "$T/aars/$(basename "$aar")" ] && continue
  unzip -q -o -p "$aar" classes.jar > $T/test-aar.jar && unzip -q -o $T/test-aar.jar -d $T/test-classes 2>/dev/null || true
done
rm -f $T/test-aar.jar
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${sdirs[@]}" \
  $( [ -d src/main/assets ] && echo -A src/main/assets ) -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$extra" 2>&1 | grep -v 'nothing matches overlay\|watch-v20\|^$' || true
[ -f $T/resources.ap_ ] || { echo "aapt failed"; exit 1; }
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.valsalio.didi
PROPS
