#!/usr/bin/env bash
# What the build and the tests need on this machine, installed only when missing: Debian's aapt,
# its framework-res.apk and unzip; then the stand-in's database (stubs/db.sh).
set -euo pipefail
cd "$(dirname "$0")/.."
sudo=""
[ "$(id -u)" = 0 ] || sudo=sudo
need=()
for pkg in aapt android-framework-res unzip; do
    dpkg -s "$pkg" >/dev/null 2>&1 || need+=("$pkg")
done
if [ ${#need[@]} -gt 0 ]; then
    $sudo apt-get install -y "${need[@]}" || { $sudo apt-get update && $sudo apt-get install -y "${need[@]}"; }
fi
$sudo bash stubs/db.sh
