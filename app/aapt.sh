#!/usr/bin/env bash
# Compiles the app's resources with every AAR's res/ (app first, so it wins) into R.java and target/resources.ap_.
set -e
app=$1; t=$2; aar=$3
args=(); pkgs=()
for d in "$aar"/*/; do
  [ -d "$d/res" ] && args+=(-S "$d/res")
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
mkdir -p "$t/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$app/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk -S "$app/src/main/res" "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
