#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied into target/deps, then makes R with Debian's aapt
# for the app package and every module package whose R (or R2) the code imports.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
APP=com.zhytek.itranslator
mkdir -p $T/aars $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res_args=()
pkgs=()
for aar in ${DEPS:-$T/deps}/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qq -o "$aar" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -qq -o "$dir/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  if [ -d "$dir/res" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# module packages whose R / R2 the code imports
mods=$(grep -rhoE 'com\.dordeza\.model_[a-z_]+\.R2?\b' src/main/java stubs 2>/dev/null | sed 's/\.R2\?$//' | sort -u)
for m in $mods; do pkgs+=("$m"); done
extra=$(IFS=:; echo "${pkgs[*]}")
rm -rf $T/generated-sources/r/*
aapt package -f --no-version-vectors -m -J $T/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ \
  --auto-add-overlay --extra-packages "$extra"
# R2 copies, as ButterKnife's build step would make them
for m in $(grep -rhoE 'com\.dordeza\.model_[a-z_]+\.R2\b' src/main/java stubs 2>/dev/null | sed 's/\.R2$//' | sort -u); do
  d=$T/generated-sources/r/$(echo "$m" | tr . /)
  sed -e 's/\bclass R\b/class R2/' -e 's/\bR()/R2()/' "$d/R.java" > "$d/R2.java"
done
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=$APP
PROPS
