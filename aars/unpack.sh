#!/usr/bin/env bash
# Unzips each AAR listed in target/aars.txt: classes into target/classes, res/ and manifest into target/aar/<n>/.
set -e
t=$1
rm -rf "$t/aar"; mkdir -p "$t/classes" "$t/aar"
i=0
for f in $(tr ':' ' ' < "$t/aars.txt"); do
  i=$((i + 1)); d=$(printf '%s/aar/%02d' "$t" $i); mkdir -p "$d"
  unzip -q -o "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$t/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$t/classes"; done
  rm -rf "$d/classes.jar" "$d/libs" "$d/jni"
done
