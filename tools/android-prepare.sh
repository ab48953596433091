#!/usr/bin/env bash
# Android part of the Maven build (no Android SDK, no Gradle); maven-antrun-plugin runs it in generate-sources:
#     bash tools/android-prepare.sh <basedir> <build dir>
#  1. installs Debian's aapt + android-framework-res when missing
#  2. unpacks the AARs that maven-dependency-plugin copied to target/aar/<scope>/ and puts their classes
#     into target/classes (compile scope) or target/test-classes (test scope)
#  3. aapt: R.java for the app and every library package into target/generated-sources/r, and
#     target/resources.ap_ (resources.arsc, compiled res/, assets, AndroidManifest.xml) that Robolectric loads
# "bash tools/android-prepare.sh --install-only" just installs aapt.
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

install_aapt() {
  if command -v aapt >/dev/null 2>&1 && [ -f "$FRAMEWORK" ]; then return; fi
  echo "[android] installing Debian packages aapt android-framework-res"
  local sudo=""; [ "$(id -u)" -ne 0 ] && sudo="sudo"
  $sudo apt-get update -qq
  DEBIAN_FRONTEND=noninteractive $sudo apt-get install -y -qq --no-install-recommends aapt android-framework-res >/dev/null
}

if [ "${1:-}" = "--install-only" ]; then install_aapt; exit 0; fi

BASEDIR=$(cd "${1:-.}" && pwd)
BUILD=${2:-$BASEDIR/target}
install_aapt

extract() {
  mkdir -p "$2"
  if command -v unzip >/dev/null 2>&1; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi
}

mkdir -p "$BUILD/classes" "$BUILD/test-classes"
res_args=(-S "$BASEDIR/src/main/res")
pkgs=()
for aar in "$BUILD"/aar/*/*.aar; do
  [ -e "$aar" ] || continue
  scope=$(basename "$(dirname "$aar")")
  dir="${aar%.aar}"
  rm -rf "$dir"
  extract "$aar" "$dir"
  case "$scope" in
    compile|provided|system) dest="$BUILD/classes" ;;
    *)                       dest="$BUILD/test-classes" ;;
  esac
  for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$j" ] && extract "$j" "$dir/classes"
  done
  if [ -d "$dir/classes" ]; then rm -rf "$dir/classes/META-INF"; cp -R "$dir/classes/." "$dest/"; fi
  if [ "$dest" = "$BUILD/classes" ]; then
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

GEN="$BUILD/generated-sources/r"
rm -rf "$GEN"; mkdir -p "$GEN"
asset_args=(); [ -d "$BASEDIR/src/main/assets" ] && asset_args=(-A "$BASEDIR/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${res_args[@]}" \
  "${asset_args[@]}" \
  -J "$GEN" \
  --extra-packages "$extra" \
  -F "$BUILD/resources.ap_"
# the app keeps its own hand-written Manifest.java
rm -f "$GEN/com/calridor/shipcargo/Manifest.java"
