#!/usr/bin/env bash
# Unpacks every AAR that copy-dependencies left in target/aar, puts its classes on the class path,
# and links the app's resources with every AAR's res/ through aapt (R.java and target/resources.ap_).
set -euo pipefail
target="$1"
aars="$target/aar"
extra=()
res=(-S src/main/res)
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$aars/$name"
  mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*'
  done
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  case "$name" in
    monitor|espresso-idling-resource) unzip -qo "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*'; continue ;;
  esac
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -n "$pkg" ] && extra+=("$pkg")
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" -A src/main/assets \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
