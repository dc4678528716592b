#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that Maven resolved (their list in target/aars.txt),
# puts their classes in target/aar-classes, jetifies the support-library one, and links the app's and the
# AARs' resources with Debian's aapt, giving R.java for every package and the resources apk Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/aar-classes $T/generated-sources/r
mkdir -p $T/aar $T/aar-classes $T/generated-sources/r
RES_ARGS=()
PACKAGES=()
for aar in $(tr ':' ' ' < $T/aars.txt); do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    if [[ $name == ahbottomnavigation-* ]]; then
        mvn -q -f tools/jetifier/pom.xml dependency:build-classpath -Dmdep.outputFile=$PWD/$T/jetifier-cp.txt
        java -cp "$(cat $T/jetifier-cp.txt)" tools/Jetify.java "$aar" $T/$name-androidx.aar
        aar=$T/$name-androidx.aar
    fi
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $T/aar-classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        # Debian's aapt (v1) reads neither <id name=> nor format= on android: attrs, nor @id/ to an undeclared id.
        find "$dir/res" -name '*.xml' -exec sed -i -E \
            -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
            -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' {} +
        find "$dir/res" -path '*layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        RES_ARGS+=(-S "$dir/res")
    fi
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
EXTRA=$(IFS=:; echo "${PACKAGES[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${RES_ARGS[@]}" -A src/main/assets \
    -J $T/generated-sources/r --extra-packages "$EXTRA" -F $T/resources.ap_ 2>&1 | grep -v 'Invalid ID 0x00000000' || true
test -f $T/generated-sources/r/com/belsalio/app/R.java
