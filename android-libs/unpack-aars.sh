#!/bin/bash
# Unpacks each AAR to target/aar/NAME/ (its res/ is read by aapt) and its classes.jar into target/classes.
set -e
target="$1"
mkdir -p "$target/aar" "$target/classes"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar/$name"
  rm -rf "$dir"; mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'; fi
  # Kotlin finds top-level functions (e.g. viewModelScope) through the jar's .kotlin_module
  if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$target/classes" 2>/dev/null || true; fi
  # aapt v1 refuses aapt2's <id name="x"/> in values
  if [ -d "$dir/res" ]; then
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
    # nor a format given again to a framework attribute (constraintlayout 2.x's android:alpha, android:translationX, ...)
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
  fi
done
