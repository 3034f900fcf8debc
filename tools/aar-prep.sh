#!/usr/bin/env bash
# Prepares the Android library archives (AARs) and resources for the plain-Maven build.
# Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied every AAR to
#   TARGET/aars/main/*.aar (compile/runtime scope) and TARGET/aars/test/*.aar (test scope).
# 1. unzips each AAR's classes.jar and libs/*.jar into TARGET/classes (main) or TARGET/test-classes (test);
# 2. runs Debian's aapt over the app's res folders and every main AAR's res: R.java for the app
#    package, every AAR package and the extra packages, plus resources.ap_ that Robolectric loads.
# Nothing is redone when no input changed.
#
# usage: aar-prep.sh TARGET MANIFEST RES_DIRS FRAMEWORK_RES_APK ASSETS_DIR [EXTRA_PACKAGES]
#   RES_DIRS and EXTRA_PACKAGES are colon-separated; the first res folder wins.
set -euo pipefail

target=$1 manifest=$2 app_res=$3 framework_apk=$4 assets=${5:-} extra_packages=${6:-}

command -v aapt >/dev/null || { echo "aar-prep: aapt not found (apt-get install aapt android-framework-res)" >&2; exit 1; }
[ -f "$framework_apk" ] || { echo "aar-prep: $framework_apk missing (apt-get install android-framework-res)" >&2; exit 1; }

gen=$target/generated-sources/r
ap=$target/resources.ap_
mkdir -p "$target/classes" "$target/test-classes" "$gen"
shopt -s nullglob
IFS=: read -r -a res_dirs <<< "$app_res"

fingerprint_file=$target/aar-prep.fingerprint
fingerprint="$* $(cat "$target"/aars/main/*.aar "$target"/aars/test/*.aar | cksum)"
if [ -f "$ap" ] && [ -f "$fingerprint_file" ] && [ "$(cat "$fingerprint_file")" = "$fingerprint" ] \
   && [ -z "$(find "$manifest" "${res_dirs[@]}" "$0" ${assets:+"$assets"} -newer "$ap" -print -quit 2>/dev/null)" ]; then
  echo "aar-prep: classes, R.java and resources.ap_ are up to date"
  exit 0
fi

res_args=()
for r in "${res_dirs[@]}"; do [ -d "$r" ] && res_args+=(-S "$r"); done
packages=()
for scope in main test; do
  dest=$target/classes
  [ "$scope" = test ] && dest=$target/test-classes
  for a in "$target/aars/$scope"/*.aar; do
    x=$target/aars/$scope/exploded/$(basename "$a" .aar)
    rm -rf "$x" && mkdir -p "$x" && unzip -qo "$a" -d "$x"
    for j in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$dest"
    done
    [ "$scope" = main ] || continue
    [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] && res_args+=(-S "$x/res")
    pkg=$(tr '\n' ' ' < "$x/AndroidManifest.xml" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p')
    [ -n "$pkg" ] && packages+=("$pkg")
  done
done
[ -n "$extra_packages" ] && { IFS=: read -r -a more <<< "$extra_packages"; packages+=("${more[@]}"); }
pkg_list=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

asset_args=()
[ -n "$assets" ] && [ -d "$assets" ] && asset_args=(-A "$assets")

rm -rf "$gen" && mkdir -p "$gen"
rm -f "$fingerprint_file"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -I "$framework_apk" \
  "${res_args[@]}" "${asset_args[@]}" --extra-packages "$pkg_list" -J "$gen" -F "$ap"
printf '%s' "$fingerprint" > "$fingerprint_file"
