#!/usr/bin/env bash
# Copies src/main/java into target/src-active, less the files named in pending.txt (paths under
# src/main/java, one a line): those do not compile yet and are left out of the build.
# The classes of an earlier build go too, so that no stale class stands in for a pending file.
set -euo pipefail
cd "$1"
rm -rf target/src-active target/classes; mkdir -p target/src-active
cp -r src/main/java/. target/src-active/
if [ -f pending.txt ]; then
  { grep -v '^\s*\(#.*\)\?$' pending.txt || true; } | while IFS= read -r f; do rm -f "target/src-active/$f"; done
fi
