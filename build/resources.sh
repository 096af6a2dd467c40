#!/usr/bin/env bash
# Unzips the support-library AARs onto the class paths and makes R and the resource table with Debian's aapt.
# Run by maven-antrun-plugin in generate-sources, from the project root.
set -euo pipefail
t=target
unpack() { # folder of AARs, class output
  for a in "$t/aar/$1"/*.aar; do
    [ -e "$a" ] || continue
    d="${a%.aar}"
    [ -d "$d" ] || unzip -qo "$a" -d "$d"
    mkdir -p "$2"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
    done
  done
}
unpack main "$t/classes"
unpack test "$t/test-classes"

res=() pkgs=()
for d in "$t"/aar/main/*/; do
  if [ -s "$d/R.txt" ] && [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
mkdir -p "$t/generated-sources/aapt"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --extra-packages "$extra" -J "$t/generated-sources/aapt" -F "$t/laddu-resources.ap_"
# aapt writes a Manifest class for the declared permissions; the app has its own
rm -f "$t/generated-sources/aapt/com/lanlelix/android/laddu/Manifest.java"

mkdir -p "$t/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/laddu-resources.ap_" \
  > "$t/test-classes/com/android/tools/test_config.properties"
