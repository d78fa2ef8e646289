#!/usr/bin/env bash
# Resource step of the build (run by Maven in generate-sources, from the project root):
# unpacks each AAR in target/aars (its classes.jar into target/classes, its res/ for aapt),
# builds the content DB asset from src/main/sql, and links the app's resources with Debian's
# aapt into target/resources.ap_ and the R classes (final ids) in target/generated-sources/r.
set -euo pipefail
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/aar-unpacked $T/test-classes/com/android/tools
resdirs=() packages=()
# the test-only AARs (in target/aars-test, not in target/aars) give their classes to the tests alone
for aar in $T/aars-test/*.aar; do
  [ -f "$T/aars/$(basename "$aar")" ] && continue
  [ -f "$T/aar-unpacked/$(basename "$aar")" ] || unzip -p "$aar" classes.jar > "$T/aar-unpacked/$(basename "$aar")"
  unzip -qo "$T/aar-unpacked/$(basename "$aar")" -d $T/test-classes -x 'META-INF/*' >/dev/null 2>&1
done
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar-unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d $T/classes -x 'META-INF/*' >/dev/null 2>&1; fi
    # aapt 1 refuses the short form <id name="x"/> that some libraries use
    if [ -d "$dir/res" ]; then
      { grep -rlE '<id name=' "$dir/res" || true; } | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g'
    fi
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  # androidx.cardview's R is first-commit code (src/main/java/androidx/cardview/R.java)
  if [ -s "$dir/R.txt" ] && [ "$pkg" != androidx.cardview ]; then packages+=("$pkg"); fi
done

# The content DB, from its SQL text
if ls src/main/sql/*.sql >/dev/null 2>&1; then
  mkdir -p src/main/assets
  db=src/main/assets/hackersgosi.db3
  if [ ! -f $db ] || [ -n "$(find src/main/sql -newer $db)" ]; then
    rm -f $db
    cat $(ls src/main/sql/*.sql | sort) | sqlite3 $db
  fi
fi

extra=$(IFS=:; echo "${packages[*]}")
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  -A src/main/assets -I $FRAMEWORK \
  --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.jalnozo.app.gosivoca
PROPS
