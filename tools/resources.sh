#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/{main,test}-aars and links the app's resources
# with theirs through Debian's aapt: R.java for the app and every AAR package (final ids) in
# target/generated-sources/r, and the resource table with the assets in target/resources.ap_.
# Usage: bash tools/resources.sh FRAMEWORK_RES_APK   (run by Maven in generate-sources)
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aar/main" "$t/aar/test" "$t/generated-sources/r"
mkdir -p "$t/aar/main" "$t/aar/test" "$t/generated-sources/r"

res_args=()
packages=()
for kind in main test; do
  for aar in "$t/aar/$kind-aars"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    # a test AAR that main already has is unpacked once
    [ "$kind" = test ] && [ -e "$t/aar/main-aars/$name.aar" ] && continue
    dir="$t/aar/$kind/$name"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [ "$kind" = main ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt v1 does not know aapt2's short <id name=".."/> form
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      res_args+=(-S "$dir/res")
    fi
    if [ -f "$dir/AndroidManifest.xml" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$framework" -J "$t/generated-sources/r" -F "$t/resources.ap_" \
  ${extra:+--extra-packages "$extra"}
