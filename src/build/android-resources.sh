#!/bin/bash
# Runs at generate-sources (see pom.xml): unpacks the AARs and the apklib that
# maven-dependency-plugin copied to target/android/libs, runs Debian's aapt over the app's
# and the libraries' resources, and writes the config that Robolectric reads.
set -eu
base=$1
target=$base/target
libs=$target/android/libs
exploded=$target/android/exploded
gen=$target/generated-sources/android
apklibsrc=$target/generated-sources/apklib
testlibs=$target/android/test-libs
testconfig=$target/android/test-config/com/android/tools
rm -rf "$exploded" "$gen" "$apklibsrc"
mkdir -p "$exploded" "$gen" "$apklibsrc" "$testlibs" "$testconfig" "$target/classes"

resdirs=()
for lib in "$libs"/*.aar "$libs"/*.apklib; do
    name=$(basename "$lib")
    name=${name%.*}
    dir=$exploded/$name
    unzip -q -o "$lib" -d "$dir"
    case "$name" in
        androidx.test.monitor-*)
            # androidx.test AARs: on surefire's class path only (see pom.xml)
            cp "$dir/classes.jar" "$testlibs/monitor.jar"
            continue ;;
        androidx.test.espresso.espresso-idling-resource-*)
            cp "$dir/classes.jar" "$testlibs/espresso-idling-resource.jar"
            continue ;;
    esac
    # classes.jar and libs/*.jar go straight into target/classes (exit 11: a jar with only META-INF)
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then
            unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*' || [ $? -eq 11 ]
        fi
    done
    if [ -d "$dir/src" ]; then
        cp -r "$dir/src/." "$apklibsrc/"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        resdirs+=(-S "$dir/res")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S "$base/src/main/res" "${resdirs[@]}" \
    -A "$base/src/main/assets" \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout:android.support.mediacompat:com.unnamed.b.atv:com.handmark.pulltorefresh.library \
    -J "$gen" \
    -F "$target/android/resources.ap_"

cat > "$testconfig/test_config.properties" <<CONF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/android/resources.ap_
CONF
