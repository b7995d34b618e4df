#!/usr/bin/env bash
# Unzips each AAR copied to $1/aar: its classes.jar goes into $1/classes (the module's class path),
# its res/ and AndroidManifest.xml stay in $1/aar/<name>/ for aapt. aapt 1 rejects <id name="x"/>.
set -euo pipefail
target=$1
mkdir -p "$target/classes"
for aar in "$target"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
  fi
done
