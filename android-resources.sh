#!/usr/bin/env bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied to target/aars: their classes
# go to target/classes, their resources are compiled with the app's by Debian's aapt into
# target/resources.ap_, and R.java for the app and every library package goes to target/gen.
set -euo pipefail
T=target
rm -rf "$T/aar" "$T/gen"
mkdir -p "$T/aar" "$T/gen" "$T/classes"
res=() packages=()
for aar in "$T"/aars/*/*.aar; do
    dir="$T/aar/$(basename "$aar" .aar)"
    unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'assets/*' 'AndroidManifest.xml' -d "$dir" > /dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes" -x 'META-INF/*' > /dev/null
    done
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects <id name="x"/> and a format on an android: attr.
        find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
            -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/gen" -F "$T/resources.ap_" \
    --extra-packages "$extra"
