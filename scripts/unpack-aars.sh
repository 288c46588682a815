#!/usr/bin/env bash
# Unpacks each AAR that copy-dependencies put in $1: its files go to $2/<name>/ (res/ and the
# manifest stay there for the app's aapt step), the classes of its classes.jar into $3.
# Classes of an earlier run go first, so that a dropped AAR leaves none behind.
# aapt 1 rejects <id name="x"/> in values files, so those become <item type="id" name="x"/>.
set -euo pipefail
in=$1 out=$2 classes=$3
rm -rf "$out" "$classes"; mkdir -p "$out" "$classes"
for aar in "$in"/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  mkdir -p "$out/$name"
  unzip -q -o "$aar" -d "$out/$name"
  if [ -f "$out/$name/classes.jar" ]; then
    unzip -qq -o "$out/$name/classes.jar" -d "$classes" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]
    # Kotlin finds top-level functions (lifecycleScope, core-ktx extensions…) through the module files.
    unzip -qq -o "$out/$name/classes.jar" 'META-INF/*.kotlin_module' -d "$classes" 2>/dev/null || [ $? -eq 11 ]
  fi
  if [ -d "$out/$name/res" ]; then
    find "$out/$name/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g; s#<id name="([^"]*)">\s*</id>#<item type="id" name="\1"/>#g' {} +
  fi
done
# copy-dependencies never removes an AAR that is no longer a dependency: start afresh next time.
rm -rf "$in"
