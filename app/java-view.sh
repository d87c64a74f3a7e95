#!/bin/bash
# Mirrors (as links) the Java files the build compiles into target/java-view, so that the Kotlin compiler
# sees them without taking in the Kotlin files that are not yet in the build.
set -e
cd "$(dirname "$0")"
root=$(cd .. && pwd)
view="$root/app/target/java-view"
rm -rf "$view"; mkdir -p "$view"
grep -oE '<exclude>[^<]+</exclude>' pom.xml | sed -E 's#</?exclude>##g' | sort > "$root/app/target/excluded.txt"
for src in "$root/001_com/src/main/java" "$root/002_adcode/src/main/java" "$root"/stubs/*/ "$root/app/target/generated-sources/r"; do
  [ -d "$src" ] || continue
  (cd "$src" && find . -name '*.java' | sed 's#^\./##' | sort) | comm -23 - "$root/app/target/excluded.txt" | while read -r f; do
    mkdir -p "$view/$(dirname "$f")"; ln -sf "$src/$f" "$view/$f"
  done
done
