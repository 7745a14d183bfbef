#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
# (target/classes), and runs aapt over the app's, the stand-ins' and the AARs' resources:
# R classes go to target/generated-sources/r, the resources apk to target/resources.ap_.
# Robolectric finds both through target/test-classes/com/android/tools/test_config.properties.
set -euo pipefail
shopt -s nullglob

ROOT="$(cd "$(dirname "$0")/.." && pwd)"
TARGET="$ROOT/target"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# The app's own packages whose code imports an R of its own.
PACKAGES="com.magicfluids:com.peltetor.adlib:com.syyu.gg.ls:com.qq.e"

mkdir -p "$TARGET/aar" "$TARGET/classes" "$TARGET/generated-sources/r" "$TARGET/test-classes/com/android/tools"
RES_ARGS=(-S "$ROOT/src/main/res" -S "$ROOT/stubs/res")
for aar in "$TARGET"/aars/*.aar; do
    name="$(basename "$aar" .aar)"
    dir="$TARGET/aar/$name"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -d "$TARGET/classes"
    fi
    for jar in "$dir"/libs/*.jar; do
        unzip -q -o "$jar" -d "$TARGET/classes"
    done
    pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    # Debian's aapt rejects the <id> items of these three; the app declares those ids itself.
    # Their code still reads its R (ViewTreeLifecycleOwner), so each keeps its package.
    case "$name" in
        savedstate-*|lifecycle-runtime-*|lifecycle-viewmodel-[0-9]*) PACKAGES="$PACKAGES:$pkg"; continue ;;
    esac
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        RES_ARGS+=(-S "$dir/res")
        PACKAGES="$PACKAGES:$pkg"
    fi
done

aapt package -f -m --auto-add-overlay \
    -M "$ROOT/src/main/AndroidManifest.xml" \
    -I "$FRAMEWORK" \
    "${RES_ARGS[@]}" \
    -J "$TARGET/generated-sources/r" \
    -F "$TARGET/resources.ap_" \
    --extra-packages "$PACKAGES"

cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
PROPS
