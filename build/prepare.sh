#!/usr/bin/env bash
# Generates R (aapt) and the resource apk, and unpacks the classes of the AARs.
set -euo pipefail
fw="$1"
out="${2:-target}"
mkdir -p "$out/generated-sources/r" "$out/classes"
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -I "$fw" \
  -J "$out/generated-sources/r" --extra-packages com.norveza.media -F "$out/resources.ap_"
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  tmp="$out/aars/$(basename "$aar" .aar)"
  mkdir -p "$tmp"
  unzip -oq "$aar" classes.jar -d "$tmp"
  dest="$out/classes"; case "$aar" in */androidx.test.*) dest="$out/test-classes";; esac
  mkdir -p "$dest"; unzip -oq "$tmp/classes.jar" -d "$dest"
done
