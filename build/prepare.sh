#!/usr/bin/env bash
# Generates R (aapt) and the resource apk, and unpacks the classes of the AARs.
set -euo pipefail
fw="$1"
out="${2:-target}"
mkdir -p "$out/generated-sources/r" "$out/classes"
# RecyclerView reads its own R (styleable, dimens): its AAR resources go in, with R for its package
rv="$out/aars/com.android.support.recyclerview-v7-28.0.0"
mkdir -p "$rv" && unzip -oq "$rv.aar" 'res/*' -d "$rv"
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -S "$rv/res" --auto-add-overlay -I "$fw" \
  -J "$out/generated-sources/r" --extra-packages com.norveza.media:android.support.v7.recyclerview -F "$out/resources.ap_"
for aar in "$out"/aars/*.aar; do
  [ -e "$aar" ] || continue
  unpacked="$out/aars/$(basename "$aar" .aar)"
  mkdir -p "$unpacked"
  unzip -oq "$aar" classes.jar -d "$unpacked"
  dest="$out/classes"; case "$aar" in */androidx.test.*) dest="$out/test-classes";; esac
  mkdir -p "$dest"; unzip -oq "$unpacked/classes.jar" -d "$dest"
done
