#!/bin/bash
# Makes the R sources for the app and every package the code imports R from, and the resource table
# (target/resources.ap_) that Robolectric loads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")"
root=$(cd .. && pwd)
target="$root/app/target"
manifest="$root/001_com/src/main/AndroidManifest.xml"
aars="$root/android-libs/target/aar"
# R classes whose sources the code ships itself (androidx.cardview, androidx.lifecycle.runtime, ...) are left out here.
packages="androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.recyclerview"
packages="$packages:androidx.savedstate:androidx.lifecycle.viewmodel:androidx.constraintlayout.widget:androidx.test.monitor"
packages="$packages:com.bumptech.glide:com.airbnb.lottie"
packages="$packages:com.dj.speed:com.galtedor.adsdk:com.zaltelio.core:com.torbedor.ui:com.torbedor.app:com.torbedor.app.vod.scene:cn.soldetix.libsdk"
packages="$packages:com.dj.api.component.ui"
packages="$packages:androidx.viewpager2"
packages="$packages:androidx.swiperefreshlayout"
res=(-S "$root/001_com/src/main/res")
for d in "$aars"/*/res; do res+=(-S "$d"); done
assets=()
[ -d "$root/001_com/src/main/assets" ] && assets=(-A "$root/001_com/src/main/assets")
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -J "$target/generated-sources/r" -M "$manifest" "${res[@]}" "${assets[@]}" \
  --extra-packages "$packages" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$manifest
android_custom_package=com.vellelor.iReaderFree
PROPS
