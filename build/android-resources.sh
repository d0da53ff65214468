#!/usr/bin/env bash
# Links the app's res/ with every unpacked AAR's res/ through Debian's aapt, writes R for the app
# and each library package, puts the AARs' classes on the class path (target/classes) and writes
# the config Robolectric reads to find the linked resources. Argument: the build directory.
set -euo pipefail
cd "$(dirname "$0")/.."
T="${1:-$PWD/target}"
AARS="$T/aars"
mkdir -p "$T/classes" "$T/aar-res" "$T/generated-sources/r" "$T/generated-test-resources/com/android/tools"
res_args=()
pkgs=()
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar)
  d="$AARS/$name/"
  [ "$aar" -nt "$d" ] && rm -rf "$d" && unzip -qo "$aar" -d "$d"
  for jar in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"
  done
  if [ -d "$d"res ]; then
    rm -rf "$T/aar-res/$name"
    cp -r "$d"res "$T/aar-res/$name"
    # Debian's aapt reads <item type="id"/> but not the <id/> tag some libraries use
    find "$T/aar-res/$name" -path '*values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_args+=(-S "$T/aar-res/$name")
  fi
  pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$d"AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && pkgs+=("$pkg")
done
asset_args=()
[ -d src/main/assets ] && asset_args=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  "${asset_args[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$T/resources.ap_"
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
PROPS
