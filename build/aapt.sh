#!/usr/bin/env bash
# Compile the Android resources with Debian's aapt (aapt1) for Robolectric:
#   target/resources.ap_                 resources.arsc + binary manifest + res/ + assets/
#   target/generated-sources/aapt/...    R.java of every AAR package that has resources
#                                         (e.g. android.support.v7.recyclerview.R), ids = the table's
# Every resource gets the id that the COMMITTED src/main/java/<pkg>/R.java gives it:
# a public.xml is generated from R.java (resources found in app res + AAR res, plus @null
# placeholders for R.java ids that res/ lacks).
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied the AARs
# to <build dir>/aar/<scope>/*.aar. It first unpacks them (Maven cannot: no 'aar' unarchiver):
#   <build dir>/aar/<scope>/<name>/...   and classes.jar (+ libs/*.jar) contents into
#   target/classes, or target/test-classes for test-scope AARs (androidx.test:monitor).
# Usage: build/aapt.sh <project basedir> <build dir> <java.home>
set -euo pipefail
BASE=$1
OUT=$2
JAR=$3/bin/jar
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FRAMEWORK" ]; then
  echo "aapt.sh: needs Debian's aapt and android-framework-res: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

MANIFEST=$BASE/src/main/AndroidManifest.xml
PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
RJAVA=$BASE/src/main/java/${PKG//.//}/R.java
ASSETS=$BASE/src/main/assets
W=$OUT/aapt                      # scratch
GEN=$OUT/generated-sources/aapt  # library R.java files, compiled with the app
rm -rf "$W" "$GEN"
mkdir -p "$W/pass1" "$W/pinned/values" "$GEN" "$OUT/classes" "$OUT/test-classes"

for aar in "$OUT"/aar/*/*.aar; do
  [ -e "$aar" ] || continue
  d=${aar%.aar}
  [ -d "$d" ] && continue                       # unpacked by an earlier run
  mkdir -p "$d"
  (cd "$d" && "$JAR" xf "$aar")
  case "$aar" in "$OUT"/aar/test/*) dest=$OUT/test-classes ;; *) dest=$OUT/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$dest" && "$JAR" xf "$j" && rm -f META-INF/MANIFEST.MF); fi
  done
done

# The app's res first (first -S wins), then each unpacked AAR that has resources.
RES=(-S "$BASE/src/main/res")
LIBPKGS=()
while IFS= read -r m; do
  d=$(dirname "$m")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    LIBPKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)")
  fi
done < <(find "$OUT/aar" -mindepth 3 -maxdepth 3 -name AndroidManifest.xml | sort)
AAPT=(aapt package -f --auto-add-overlay -M "$MANIFEST" -I "$FRAMEWORK")

# Pass 1: which resources exist, with their real names (R.java turns '.' into '_').
"${AAPT[@]}" "${RES[@]}" -F "$W/pass1/resources.ap_"
aapt dump resources "$W/pass1/resources.ap_" \
  | sed -n "s/^ *spec resource 0x[0-9a-f]* $PKG:\([^/]*\)\/\([^:]*\):.*/\1 \2/p" > "$W/defined.txt"

# public.xml for every int id of R.java. aapt errors on a public entry whose resource is not
# defined, and an @+id/ from a layout does not count: so ids.xml declares the ids, and
# placeholders.xml defines an @null resource for each R.java id that res/ no longer has
# (else aapt would give that id, and its type id, to some other resource).
awk -v pub="$W/pinned/values/public.xml" -v ids="$W/pinned/values/ids.xml" \
    -v ph="$W/pinned/values/placeholders.xml" -v missing="$W/placeholders.txt" '
  FNR == NR { j = $2; gsub(/\./, "_", j); real[$1 "/" j] = $2; next }
  /public static final class / { for (i = 1; i < NF; i++) if ($i == "class") { type = $(i + 1); sub(/[{].*/, "", type) } next }
  type != "styleable" && /public static final int [A-Za-z0-9_]+ *= *[0-9]/ {
    s = $0; sub(/.*public static final int /, "", s); gsub(/[ \t;]/, "", s); split(s, kv, "=")
    if (kv[2] !~ /^0x/) kv[2] = sprintf("0x%08x", kv[2])   # the committed R.java writes ids in decimal
    key = type "/" kv[1]
    if (key in real) name = real[key]   # (reading real[key] first would create it)
    else {
      name = kv[1]; print "R." type "." kv[1] > missing
      if (type == "attr") printf "  <attr name=\"%s\"/>\n", name > ph
      else if (type != "id") printf "  <item type=\"%s\" name=\"%s\">@null</item>\n", type, name > ph
    }
    printf "  <public type=\"%s\" name=\"%s\" id=\"%s\"/>\n", type, name, kv[2] > pub
    if (type == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", name > ids
  }' "$W/defined.txt" "$RJAVA"
touch "$W/pinned/values/public.xml" "$W/pinned/values/ids.xml" "$W/pinned/values/placeholders.xml" "$W/placeholders.txt"
for f in public ids placeholders; do
  { echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'; cat "$W/pinned/values/$f.xml"; echo '</resources>'; } > "$W/$f.tmp"
  mv "$W/$f.tmp" "$W/pinned/values/$f.xml"
done

# Pass 2: the real thing.
EXTRA=()
if [ ${#LIBPKGS[@]} -gt 0 ]; then EXTRA=(--extra-packages "$(IFS=:; echo "${LIBPKGS[*]}")"); fi
ASSET_ARGS=()
if [ -d "$ASSETS" ]; then ASSET_ARGS=(-A "$ASSETS"); fi
"${AAPT[@]}" -S "$W/pinned" "${RES[@]}" "${ASSET_ARGS[@]}" "${EXTRA[@]}" \
  -m -J "$GEN" --output-text-symbols "$W" -F "$OUT/resources.ap_"

# The app's own R.java is the committed one: keep aapt's copy out of the compile, but check it.
mv "$GEN/${PKG//.//}/R.java" "$W/R.java.generated"
awk '
  FNR == NR { if ($1 == "int") id[$2 "/" $3] = $4; next }
  /public static final class / { for (i = 1; i < NF; i++) if ($i == "class") { type = $(i + 1); sub(/[{].*/, "", type) } next }
  type != "styleable" && /public static final int [A-Za-z0-9_]+ *= *[0-9]/ {
    s = $0; sub(/.*public static final int /, "", s); gsub(/[ \t;]/, "", s); split(s, kv, "=")
    if (kv[2] !~ /^0x/) kv[2] = sprintf("0x%08x", kv[2])
    k = type "/" kv[1]
    if ((k in id) && tolower(id[k]) != tolower(kv[2])) { print "aapt.sh: R." type "." kv[1] " is " kv[2] " in R.java but " id[k] " in the table" > "/dev/stderr"; bad = 1 }
  }
  END { exit bad }' "$W/R.txt" "$RJAVA"
echo "aapt.sh: $OUT/resources.ap_ ($(grep -c "<public" "$W/pinned/values/public.xml") ids pinned; extra packages: ${LIBPKGS[*]:-none})"
if [ -s "$W/placeholders.txt" ]; then
  echo "aapt.sh: in R.java but not in res/, kept as @null placeholders: $(tr '\n' ' ' < "$W/placeholders.txt")"
fi
