#!/usr/bin/env bash
# Runs aapt 1 over the app's manifest and resources plus every AAR's res/: writes the R classes
# (the app's and each library's) to $2 and the binary resources that Robolectric reads to $3.
set -euo pipefail
root=$1 gen=$2 ap=$3
aars=$root/libs/target/aar
args=() pkgs=()
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && args+=(-S "$dir/res")
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
# The ad SDK's core script stand-in (stubs/assets/sdk_core.min.js) ships as an app asset.
[ -d "$root/stubs/assets" ] && assets+=(-A "$root/stubs/assets")
mkdir -p "$gen" "$(dirname "$ap")"
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  --extra-packages "$(IFS=:; echo "com.hyprmx.android:${pkgs[*]}")" -F "$ap"
