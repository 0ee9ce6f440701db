#!/usr/bin/env bash
# Run by Maven at generate-sources. Unzips the AARs that maven-dependency-plugin copied, puts their
# classes into target/classes (Robolectric's own AARs into target/test-classes), links the app's res
# and the libraries' res with Debian's aapt into R classes and target/resources.ap_, writes
# Robolectric's test_config.properties, and builds the native library stand-in from stubs/native.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/native
res=(); pkgs=com.video.makerlib
unpack() { # aar, classes dir
  local d=$T/aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  rm -rf "$2/META-INF"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1 (API 29) needs forward id references declared and android: attrs without a format.
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
      -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
    res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
}
for a in $T/aars/*.aar; do unpack "$a" $T/classes; done
for a in $T/test-aars/*.aar; do unpack "$a" $T/test-classes; done
# The support library (com.cocosw:bottomsheet calls it): its classes only, without replacing
# AndroidX's copies of shared names; its res would clash with AndroidX's.
for a in $T/support-aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" classes.jar -d "$d" && unzip -qn "$d/classes.jar" -x 'META-INF/*' -d $T/classes
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$pkgs"

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.video.maker
PROPS

for c in stubs/native/*.c; do
  gcc -shared -fPIC -o "$T/native/lib$(basename "$c" .c).so" "$c"
done
