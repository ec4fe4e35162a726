#!/usr/bin/env bash
# The resource step, run by mvn (generate-sources): puts the unpacked AARs' classes on the class path,
# links src/main/res with the AARs' res through Debian's aapt, writes R for every package the code
# imports, the resource package and the test_config.properties that Robolectric's binary mode reads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=${1:-$base/target}
aars=$target/aars
classes=$target/classes
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$aars" "$classes" "$gen" "$target/generated-test-resources/com/android/tools"

res=(-S "$base/src/main/res")
packages=com.calbedor.main.article:com.calbedor.mainlib:com.calbedor.cardbox:com.calbedor.commonlib:com.calbedor.advertsdk:com.calbedor.ahshare
for file in "$target"/aar-files/*.aar; do
  name=$(basename "$file" .aar)
  [ -d "$aars/$name" ] || unzip -qo "$file" -d "$aars/$name"
done
for aar in "$aars"/*/; do
  [ -f "$aar/classes.jar" ] || continue
  stamp="$aar/.unpacked"
  if [ ! -f "$stamp" ]; then
    unzip -qo "$aar/classes.jar" -d "$classes"
    for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"; done
    touch "$stamp"
  fi
  if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
    res+=(-S "$aar/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
    packages="$packages:$pkg"
  fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I "$framework" -J "$gen" -F "$target/resources.ap_" --extra-packages "$packages"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.calbedor.heycar
PROPS
