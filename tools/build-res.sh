#!/usr/bin/env bash
# Build step run by Maven (generate-sources): puts the unpacked AARs' classes on the class paths,
# makes R and the resources apk with Debian's aapt, writes Robolectric's test_config.properties,
# and builds the native stand-ins in stubs/native with gcc.
set -euo pipefail
base=$1; target=$2
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
aars=$target/aars; gen=$target/generated-sources/r; classes=$target/classes
mkdir -p "$gen" "$classes" "$target/native" "$target/test-classes/com/android/tools"

res=(-S "$base/src/main/res"); pkgs=(net.quatenex.zerobook_android_lib pelbezo.imeeting com.zalrelio.imagepicker)
for a in "$aars"/*.aar; do
  d=${a%.aar}
  if [ ! -f "$d/AndroidManifest.xml" ] || [ "$a" -nt "$d/AndroidManifest.xml" ]; then rm -rf "$d"; unzip -q -o "$a" -d "$d"; fi
  [ -f "$d/classes.jar" ] || continue
  if [ ! -f "$d/.in-classes" ] || [ "$d/classes.jar" -nt "$d/.in-classes" ]; then
    unzip -o -q "$d/classes.jar" -x "META-INF/*" -d "$classes" || [ $? = 11 ]
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && { unzip -o -q "$j" -x "META-INF/*" -d "$classes" || [ $? = 11 ]; }; done
    touch "$d/.in-classes"
  fi
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && pkgs+=("$p")
done

assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=net.quatenex.zerobook_android
PROPS

for c in "$base"/stubs/native/*.c; do
  [ -f "$c" ] || continue
  so=$target/native/lib$(basename "$c" .c).so
  [ "$so" -nt "$c" ] || gcc -shared -fPIC -O2 -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" -o "$so" "$c"
done
