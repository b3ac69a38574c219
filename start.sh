#!/usr/bin/env bash
# Starts the app in its host, Robolectric, against the stub server, and shows what the screen shows.
# usage: ./start.sh [activity class]   (default smb.z.home.HomeActivity)
set -euo pipefail
cd "$(dirname "$0")"
mode=LEGACY; [ "$(uname -m)" = x86_64 ] && mode=NATIVE   # no native graphics library for Arm
mkdir -p target
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.activity="${1:-}" -Dgraphics.mode=$mode > target/start.log 2>&1 || { cat target/start.log; exit 1; }
cat target/start/screen.txt
[ -f target/start/screen.png ] && echo "screenshot: target/start/screen.png"
exit 0
