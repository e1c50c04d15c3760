#!/bin/bash
# Unpacks every AAR the build copied (target/aar, by full coordinates), puts their classes into target/classes,
# then runs aapt over the app's and the AARs' resources: R for every package, and the
# resource package that Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
set -e
target="$1"; framework="$2"; base="$(cd "$(dirname "$0")/.." && pwd)"
mkdir -p "$target/classes" "$target/generated-sources/r"
res=(); packages=()
for aar in $(find "$target/aar" -name '*.aar'); do
    dir="${aar%.aar}"
    [ -d "$dir" ] || { mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"; }
done
for manifest in $(find "$target/aar" -name AndroidManifest.xml | sort); do
    dir="$(dirname "$manifest")"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
    done
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)")
done
rm -rf "$target/classes/META-INF"
extra="$(IFS=:; echo "${packages[*]}")"
aapt package -f -m --auto-add-overlay -J "$target/generated-sources/r" \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" -I "$framework" --extra-packages "$extra" -F "$target/resources.ap_"
