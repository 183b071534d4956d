#!/bin/bash
# Run by exec-maven-plugin in generate-sources, cwd = ${basedir}; $1 = ${project.build.directory}.
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
T=$1
FW=/usr/share/android-framework-res/framework-res.apk
res=(-S src/main/res); pkgs=()
[ -d src/main/assets ] && res+=(-A src/main/assets)
for scope in main test; do
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  mkdir -p "$dest"
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    x=$T/aar-x/$(basename "$aar" .aar)
    rm -rf "$x"; mkdir -p "$x"; unzip -qo "$aar" -d "$x"
    # AAR classes go into the output dir, which Maven puts on the compile/test class path.
    for jar in "$x/classes.jar" "$x"/libs/*.jar; do
      [ -e "$jar" ] || continue
      unzip -qo "$jar" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]  # 11: only META-INF (support-v4)
    done
    [ $scope = main ] || continue
    [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ] && res+=(-S "$x/res")
    # Library code uses <lib package>.R: have aapt write one for each lib with symbols.
    [ -s "$x/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml")")
  done
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p "$T/generated-sources/r"
set -x
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" "${res[@]}" \
  --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
{ set +x; } 2>/dev/null
cfg=$T/test-classes/com/android/tools; mkdir -p "$cfg"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$(cd "$T" && pwd)/resources.ap_" > "$cfg/test_config.properties"
