#!/usr/bin/env bash
# Runs in Maven's generate-sources phase: unpacks the AARs that dependency:copy-dependencies put in
# target/aars (classes onto the class path, res and manifests for aapt), then has Debian's aapt
# link the app's, Capacitor's and every AAR's resources into target/aapt/resources.ap_ and write R.
set -euo pipefail
T=target
CAP=node_modules/@capacitor/android/capacitor/src/main
mkdir -p $T/aar $T/classes $T/generated-sources/aapt $T/aapt $T/assets
res_dirs=()
packages="com.getcapacitor.android:com.PrineMex.test"
for aar in $T/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d $T/classes
        done
        # aapt v1 does not read aapt2's <id name="x"/> form
        [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*values*' \
            -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    fi
    if [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
        res_dirs+=(-S "$dir/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
    fi
done
rm -rf $T/assets && mkdir -p $T/assets
cp -r $CAP/assets/. $T/assets/
cp -r src/main/assets/. $T/assets/
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I $T/framework-14.jar \
    -S src/main/res -S $CAP/res "${res_dirs[@]}" -A $T/assets \
    -J $T/generated-sources/aapt --custom-package com.elroro.elroro \
    --extra-packages "$packages" -F $T/aapt/resources.ap_
