#!/usr/bin/env bash
# Developer check: compiles the app (Kotlin, then Java) into a private folder and prints the
# compiler's errors, one per line, optionally only those of files whose path matches $2 (a regex).
# Usage: build/check.sh <private-dir> [path-regex]
set -u
dir=${1:?private build dir}; filter=${2:-.}
cd "$(dirname "$0")/.."
mvn -o -B -q -pl app compile -Dapp.build.dir="$dir" > "$dir.log" 2>&1
grep -E '^\[ERROR\] /|^\[ERROR\] e: ' "$dir.log" | sed 's/^\[ERROR\] //' | sort -u | grep -E "$filter"
echo "total errors: $(grep -E '^\[ERROR\] /' "$dir.log" | sort -u | wc -l)"
