#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar: its classes go into target/classes, its res/
# is linked by one aapt run with the app's own res into target/resources.apk and R classes for
# every package, with the app's assets and the tests' own (src/test/assets: the apk serves only
# Robolectric). Then writes the resource config that Robolectric reads from the class path.
set -euo pipefail
cd "$(dirname "$0")"
out=target/aar
mkdir -p target/classes target/generated-sources/r target/classes/com/android/tools
res=(-S src/main/res)
packages=
for aar in "$out"/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+="${packages:+:}$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
rm -rf target/assets && mkdir -p target/assets
cp -r src/main/assets/. target/assets/
[ -d src/test/assets ] && cp -r src/test/assets/. target/assets/
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
    -M src/main/AndroidManifest.xml "${res[@]}" -A target/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J target/generated-sources/r -F target/resources.apk
cat > target/classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/target/assets
android_resource_apk=$PWD/target/resources.apk
PROPS
