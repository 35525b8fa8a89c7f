#!/usr/bin/env bash
# Run by maven-antrun-plugin in generate-sources (see pom.xml). Needs: bash, the JDK's jar tool,
# Debian's aapt (apt package aapt) and framework-res.apk (apt package android-framework-res).
#  1. unpack each AAR copied by maven-dependency-plugin into $AAR_DIR/{main,test}/<artifactId>/
#  2. extract its classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test)
#  3. aapt: app res/ + main AARs' res/ -> R.java for the app and every library package, resource apk
set -euo pipefail
: "${JAR:?}" "${AAR_DIR:?}" "${MAIN_CLASSES:?}" "${TEST_CLASSES:?}"
: "${AAPT_MANIFEST:?}" "${AAPT_APP_RES:?}" "${AAPT_FRAMEWORK:?}" "${AAPT_R_DIR:?}" "${AAPT_APK:?}"
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$AAPT_FRAMEWORK" ] || { echo "$AAPT_FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

unpack() { # $1 = main|test, $2 = class output dir
  local kind=$1 out=$2 f name dir j
  mkdir -p "$out"
  shopt -s nullglob
  for f in "$AAR_DIR/$kind"/*.aar; do
    name=$(basename "$f" .aar); dir="$AAR_DIR/$kind/$name"
    # skip when already unpacked from this very file
    if [ -f "$dir/.stamp" ] && [ "$dir/.stamp" -nt "$f" ]; then continue; fi
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && "$JAR" xf "$f")
    for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$j" ] && (cd "$out" && "$JAR" xf "$j" && rm -rf META-INF)
    done
    touch "$dir/.stamp"
  done
}
unpack main "$MAIN_CLASSES"
unpack test "$TEST_CLASSES"

# aapt lets the first -S win: the app first, then libraries named in AAPT_LIB_ORDER
# (groupId.artifactId), then the rest sorted by name.
order=(${AAPT_LIB_ORDER:-com.android.support.design com.android.support.appcompat-v7 com.android.support.recyclerview-v7})
libs=()
for a in "${order[@]}"; do [ -d "$AAR_DIR/main/$a/res" ] && libs+=("$a"); done
for d in $(cd "$AAR_DIR/main" && ls -d */ 2>/dev/null | tr -d / | sort); do
  [ -d "$AAR_DIR/main/$d/res" ] || continue
  case " ${libs[*]-} " in *" $d "*) ;; *) libs+=("$d");; esac
done
res_args=(-S "$AAPT_APP_RES")
for d in "${libs[@]}"; do res_args+=(-S "$AAR_DIR/main/$d/res"); done

# every main AAR's manifest package gets an R class with the app's ids, as AGP does
pkgs=$(for m in "$AAR_DIR"/main/*/AndroidManifest.xml; do
         sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1
       done | sort -u | paste -sd: -)

rm -rf "$AAPT_R_DIR"; mkdir -p "$AAPT_R_DIR" "$(dirname "$AAPT_APK")"
echo "aapt: ${#libs[@]} library res dirs; extra packages: $pkgs"
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M "$AAPT_MANIFEST" -I "$AAPT_FRAMEWORK" \
  "${res_args[@]}" \
  --extra-packages "$pkgs" \
  -J "$AAPT_R_DIR" -F "$AAPT_APK"
