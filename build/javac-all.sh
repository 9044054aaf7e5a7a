#!/usr/bin/env bash
# Developer helper: compile the whole tree (src/main/java + stubs/libs + aapt's library R classes) with javac,
# every error at once, without Maven. Needs one earlier `mvn compile` (AAR classes in target/classes).
# Usage: build/javac-all.sh [outdir]   -> classes in <outdir>, errors in <outdir>.log
set -u
cd "$(dirname "$0")/.."
OUT=${1:-/tmp/javac-all}
rm -rf "$OUT"; mkdir -p "$OUT"
[ -f target/classpath.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >/dev/null
CP=target/classes:$(cat target/classpath.txt)
find src/main/java stubs/libs target/generated-sources/aapt -name '*.java' 2>/dev/null > "$OUT.files"
javac -nowarn -encoding UTF-8 --release 8 -Xmaxerrs 100000 -proc:none -d "$OUT" -cp "$CP" @"$OUT.files" > "$OUT.log" 2>&1
echo "errors: $(grep -c ': error:' "$OUT.log")  (log: $OUT.log)"
