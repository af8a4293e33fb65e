#!/usr/bin/env bash
# Run by the build (pom.xml) from the project's root, after the aars are copied to target/aars.
# Unpacks each aar's classes, then Debian's aapt makes R for the app and for each support library's
# package, and the resource apk, with the assets, that Robolectric reads through test_config.properties.
set -e
unpack() {
    for aar in target/aars/$1/*.aar; do
        d=${aar%.aar}; rm -rf "$d"; unzip -qo "$aar" -d "$d"
        if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$2" -x 'META-INF/*'; fi
    done
}
mkdir -p target/classes target/test-classes/com/android/tools target/generated-sources/r
unpack main target/classes
unpack test target/test-classes
res=(); packages=()
for d in target/aars/main/*/; do
    if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    packages+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J target/generated-sources/r -F target/resources.ap_ -A src/main/assets
cat > target/test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.example.adilraza.navigationdrawar
END
