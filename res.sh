#!/usr/bin/env bash
# Build step (generate-sources): Debian's aapt makes app.zaldebex.mob.R, the R classes of the library
# packages that the libraries' classes name, and target/resources.ap_, the resource package that
# Robolectric loads, from src/main/res and the res/ of each AAR that aar/ has unpacked under $AAR_DIR.
# maven-resources-plugin then copies the sources that are in the build to $APP_SRC.
set -euo pipefail
cd "$(dirname "$0")"
T=target
GEN=$T/generated-sources/r
LIBRES=$T/lib-res
rm -rf "$APP_SRC" "$GEN" "$LIBRES"
mkdir -p "$GEN" "$LIBRES"
args=()
pkgs=()
referenced=$(for j in "$AAR_DIR"/*/classes.jar; do unzip -p "$j" 2>/dev/null | grep -aoE '[a-z0-9_/]+/R\$[a-z]+' || true; done | sed 's|/R\$.*||; s|/|.|g' | sort -u)
for d in "$AAR_DIR"/*/; do
  name=$(basename "$d")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    mkdir -p "$LIBRES/$name"
    cp -r "$d/res" "$LIBRES/$name/res"
    # aapt (API 29) reads neither <id name=".."/> nor the styleable attribute android:lStar
    find "$LIBRES/$name/res" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' \
      -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
    args+=(-S "$LIBRES/$name/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" 2>/dev/null | head -1)
  if [ -n "$pkg" ] && grep -qx "$pkg" <<<"$referenced"; then pkgs+=("$pkg"); fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" -F "$T/resources.ap_" \
  --custom-package "$APP_ID" --extra-packages "$extra"
