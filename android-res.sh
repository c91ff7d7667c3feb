#!/bin/sh
# Run by Maven (exec-maven-plugin, generate-sources). Unpacks the AndroidX AARs that
# copy-dependencies put in target/aar, puts their classes into target/classes, and makes R for the
# app and each library plus the resource apk with Debian's aapt (v1) against framework-res.apk.
# It also writes the test config that tells Robolectric where the manifest and resources are.
set -e
root=$(pwd)
t=$root/target
res=""
pkgs=""
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/test-classes/com/android/tools"
for aar in "$t"/aar/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$aar")
    if [ -f "$d/classes.jar" ]; then (cd "$t/classes" && jar xf "$d/classes.jar"); fi
    if [ -s "$d/R.txt" ]; then
        pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
    fi
    if [ -d "$d/res" ]; then
        # aapt v1 knows no <id name=.../> and no format on android: attrs.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
            -e 's|<id name=\("[^"]*"\) */>|<item type="id" name=\1/>|g' \
            -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
        res="$res -S $d/res"
    fi
done
aapt package -f -m --auto-add-overlay --extra-packages "${pkgs#:}" \
    -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.velribex.app.allappsharer
EOF
