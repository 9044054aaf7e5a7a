#!/usr/bin/env bash
# Developer helper: check that src/main/res and the manifest compile with aapt (pass 1 only, into a scratch dir).
# Usage: build/res-check.sh [scratchdir]
set -u
cd "$(dirname "$0")/.."
W=${1:-/tmp/res-check}
rm -rf "$W"; mkdir -p "$W"
RES=(-S src/main/res)
for d in target/aar/compile/*/res; do [ -d "$d" ] && [ -n "$(ls -A "$d")" ] && RES+=(-S "$d"); done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  "${RES[@]}" -F "$W/r.ap_" 2>&1 | grep -v '^\s*$' && echo "res-check: see above" || echo "res-check: ok"
