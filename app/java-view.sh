#!/bin/bash
# Mirrors (as links) into target/java-view the Java files the build compiles: those of 001_com, 002_adcode and each
# stubs/<vendor>/ folder that the compiler's <excludes> in pom.xml do not name, and the R sources. javac compiles the
# view; the Kotlin compiler reads it without taking in Kotlin files that pom.xml does not list.
set -e
cd "$(dirname "$0")"
root=$(cd .. && pwd)
view="$root/app/target/java-view"
rm -rf "$view"; mkdir -p "$view"
grep -oE '<exclude>[^<]+</exclude>' pom.xml | sed -E 's#</?exclude>##g' | sort > "$root/app/target/excluded.txt"
for src in "$root/001_com/src/main/java" "$root/002_adcode/src/main/java" "$root"/stubs/*/ "$root/app/target/generated-sources/r"; do
  src="${src%/}"
  [ -d "$src" ] || continue
  (cd "$src" && find . -name '*.java' | sed 's#^\./##' | sort) | comm -23 - "$root/app/target/excluded.txt" | while read -r f; do
    mkdir -p "$view/$(dirname "$f")"
    ln -s "$src/$f" "$view/$f" || { echo "java-view: $f stands twice" >&2; exit 1; }
  done
done
