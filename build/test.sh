#!/usr/bin/env bash
# Developer check: builds into a private folder and runs the tests that match $2 (surefire -Dtest
# syntax, e.g. 'CacheManagerTest' or 'unnamed.*Test'), printing the results and failures.
# Usage: build/test.sh <private-dir> <test-pattern>
set -u
dir=${1:?private build dir}; pattern=${2:?test pattern}
cd "$(dirname "$0")/.."
mvn -o -B -pl app test -Dapp.build.dir="$dir" -Dtest="$pattern" -Dsurefire.failIfNoSpecifiedTests=false > "$dir.test.log" 2>&1
grep -E '^\[ERROR\] /|Tests run:|BUILD' "$dir.test.log" | sort -u | head -40
for f in "$dir"/surefire-reports/*.txt; do
  [ -f "$f" ] && grep -A25 '<<< \(FAILURE\|ERROR\)!' "$f" | grep -vE '^\s+at (org\.junit|org\.robolectric|java\.|jdk\.|sun\.|kotlin\.|androidx\.test)' | head -60
done
